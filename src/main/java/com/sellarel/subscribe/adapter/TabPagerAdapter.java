/*
 * Backs a tabbed ViewPager where each title becomes a page showing an ImagePreviewFragment;
 * setData stores the titles and the showAll flag together and refreshes the pager.
 */
package com.sellarel.subscribe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellarel.subscribe.fragment.ImagePreviewFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private boolean showAll;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<String> titles, boolean showAll) {
        this.titles = titles;
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built from the title and the current showAll value when the pager asks
        // for this page.
        return ImagePreviewFragment.newInstance(titles.get(position),showAll);
    }
}
