/*
 * Pages prebuilt fragments with titles given as TabItem entries; getItem returns the stored
 * fragment instance and getPageTitle returns its title.
 */
package com.sellarel.cloud.archive.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellarel.framework.fragment.BaseFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public static class TabItem {
        public BaseFragment fragment;
        public String title;
    }

    public List<TabItem> pages;

    public void setPages(List<TabItem> pages) {
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).fragment;
    }

    @Override
    public int getCount() {
        // Zero until setPages supplies a list; setPages only stores the list and does not call
        // notifyDataSetChanged.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }
}
