package com.telrivan.benyalai.click;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A tap on a row of the shelf edit list (delete): the tapped view, its position and the rows.
 */
public interface ClickListenerShelfEdit {
    /**
     * position indexes into shelfData, the rows of the edit list.
     */
    void itemClicked(View view, int position, ArrayList<HashMap<String, String>> shelfData);
}
