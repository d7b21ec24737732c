/*
 * Supplies a fragment pager with one PictureFragment per string in a list, each built from that
 * string and a shared show-title flag set through setData.
 */
package com.sellarel.picture.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sellarel.picture.PictureFragment;

import java.util.List;

public class PicturePagerAdapter extends FragmentPagerAdapter {

    private List<String> items;
    private boolean showTitle;

    public PicturePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces both the list and the flag, then calls notifyDataSetChanged so the pager recounts
     * its pages; a null list gives zero pages.
     */
    public void setData(List<String> items, boolean showTitle) {
        this.items = items;
        this.showTitle = showTitle;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Fragment getItem(int position) {
        return PictureFragment.newInstance(items.get(position), showTitle);
    }
}
