/*
 * Draws a centred row of dots for the pages of whichever ViewPager setViewPager attached.
 * Attaching registers the view as a page-change listener and copies the pager's current item.
 * After that, onPageSelected moves the filled dot and redraws. The page count is read from the
 * pager's adapter on every measure and draw, so notifyDataSetChanged only has to re-layout and
 * redraw. The radius and gap setters also request a layout, because the measured size depends on
 * them and on the stroke width.
 */
package com.telrivan.benyalai.banner.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one for each page of a ViewPager: every dot is drawn as a ring in the stroke
 * colour and the current page's dot is filled with the fill colour. The dots follow the pager as
 * it is swiped.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Defaults set in the constructor: a radius of 3 dp and a gap of 8 dp rounded to whole pixels.
     */
    private float radius;
    private int between;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        between = Math.round(8 * density);
        paintStroke.setStyle(Paint.Style.STROKE);
        // The stroke is never thinner than 1 px: density 0.75 gives 1, and density 2 gives 2.
        paintStroke.setStrokeWidth(Math.max(1f, density));
        paintStroke.setColor(Color.WHITE);
        paintFill.setStyle(Paint.Style.FILL);
        paintFill.setColor(Color.WHITE);
    }

    public void setStrokeColor(int color) {
        paintStroke.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        paintFill.setColor(color);
        invalidate();
    }

    /** Dot radius in pixels. */
    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    /** Gap between two neighbouring dots in pixels. */
    public void setBetween(int between) {
        this.between = between;
        requestLayout();
        invalidate();
    }

    /** Follows this pager from now on; null detaches the indicator. */
    public void setViewPager(ViewPager pager) {
        // Passing the same pager again returns here, so the listener is never added twice.
        if (viewPager == pager) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(this);
            // When detaching with null, currentPage keeps its old value.
            currentPage = viewPager.getCurrentItem();
        }
        notifyDataSetChanged();
    }

    /** Re-reads the page count, e.g. after the pager's adapter changed. */
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    public int getCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        float stroke = paintStroke.getStrokeWidth();
        // Each dot takes 2*radius plus one stroke width, so the ring's outer edge fits. At density
        // 2 with 5 pages: 5*(12+2) + 4*16 = 134 px plus padding. The Math.max(0, …) keeps zero
        // pages at width 0 instead of -between.
        int width = getPaddingLeft() + getPaddingRight()
                + (int) Math.ceil(count * (2 * radius + stroke) + Math.max(0, count - 1) * between);
        // At density 2 the height is 2*6 + 2 = 14 px plus padding.
        int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius + stroke);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        // Returning at zero pages also avoids the negative row width that (count - 1) * between
        // would give.
        if (count == 0) {
            return;
        }
        float stroke = paintStroke.getStrokeWidth();
        float step = 2 * radius + stroke + between;
        float rowWidth = count * (2 * radius + stroke) + (count - 1) * between;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The row is centred in the padded width. If the view is narrower than the row, Math.max
        // keeps the row at the left padding and it overflows to the right.
        float left = getPaddingLeft() + Math.max(0, (innerWidth - rowWidth) / 2);
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Centres sit radius + stroke/2 from the row start and one step apart: at density 2,
            // step = 12 + 2 + 16 = 30 px.
            float cx = left + radius + stroke / 2 + i * step;
            // The fill is drawn before the ring, so the stroke stays visible on top of it.
            if (i == currentPage) {
                canvas.drawCircle(cx, cy, radius, paintFill);
            }
            canvas.drawCircle(cx, cy, radius, paintStroke);
        }
    }

    /**
     * Scroll offsets are ignored: the filled dot moves only when onPageSelected fires, not during
     * the drag.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
