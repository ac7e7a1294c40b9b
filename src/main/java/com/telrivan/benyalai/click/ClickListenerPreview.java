package com.telrivan.benyalai.click;

import android.view.View;

import java.util.ArrayList;

/**
 * A tap on a preview page thumbnail: the tapped view, its position and all page paths.
 */
public interface ClickListenerPreview {
    /**
     * position indexes into photoUrl, which holds the paths of all pages.
     */
    void itemClicked(View view, int position, ArrayList<String> photoUrl);
}
