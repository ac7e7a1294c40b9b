package com.telrivan.benyalai.activity;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.telrivan.benyalai.R;
import com.telrivan.benyalai.adapter.ReservingAdapter;
import com.google.android.material.tabs.TabLayout;

/**
 * Shows the user's reservations in two tabs, eBooks and eMagazines. Each tab is a
 * ReservingListFragment that loads its own list, so this screen only builds the tabs and the pager.
 */
@SuppressWarnings("deprecation")
public class ReservingListActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ReservingAdapter adapter;
    String node_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_bookstatus);

        // MenuActivity passes no extras; like BorrowingListActivity, the node id then falls back
        // to "10" and is handed to both tabs through the adapter.
        final Bundle args = getIntent().getExtras();
        if (args != null && args.getString("node_aid") != null) {
            node_id = args.getString("node_aid");
        } else {
            node_id = "10";
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        mTitle.setText(R.string.screens_title_reserving);
        mTitle.setTextSize(20);
        mTitle.setTypeface(Typeface.createFromAsset(getApplication()
                .getAssets(), "fonts/CSPraJad-bold.otf"));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
            upArrow.setColorFilter(getResources().getColor(
                    R.color.colorbg_main), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setHomeActionContentDescription(getString(R.string.txt_back));
        }

        tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        // ReservingAdapter builds exactly these two pages: 0 = eBooks, 1 = eMagazines.
        tabLayout.addTab(tabLayout.newTab().setText("eBooks"));
        tabLayout.addTab(tabLayout.newTab().setText("eMagazines"));
        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        setCustomFont();

        // The fragments fetch their lists themselves, so no list is handed over here.
        setAdapter("", "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setAdapter(String ebook, String emagazine) {
        adapter = new ReservingAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), ebook, emagazine, "", node_id);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Gives the tab labels the bold font; it must run after the tabs are added.
     */
    public void setCustomFont() {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Typeface.createFromAsset(getApplication()
                            .getAssets(), "fonts/CSPraJad-bold.otf"));
                }
            }
        }
    }
}
