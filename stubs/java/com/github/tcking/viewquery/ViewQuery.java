// Stand-in for the view-query library's ViewQuery (com.github.tcking.viewquery): view look-up by
// id under a root view, written from the calls in UrlVideoFragment.
package com.github.tcking.viewquery;

import android.view.View;

public class ViewQuery {
    private final View root;
    private View current;

    public ViewQuery(View root) {
        this.root = root;
        this.current = root;
    }

    /** Makes the view with this id under the root the current one (null when there is none). */
    public ViewQuery id(int id) {
        current = root.findViewById(id);
        return this;
    }

    public View view() {
        return current;
    }
}
