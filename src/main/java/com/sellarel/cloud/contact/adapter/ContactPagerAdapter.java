/*
 * Pages fragments in a view pager, with titles taken from a parallel list. setData supplies both
 * lists, matched by index, and must run before the pager asks for the count, items or titles.
 */
package com.sellarel.cloud.contact.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ContactPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;

    private List<Fragment> fragments;

    public ContactPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<String> titles, List<Fragment> fragments) {
        // Does not call notifyDataSetChanged, so replacing data on a pager that is already
        // attached is not announced here.
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
