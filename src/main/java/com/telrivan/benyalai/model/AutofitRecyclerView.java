package com.telrivan.benyalai.model;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that lays its items out in a grid whose column count follows its width: as many
 * columns of android:columnWidth as fit, at least one. Without a column width it shows a single
 * column. The layout manager is a GridLayoutManager, so callers may read it as a
 * LinearLayoutManager.
 */
public class AutofitRecyclerView extends RecyclerView {
    private GridLayoutManager manager;
    private int columnWidth = -1;

    public AutofitRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Only android:columnWidth is read. Index 0 in the TypedArray refers to this single
            // attribute.
            int[] attrsArray = {android.R.attr.columnWidth};
            android.content.res.TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // -1 when the attribute is absent, which leaves onMeasure skipping the span update, so
            // the grid stays at one column.
            columnWidth = array.getDimensionPixelSize(0, -1);
            // The TypedArray must be recycled after use; it is taken from a shared pool.
            array.recycle();
        }
        // One column until the first measure knows the width.
        manager = new GridLayoutManager(context, 1);
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // Worked example: width 1080px with columnWidth 300px gives 3 columns. Width 200px
            // gives 0, which Math.max raises to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            // Changing the span count lays the grid out again, so it is only set when the value
            // actually differs.
            if (manager.getSpanCount() != spanCount) {
                manager.setSpanCount(spanCount);
            }
        }
    }
}
