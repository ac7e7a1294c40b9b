package com.telrivan.benyalai.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: createView builds the page view once, then UpdateUI fills it with the data of
 * its position.
 */
public interface Holder<T> {
    /**
     * Called once per holder, before any UpdateUI call.
     */
    View createView(Context context);

    /**
     * position is zero-based, and data is the entry at that position.
     */
    void UpdateUI(Context context, int position, T data);
}
