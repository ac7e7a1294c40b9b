// Stand-in for the bottom-bar library's BottomBar view (com.roughike.bottombar): a horizontal bar
// of three clickable tabs, written from the calls in MainActivity, CategoriesActivity and
// DetailActivity. Tab ids, titles and icons are looked up by name in the app's resources.
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    // Resource name of each tab (id, and string / drawable when present) and its fallback title.
    private static final String[][] TABS = {
            {"tab_elibrary", "E-library"},
            {"tab_shelf", "My shelf"},
            {"tab_news", "News"}};

    private final List<TextView> tabs = new ArrayList<>();
    private int currentPosition = 0;
    private OnTabSelectListener selectListener;
    private OnTabReselectListener reselectListener;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.rgb(33, 33, 33));
        }
        String pkg = context.getPackageName();
        for (int i = 0; i < TABS.length; i++) {
            final int position = i;
            String name = TABS[i][0];
            TextView tab = new TextView(context);
            int id = getResources().getIdentifier(name, "id", pkg);
            tab.setId(id != 0 ? id : View.generateViewId());
            int titleRes = getResources().getIdentifier(name, "string", pkg);
            tab.setText(titleRes != 0 ? getResources().getString(titleRes) : TABS[i][1]);
            int iconRes = getResources().getIdentifier(name, "drawable", pkg);
            if (iconRes != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
            }
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 16, 0, 16);
            tab.setClickable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabs.add(tab);
        }
        showSelection();
    }

    /** Sets the tab shown as selected at start; no listener is told. */
    public void setDefaultTabPosition(int position) {
        if (position >= 0 && position < tabs.size()) {
            currentPosition = position;
            showSelection();
        }
    }

    /** Keeps the listener and tells it straight away which tab is selected. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        selectListener = listener;
        if (listener != null) {
            listener.onTabSelected(tabs.get(currentPosition).getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        reselectListener = listener;
    }

    public int getCurrentTabPosition() {
        return currentPosition;
    }

    private void onTabClicked(int position) {
        int tabId = tabs.get(position).getId();
        if (position == currentPosition) {
            if (reselectListener != null) {
                reselectListener.onTabReSelected(tabId);
            }
            return;
        }
        currentPosition = position;
        showSelection();
        if (selectListener != null) {
            selectListener.onTabSelected(tabId);
        }
    }

    private void showSelection() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean selected = i == currentPosition;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.WHITE : Color.argb(153, 255, 255, 255));
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
