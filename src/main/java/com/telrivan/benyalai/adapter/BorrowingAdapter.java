package com.telrivan.benyalai.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.benyalai.fragment.BorrowingListFragment;

/**
 * Pager of two borrowing tabs, eBooks and eMagazines.
 */
public class BorrowingAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    String mDate,mType,mTile,mAuthor,mCategory,mAid,mNode_id;

    public BorrowingAdapter(FragmentManager fm, int NumOfTabs, String mDate, String mTile, String mAid, String mNode_id) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mDate = mDate;
        this.mTile = mTile;
        this.mAid = mAid;
        this.mNode_id = mNode_id;
    }

    /**
     * The shorter constructors leave mNode_id, and possibly mTile, as null, and those nulls reach
     * the fragments.
     */
    public BorrowingAdapter(FragmentManager fm, int NumOfTabs, String mDate, String mTile) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mDate = mDate;
        this.mTile = mTile;
    }

    public BorrowingAdapter(FragmentManager fm, int NumOfTabs, String mDate) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mDate = mDate;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                // Tab 0 takes mDate and tab 1 takes mTile; any position above 1 gives no fragment.
                return BorrowingListFragment.newInstance(mDate, "eBooks",mNode_id);
            case 1:
                return BorrowingListFragment.newInstance(mTile, "eMagazines",mNode_id);
        }
        return null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
