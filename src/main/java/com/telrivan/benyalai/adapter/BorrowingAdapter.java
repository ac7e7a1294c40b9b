/*
 * Pages borrowing lists in a tab pager: each tab gets a BorrowingListFragment built from one JSON
 * string, a fixed title and the node id held by the adapter. getCount returns the tab count given
 * to whichever of the three constructors was used.
 */
package com.telrivan.benyalai.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.benyalai.fragment.BorrowingListFragment;

public class BorrowingAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    String mFirstTabJson,mType,mSecondTabJson,mAuthor,mCategory,mAid,mNode_id;

    /**
     * The only constructor that sets mNode_id and mAid, so only with it does each fragment receive
     * a node id.
     */
    public BorrowingAdapter(FragmentManager fm, int NumOfTabs, String firstTabJson, String secondTabJson, String mAid, String mNode_id) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mFirstTabJson = firstTabJson;
        this.mSecondTabJson = secondTabJson;
        this.mAid = mAid;
        this.mNode_id = mNode_id;
    }

    /**
     * The shorter constructors leave mNode_id, and possibly mSecondTabJson, as null, and those nulls
     * reach the fragments.
     */
    public BorrowingAdapter(FragmentManager fm, int NumOfTabs, String firstTabJson, String secondTabJson) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mFirstTabJson = firstTabJson;
        this.mSecondTabJson = secondTabJson;
    }

    public BorrowingAdapter(FragmentManager fm, int NumOfTabs, String firstTabJson) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mFirstTabJson = firstTabJson;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                // Tab 0 takes mFirstTabJson and tab 1 takes mSecondTabJson; any position above 1
                // gives no fragment.
                return BorrowingListFragment.newInstance(mFirstTabJson, "eBooks",mNode_id);
            case 1:
                return BorrowingListFragment.newInstance(mSecondTabJson, "eMagazines",mNode_id);
        }
        return null;
    }

    @Override
    public int getCount() {
        // A count of 1 shows only the first tab even when a second JSON string was given, and a
        // count above 2 reaches positions with no fragment.
        return mNumOfTabs;
    }
}
