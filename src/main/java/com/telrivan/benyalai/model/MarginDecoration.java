package com.telrivan.benyalai.model;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same margin (4dp) on every side of each item, so grid cells are spaced evenly.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public MarginDecoration(Context context) {
        // Example: at density 2.625, 4dp is 10.5px, which rounds to 11px. Math.round on a float
        // returns an int.
        margin = Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side gets the margin, so two neighbouring cells sit 8dp apart while the outer
        // edges get 4dp.
        outRect.set(margin, margin, margin, margin);
    }
}
