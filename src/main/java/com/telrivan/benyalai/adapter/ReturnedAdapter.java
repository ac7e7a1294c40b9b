/*
 * Supplies a view pager with ReturnedListFragment pages. Tab 0 is built from the first JSON string
 * with the label "eBooks", and tab 1 from the second with "eMagazines". Both tabs receive the node
 * id stored by the six-argument constructor. Page count is whatever number of tabs the caller
 * passed, while getItem returns null for any position other than 0 or 1.
 */
package com.telrivan.benyalai.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.benyalai.fragment.ReturnedListFragment;

public class ReturnedAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    String mFirstTabJson;
    String mType;
    String mCategory;
    String mAuthor;
    String mSecondTabJson;
    String mAid;
    String mNode_id;

    /**
     * With this constructor mSecondTabJson and mNode_id stay null, which reach the fragments.
     */
    public ReturnedAdapter(FragmentManager fm, int NumOfTabs, String firstTabJson) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mFirstTabJson = firstTabJson;
    }

    /**
     * mNode_id stays null here, so both tabs get a null node id.
     */
    public ReturnedAdapter(FragmentManager fm, int NumOfTabs, String firstTabJson, String secondTabJson){
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mFirstTabJson = firstTabJson;
        this.mSecondTabJson = secondTabJson;
    }

    public ReturnedAdapter(FragmentManager fm, int NumOfTabs, String firstTabJson, String secondTabJson , String aid,String nodeid){
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mFirstTabJson = firstTabJson;
        this.mSecondTabJson = secondTabJson;
        this.mAid = aid;
        this.mNode_id = nodeid;
    }

    @Override
    public Fragment getItem(int position) {

        // The pager asks for pages on demand, and fragments may be recreated later from the same
        // stored arguments.
        switch (position) {
            case 0:
                return ReturnedListFragment.newInstance(mFirstTabJson,  "eBooks",mNode_id);
            case 1:
                // The second tab uses the second JSON string where the first uses the first.
                return ReturnedListFragment.newInstance(mSecondTabJson,  "eMagazines",mNode_id);
            default:
                return null;

        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
