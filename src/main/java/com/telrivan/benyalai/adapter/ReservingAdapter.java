/*
 * Supplies a view pager with ReservingListFragment pages. Tab 0 is built from the first JSON
 * string with the label "eBooks", and tab 1 from the second with "eMagazines". Both tabs get the
 * node id. getCount returns the tab count given at construction, and getItem returns null for
 * positions 2 and up, so that count is only meaningful up to 2.
 */
package com.telrivan.benyalai.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.benyalai.fragment.ReservingListFragment;

public class ReservingAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    String mFirstTabJson;
    String mType;
    String mCategory;
    String mAuthor;
    String mSecondTabJson;
    String mAid;
    String mNode_id;

    /**
     * Without a second JSON string, tab 1 gets a null first argument and mNode_id stays null.
     */
    public ReservingAdapter(FragmentManager fm, int NumOfTabs, String firstTabJson) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mFirstTabJson = firstTabJson;
    }

    /**
     * With this constructor mNode_id stays null, and the fragments for both tabs receive null for
     * it.
     */
    public ReservingAdapter(FragmentManager fm, int NumOfTabs, String firstTabJson, String secondTabJson){
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mFirstTabJson = firstTabJson;
        this.mSecondTabJson = secondTabJson;
    }

    public ReservingAdapter(FragmentManager fm, int NumOfTabs, String firstTabJson, String secondTabJson , String aid,String nodeid){
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mFirstTabJson = firstTabJson;
        this.mSecondTabJson = secondTabJson;
        this.mAid = aid;
        this.mNode_id = nodeid;
    }

    @Override
    public Fragment getItem(int position) {

        // FragmentStatePagerAdapter calls this whenever it needs a page, so a fragment can be
        // rebuilt from these stored strings after its state is discarded.
        switch (position) {
            case 0:
                return ReservingListFragment.newInstance(mFirstTabJson,  "eBooks",mNode_id);
            case 1:
                return ReservingListFragment.newInstance(mSecondTabJson,  "eMagazines",mNode_id);

            default:
                return null;

        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
