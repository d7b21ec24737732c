/*
 * Pages one ImageViewFragment per title, all built with the same showFlag; setTitles replaces both
 * and refreshes the pager, and with no titles the pager has no pages.
 */
package com.sellarel.cloud.archive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellarel.cloud.archive.fragment.ImageViewFragment;

import java.util.List;

public class FactorPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private boolean showFlag;
    public FactorPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(List<String> titles, boolean showFlag) {
        this.titles = titles;
        this.showFlag = showFlag;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only for positions whose fragment it has not already
        // created.
        return ImageViewFragment.newInstance(titles.get(position),showFlag);
    }

}
