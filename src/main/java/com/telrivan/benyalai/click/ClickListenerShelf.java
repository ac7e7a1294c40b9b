package com.telrivan.benyalai.click;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A tap on a shelf row (e-book or video): the tapped view, its position and the shelf rows.
 */
public interface ClickListenerShelf {
    /**
     * position indexes into shelfData, and each map is one shelf row.
     */
    void itemClicked(View view, int position, ArrayList<HashMap<String, String>> shelfData);
}
