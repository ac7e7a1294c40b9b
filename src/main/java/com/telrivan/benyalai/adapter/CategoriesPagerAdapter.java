/*
 * Builds three sort-order tabs over one category: each position passes its own string argument and
 * a fixed sort key to a fragment factory, choosing the video fragment when mAid is "5" and the
 * plain categories fragment otherwise.
 */
package com.telrivan.benyalai.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.benyalai.fragment.CategoriesFragment;
import com.telrivan.benyalai.fragment.CategoriesVdoFragment;

public class CategoriesPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    String mDate,mType,mTile,mAuthor,mCategory,mAid;

    public CategoriesPagerAdapter(FragmentManager fm, int NumOfTabs, String mDate, String mTile, String mAuthor, String mAid, String mCategory, String mType) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mDate = mDate;
        this.mTile = mTile;
        this.mAid = mAid;
        this.mCategory = mCategory;
        this.mType = mType;
        this.mAuthor = mAuthor;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                // Position 0 sorts by publish_date_desc with mDate, 1 by title_asc with mTile and
                // 2 by author_asc with mAuthor; other positions get null, so the tab count must
                // not exceed 3, and mAid must be non-null because equals is called on it.
                return mAid.equals("5") ? CategoriesVdoFragment.newInstance(mDate, mAid,"publish_date_desc",mCategory,mType) : CategoriesFragment.newInstance(mDate, mAid,"publish_date_desc",mCategory,mType);
            case 1:
                return mAid.equals("5") ? CategoriesVdoFragment.newInstance(mTile, mAid,"title_asc",mCategory,mType) : CategoriesFragment.newInstance(mTile, mAid,"title_asc",mCategory,mType);
            case 2:
                return mAid.equals("5") ? CategoriesVdoFragment.newInstance(mAuthor, mAid,"author_asc",mCategory,mType) : CategoriesFragment.newInstance(mAuthor, mAid,"author_asc",mCategory,mType);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
