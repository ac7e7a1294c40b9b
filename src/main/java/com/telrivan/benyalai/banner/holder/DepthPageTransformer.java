package com.telrivan.benyalai.banner.holder;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change animation: the page leaving to the left slides away as usual, the page coming from
 * the right rises out of the background (fades in and grows from 75 % size).
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        // position is the page's offset from the centred page: 0 is centred, -1 is one page to the
        // left, 1 is one page to the right.
        if (position < -1 || position > 1) {
            // Off screen.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // Current page or the one moving out to the left: default slide.
            page.setAlpha(1f);
            // Reset everything, because this page may still hold the alpha, offset and scale from
            // its time as the incoming page.
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The page coming in from the right: hold it in place behind, fade and grow it.
            page.setAlpha(1 - position);
            // This cancels the pager's own slide so the page stays in place. For example, at width
            // 1000 and position 0.5 this gives -500, with alpha 0.5.
            page.setTranslationX(pageWidth * -position);
            // This runs from 0.75 at position 1 up to 1 at position 0. At position 0.5 it is
            // 0.875.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
