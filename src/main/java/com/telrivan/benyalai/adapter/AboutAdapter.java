/*
 * Supplies a three-tab pager: position 0 gets an about-list fragment built from mAbout, 1 a
 * service fragment from mService, and 2 a map fragment from mMap, each with a fixed title, while
 * getCount reports the tab count given to the constructor.
 */
package com.telrivan.benyalai.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.benyalai.fragment.AboutListFragment;
import com.telrivan.benyalai.fragment.AboutMapFragment;
import com.telrivan.benyalai.fragment.AboutServiceFragment;

public class AboutAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    String mAbout,mService,mMap;

    public AboutAdapter(FragmentManager fm, int NumOfTabs, String mAbout, String mService, String mMap) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mAbout = mAbout;
        this.mService = mService;
        this.mMap = mMap;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 to 2 have a fragment and any other position returns null, so the tab
        // count passed in must stay at 3 or below.
        switch (position){
            case 0:
                return AboutListFragment.newInstance(mAbout, "About Us");
            case 1:
                return AboutServiceFragment.newInstance(mService, "Service Rate");
            case 2:
                return AboutMapFragment.newInstance(mMap, "Map");
        }
        return null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
