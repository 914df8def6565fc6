/*
 * Supplies a view pager with its help pages as fragments, building a new fragment each time the
 * pager asks for a position.
 */
package com.beltelio.globalfollowme;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The four help pages, in order.
 */
public class HelpPagerAdapter extends FragmentPagerAdapter {

    public HelpPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new HelpOneFragment();
            case 1:
                return new HelpTwoFragment();
            case 2:
                return new HelpThreeFragment();
            // Position 3, and any position past it, gets the fourth page; the pager asks only for
            // positions below getCount, so 4 there keeps every page reachable.
            default:
                return new HelpFourFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
