/*
 * Feeds a ViewPager with fragment and title pairs from a list of TabItem. setTabs replaces the
 * list and refreshes the pager, and the count stays 0 until a non-empty list is set.
 */
package com.sellarel.cloud.measure.extraneal.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellarel.framework.fragment.BaseFragment;

import java.util.List;

/**
 * 腹透管理 Tab Adapter
 */
public class TabPagerAdapter extends FragmentPagerAdapter
{
    private List<TabItem> tabs;

    public TabPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    public void setTabs(List<TabItem> tabs)
    {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    @Override public Fragment getItem(int position)
    {
        // Returns the fragment instance stored in the tab; none is created here.
        return tabs.get(position).fragment;
    }

    @Nullable @Override public CharSequence getPageTitle(int position)
    {
        return tabs.get(position).title;
    }

    @Override public int getCount()
    {
        return (tabs != null && !tabs.isEmpty()) ? tabs.size() : 0;
    }

    /**
     * Plain pair of a tab's fragment and its page title, set directly by the caller.
     */
    public static class TabItem
    {
        public BaseFragment fragment;
        public String title;
    }
}
