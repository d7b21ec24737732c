/*
 * Pager adapter whose page count and titles come from the titles list, while the pages come from a
 * fragment list set separately. As an Observer, it refreshes the pager on each notification.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BloodSugarPagerAdapter extends FragmentPagerAdapter implements Observer {

    public ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Fragment> fragments;
    protected Context context;

    public BloodSugarPagerAdapter(Context context, FragmentManager fm, ArrayList<String> titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    /**
     * Must be given at least as many fragments as there are titles before the pager asks for
     * pages, since getItem indexes this list by title position.
     */
    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as changed, so each
        // notifyDataSetChanged refreshes all of them.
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

    @Override
    public void update(Observable observable, Object data) {
        notifyDataSetChanged();
    }


}
