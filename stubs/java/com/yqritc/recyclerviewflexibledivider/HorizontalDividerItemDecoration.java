// Stand-in for the flexible-divider library's HorizontalDividerItemDecoration
// (com.yqritc.recyclerviewflexibledivider): draws a drawable of a given height, inset by left and
// right margins, below every item but the last; written from the calls in the shelf fragments.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable drawable;
    private final int size;
    private final int leftMargin;
    private final int rightMargin;

    HorizontalDividerItemDecoration(Builder builder) {
        Drawable d = null;
        if (builder.drawableRes != 0) {
            d = ContextCompat.getDrawable(builder.context, builder.drawableRes);
        }
        // With no drawable resource, this stub draws a light gray fill. The library falls back to
        // the theme's android:listDivider drawable instead.
        drawable = d != null ? d : new ColorDrawable(Color.LTGRAY);
        size = builder.size;
        leftMargin = builder.leftMarginRes != 0
                ? builder.context.getResources().getDimensionPixelSize(builder.leftMarginRes) : 0;
        rightMargin = builder.rightMarginRes != 0
                ? builder.context.getResources().getDimensionPixelSize(builder.rightMarginRes) : 0;
    }

    public int getSize() {
        return size;
    }

    private boolean isLast(View child, RecyclerView parent) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(child);
        return adapter == null || position == RecyclerView.NO_POSITION
                || position == adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            drawable.setBounds(left, top, right, top + size);
            drawable.draw(c);
        }
    }

    public static class Builder {
        private final Context context;
        private int drawableRes;
        /**
         * This stub defaults to 1 pixel. The library, when no size is set, uses the divider
         * drawable's own intrinsic height.
         */
        private int size = 1;
        private int leftMarginRes;
        private int rightMarginRes;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder drawable(int drawableRes) {
            this.drawableRes = drawableRes;
            return this;
        }

        /** Divider height in pixels. */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder marginResId(int leftMarginRes, int rightMarginRes) {
            this.leftMarginRes = leftMarginRes;
            this.rightMarginRes = rightMarginRes;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
