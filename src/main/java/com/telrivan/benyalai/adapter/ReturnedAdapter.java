package com.telrivan.benyalai.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.benyalai.fragment.ReturnedListFragment;

/**
 * A tab pager for returned items with the same layout: tab 0 is eBooks and tab 1 is eMagazines.
 */
public class ReturnedAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    String mDate;
    String mType;
    String mCategory;
    String mAuthor;
    String mTile;
    String mAid;
    String mNode_id;

    /**
     * With this constructor mTile and mNode_id stay null, which reach the fragments.
     */
    public ReturnedAdapter(FragmentManager fm, int NumOfTabs, String uid) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mDate = uid;
    }

    public ReturnedAdapter(FragmentManager fm, int NumOfTabs, String uid, String category){
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mDate = uid;
        this.mTile = category;
    }

    public ReturnedAdapter(FragmentManager fm, int NumOfTabs, String uid, String category , String aid,String nodeid){
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mDate = uid;
        this.mTile = category;
        this.mAid = aid;
        this.mNode_id = nodeid;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return ReturnedListFragment.newInstance(mDate,  "eBooks",mNode_id);
            case 1:
                // The second tab uses the category string where the first uses uid.
                return ReturnedListFragment.newInstance(mTile,  "eMagazines",mNode_id);
            default:
                return null;

        }
    }

    @Override
    public int getCount() {
        // Counts above 2 reach the null default branch in getItem.
        return mNumOfTabs;
    }
}
