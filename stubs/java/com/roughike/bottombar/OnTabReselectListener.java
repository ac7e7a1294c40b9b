// Stand-in for the bottom-bar library's tab reselection listener (com.roughike.bottombar), written
// from the calls in MainActivity, CategoriesActivity and DetailActivity.
package com.roughike.bottombar;

import androidx.annotation.IdRes;

public interface OnTabReselectListener {
    void onTabReSelected(@IdRes int tabId);
}
