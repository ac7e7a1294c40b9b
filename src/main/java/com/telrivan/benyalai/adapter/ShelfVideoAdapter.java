/*
 * Supplies the two tab fragments of a video shelf screen. ShelfDatabaseFragmentVdo is used when
 * mCheck equals "shelf_vdo", and ShelfEditFragmentVdo for any other value. Tab 0 passes a clause
 * ordering by parent_updated_date newest first, and tab 1 passes one ordering by title A to Z,
 * each together with mJson.
 */
package com.telrivan.benyalai.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.benyalai.fragment.ShelfDatabaseFragmentVdo;
import com.telrivan.benyalai.fragment.ShelfEditFragmentVdo;

public class ShelfVideoAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    String mJson;
    String mCheck;

    public ShelfVideoAdapter(FragmentManager fm, int NumOfTabs, String mJson,String mCheck) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mJson = mJson;
        this.mCheck = mCheck;
    }

    @Override
    public Fragment getItem(int position) {
        // mCheck must not be null, because equals is called on it.
        if (mCheck.equals("shelf_vdo")) {
            switch (position) {
                case 0:
                    // The sort is an ORDER BY clause string with a leading space, handed to the
                    // fragment.
                    return ShelfDatabaseFragmentVdo.newInstance(mJson, " ORDER BY parent_updated_date DESC");
                case 1:
                    return ShelfDatabaseFragmentVdo.newInstance(mJson, " ORDER BY title ASC");
            }
        } else {
            switch (position) {
                case 0:
                    return ShelfEditFragmentVdo.newInstance(mJson, " ORDER BY parent_updated_date DESC");
                case 1:
                    return ShelfEditFragmentVdo.newInstance(mJson, " ORDER BY title ASC");
            }

        }
        // Positions other than 0 and 1 return null.
        return null;
    }

    @Override
    public int getCount() {
        // The caller's tab count sets how many positions the pager asks for.
        return mNumOfTabs;
    }
}
