package com.telrivan.benyalai.click;

/**
 * Called by a list adapter when the user has scrolled near the end and the next page is wanted.
 */
public interface OnLoadMoreListener {
    /**
     * CategoriesFragment ignores this once its last page is in, and otherwise posts the load so it
     * runs after the scroll callback.
     */
    void onLoadMore();
}
