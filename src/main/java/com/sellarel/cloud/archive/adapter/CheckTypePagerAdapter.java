/*
 * Serves fragment pages for a tabbed view, with page titles and count taken from the titles list
 * given to the constructor and fragments supplied later through setFragments. Page 0 shows
 * fragments[1] and page 1 shows fragments[0]; pages 2 to 4 use the same index, and any later
 * position yields null. Returning POSITION_NONE makes each notifyDataSetChanged rebuild every
 * page.
 */
package com.sellarel.cloud.archive.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class CheckTypePagerAdapter extends FragmentStatePagerAdapter {
    private Fragment[] fragments;
    protected Context context;

    public ArrayList<String> titles = new ArrayList<String>();

    public CheckTypePagerAdapter(Context context, FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    public void setFragments(Fragment[] fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return fragments[1];
            case 1:
                return fragments[0];
            case 2:
                return fragments[2];
            case 3:
                return fragments[3];
            case 4:
                return fragments[4];
            default:
                break;
        }

        return null;
    }

    @Override
    public int getItemPosition(Object object) {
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
