/*
 * Supplies the tab fragments of a pager: position 0 gets a ReserveAndBorrowReturnFragment built
 * from the date with the mode string reserve, position 1 one built from the title with
 * BorrowReturn.
 */
package com.telrivan.benyalai.json;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrivan.benyalai.fragment.ReserveAndBorrowReturnFragment;

public class BookStatusPagerAdapter extends FragmentStatePagerAdapter{
    int mNumOfTabs;
    String mAid,mTile,mDate,mAuthor,mType,mCategory;
    public BookStatusPagerAdapter(FragmentManager fm, int NumOfTabs, String date, String title) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mDate=date;
        this.mTile=title;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
         // Any position other than 0 or 1 returns null, so the NumOfTabs that getCount reports
         // must not exceed 2.
         switch (position) {
            case 0:
                return ReserveAndBorrowReturnFragment.newInstance(mDate,"reserve");

            case 1:
                return ReserveAndBorrowReturnFragment.newInstance(mTile,"BorrowReturn");
        }
        return fragment;
    }



    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
