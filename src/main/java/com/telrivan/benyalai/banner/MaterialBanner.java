package com.telrivan.benyalai.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telrivan.benyalai.banner.holder.Holder;
import com.telrivan.benyalai.banner.holder.ViewHolderCreator;
import com.telrivan.benyalai.banner.view.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * An image banner: a ViewPager of pages made by a ViewHolderCreator, with an optional dot
 * indicator in a strip at the bottom. With match set, the pages fill the whole banner and the
 * strip lies over them; without it, the pages end above the strip.
 */
public class MaterialBanner extends FrameLayout {
    private static final int STRIP_HEIGHT_DP = 24;

    private final ViewPager viewPager;
    private final FrameLayout indicatorStrip;
    private CirclePageIndicator indicator;
    private boolean match;

    public MaterialBanner(Context context) {
        this(context, null);
    }

    public MaterialBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Views without an id do not save or restore their instance state, so the pager needs one
        // to keep its current page.
        viewPager.setId(View.generateViewId());
        // The pager is added before the strip. FrameLayout draws children in the order they were
        // added, so the strip lies over the pages.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorStrip = new FrameLayout(context);
        addView(indicatorStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dip2Pix(context, STRIP_HEIGHT_DP), Gravity.BOTTOM));
        // This must come after the addView calls, because applyMatch reads the pager's
        // LayoutParams set there. match is still false here, so the pages start out ending above
        // the strip.
        applyMatch();
    }

    /** Density-independent pixels to pixels. */
    public static int dip2Pix(Context context, float dip) {
        // For example, 24 dp at density 2.0 gives 48 px, and at density 1.5 it gives 36 px.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    /** Shows one page for each entry of data, made by a new holder from creator. */
    public <T> MaterialBanner setPages(ViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        // Each call builds a new adapter. A null data list gives an empty banner instead of
        // failing in getCount.
        viewPager.setAdapter(new BannerAdapter<T>(creator, data == null ? new ArrayList<T>() : data));
        if (indicator != null) {
            // The indicator takes its dot count from the pager's adapter, so it has to re-measure
            // after the adapter is replaced.
            indicator.notifyDataSetChanged();
        }
        return this;
    }

    /** Puts this indicator in the bottom strip (replacing any earlier one); null removes it. */
    public MaterialBanner setIndicator(CirclePageIndicator newIndicator) {
        if (indicator != null) {
            // Detach the old indicator so it stops listening to this pager before it leaves the
            // strip.
            indicator.setViewPager(null);
            indicatorStrip.removeView(indicator);
        }
        indicator = newIndicator;
        if (indicator != null) {
            // A view can have only one parent, and addView throws if the indicator still has
            // another one.
            ViewParent parent = indicator.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(indicator);
            }
            indicatorStrip.addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // This comes last: setViewPager also re-measures, which now happens inside the strip.
            indicator.setViewPager(viewPager);
        }
        return this;
    }

    public MaterialBanner setTransformer(ViewPager.PageTransformer transformer) {
        // true reverses the drawing order so lower-index pages are drawn on top, which
        // DepthPageTransformer relies on so the leaving page covers the incoming one.
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    public boolean isMatch() {
        return match;
    }

    /** true: pages fill the banner under the indicator strip; false: pages stop above it. */
    public void setMatch(boolean match) {
        this.match = match;
        applyMatch();
    }

    private void applyMatch() {
        // The cast holds because the constructor added the pager with FrameLayout LayoutParams.
        LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
        params.bottomMargin = match ? 0 : dip2Pix(getContext(), STRIP_HEIGHT_DP);
        viewPager.setLayoutParams(params);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private class BannerAdapter<T> extends PagerAdapter {
        private final ViewHolderCreator<? extends Holder<T>> creator;
        private final List<T> data;

        BannerAdapter(ViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
            this.creator = creator;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Every page gets its own new holder, because a holder keeps the single view it
            // created.
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(container.getContext());
            // ViewPager only asks for positions from 0 to getCount() - 1.
            holder.UpdateUI(container.getContext(), position, data.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the object that stands for each page.
            return view == object;
        }
    }
}
