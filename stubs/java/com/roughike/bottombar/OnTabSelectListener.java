// Stand-in for the bottom-bar library's tab selection listener (com.roughike.bottombar), written
// from the calls in MainActivity, CategoriesActivity and DetailActivity.
package com.roughike.bottombar;

import androidx.annotation.IdRes;

public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
