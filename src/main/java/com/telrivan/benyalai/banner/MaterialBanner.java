package com.telrivan.benyalai.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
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
 * strip lies over them; without it, the pages end above the strip. After startTurning the pages
 * advance by themselves (wrapping to the first), pausing while the user touches the banner.
 */
public class MaterialBanner extends FrameLayout {
    private static final int STRIP_HEIGHT_DP = 24;

    private final ViewPager viewPager;
    private final FrameLayout indicatorStrip;
    private CirclePageIndicator indicator;
    private BannerAdapter<?> adapter;
    private boolean match;
    private boolean turning;
    private long autoTurningTime;
    private OnItemClickListener onItemClickListener;

    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, autoTurningTime);
        }
    };

    /** A tap on a page. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MaterialBanner(Context context) {
        this(context, null);
    }

    public MaterialBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorStrip = new FrameLayout(context);
        addView(indicatorStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dip2Pix(context, STRIP_HEIGHT_DP), Gravity.BOTTOM));
        applyMatch();
    }

    /** Density-independent pixels to pixels. */
    public static int dip2Pix(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows one page for each entry of data, made by a new holder from creator. The list is kept
     * as given; call notifyDataSetChanged after changing it.
     */
    public <T> MaterialBanner setPages(ViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        adapter = new BannerAdapter<T>(creator, data == null ? new ArrayList<T>() : data);
        viewPager.setAdapter(adapter);
        if (indicator != null) {
            indicator.notifyDataSetChanged();
        }
        return this;
    }

    /** Puts this indicator in the bottom strip (replacing any earlier one); null removes it. */
    public MaterialBanner setIndicator(CirclePageIndicator newIndicator) {
        if (indicator != null) {
            indicator.setViewPager(null);
            indicatorStrip.removeView(indicator);
        }
        indicator = newIndicator;
        if (indicator != null) {
            ViewParent parent = indicator.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(indicator);
            }
            indicatorStrip.addView(indicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            indicator.setViewPager(viewPager);
        }
        return this;
    }

    public MaterialBanner setTransformer(ViewPager.PageTransformer transformer) {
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
        LayoutParams params = (LayoutParams) viewPager.getLayoutParams();
        params.bottomMargin = match ? 0 : dip2Pix(getContext(), STRIP_HEIGHT_DP);
        viewPager.setLayoutParams(params);
    }

    /** Advances one page every autoTurningTime milliseconds until stopTurning. */
    public MaterialBanner startTurning(long autoTurningTime) {
        stopTurning();
        this.autoTurningTime = autoTurningTime;
        turning = true;
        postDelayed(turnRunnable, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turnRunnable);
    }

    public boolean isTurning() {
        return turning;
    }

    public MaterialBanner setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, false);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Rebuilds the pages from the list given to setPages. */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (indicator != null) {
            indicator.notifyDataSetChanged();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (turning) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                removeCallbacks(turnRunnable);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(turnRunnable);
                postDelayed(turnRunnable, autoTurningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            removeCallbacks(turnRunnable);
            postDelayed(turnRunnable, autoTurningTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnRunnable);
        super.onDetachedFromWindow();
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
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(container.getContext());
            holder.UpdateUI(container.getContext(), position, data.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt on notifyDataSetChanged, since the list may have changed.
            return POSITION_NONE;
        }
    }
}
