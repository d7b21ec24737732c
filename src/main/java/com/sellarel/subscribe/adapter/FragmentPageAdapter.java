/*
 * Feeds a ViewPager from a caller-supplied list of title-and-fragment pairs; setPages swaps the
 * list and refreshes the pager, and each position returns the fragment and tab title of the same
 * entry.
 */
package com.sellarel.subscribe.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellarel.framework.fragment.BaseFragment;

import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    public List<PageItem> pages;

    public FragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPages(List<PageItem> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager asks for no position before setPages has
        // been called.
        return pages == null ? 0 : pages.size();
    }

    public static class PageItem {
        public String title;
        public BaseFragment fragment;
    }
}
