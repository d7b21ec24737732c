/*
 * Serves ViewPager pages from a fragment array and tab titles. getCount follows the titles list,
 * while getItem reads the array set through setFragments. Positions 0 to 4 map to the same array
 * index, and any other position returns null. So setFragments must run before the pager asks for
 * pages, and the array needs at least as many entries as there are titles.
 */
package com.sellarel.subscribe.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter2 extends FragmentStatePagerAdapter {
    protected Context context;
    private Fragment[] fragments;
    /**
     * The constructor replaces this initial list with the caller's list, and that list is kept
     * without copying.
     */
    public ArrayList<String> titles = new ArrayList<String>();

    public TabPagerAdapter2(Context context, FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    public void setFragments(Fragment[] fragments) {
        // Only stores the array. Showing new fragments on screen still needs a data-set-change
        // notification, which getItemPosition turns into recreated pages.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // For example, with three titles the pager asks for positions 0–2 and receives
        // fragments[0] to fragments[2].
        switch (position) {
            case 0:
                fragment = fragments[0];
                break;
            case 1:
                fragment = fragments[1];
                break;
            case 2:
                fragment = fragments[2];
                break;
            case 3:
                fragment = fragments[3];
                break;
            case 4:
                fragment = fragments[4];
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Always recreate pages when the data set changes
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
