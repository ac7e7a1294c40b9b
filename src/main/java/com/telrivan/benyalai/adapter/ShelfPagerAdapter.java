/*
 * Supplies the two tab fragments of a shelf screen. mCheck chooses the fragment class:
 * ShelfDatabaseFragment when it equals "shelf", ShelfEditFragment for any other value. The tab
 * position chooses the sort clause handed to that fragment along with mJson. Tab 0 orders by
 * shelf_created_date newest first, and tab 1 orders by title A to Z.
 */
package com.telrivan.benyalai.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.benyalai.fragment.ShelfDatabaseFragment;
import com.telrivan.benyalai.fragment.ShelfEditFragment;

public class ShelfPagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    String mJson;
    String mCheck;

    public ShelfPagerAdapter(FragmentManager fm, int NumOfTabs, String mJson,String mCheck) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mJson = mJson;
        this.mCheck = mCheck;
    }

    @Override
    public Fragment getItem(int position) {
        // mCheck must not be null, since equals is called on it.
        if (mCheck.equals("shelf")) {
            switch (position) {
                case 0:
                    // The second argument is an ORDER BY clause with a leading space, passed to
                    // the fragment as text.
                    return ShelfDatabaseFragment.newInstance(mJson, " ORDER BY shelf_created_date DESC");
                case 1:
                    return ShelfDatabaseFragment.newInstance(mJson, " ORDER BY title ASC");
            }
        } else {
            switch (position) {
                case 0:
                    return ShelfEditFragment.newInstance(mJson, " ORDER BY shelf_created_date DESC");
                case 1:
                    return ShelfEditFragment.newInstance(mJson, " ORDER BY title ASC");
            }

        }
        // Any position other than 0 or 1 returns null.
        return null;
    }

    @Override
    public int getCount() {
        // The tab count comes from the caller and is separate from the two positions handled in
        // getItem.
        return mNumOfTabs;
    }
}
