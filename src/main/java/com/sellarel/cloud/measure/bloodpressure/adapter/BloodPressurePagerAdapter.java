/*
 * Feeds a ViewPager with up to three caller-supplied fragments, one page per title. setFragments
 * must be called before the pager asks for items, since getItem reads straight from that array. As
 * an Observer, each update calls notifyDataSetChanged, and getItemPosition then reports every page
 * as gone.
 */
package com.sellarel.cloud.measure.bloodpressure.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BloodPressurePagerAdapter extends FragmentPagerAdapter implements Observer
{

    /**
     * The page count comes from this list, so it should not have more entries than the fragments
     * array can serve.
     */
    public ArrayList<String> titles = new ArrayList<String>();
    // list 的容器fragment记录
    private Fragment[] fragments;
    protected Context context;

    public BloodPressurePagerAdapter(Context ctx, FragmentManager fm, ArrayList<String> titles)
    {
        super(fm);
        this.context = ctx;
        this.titles = titles;
    }

    public void setFragments(Fragment[] fragments)
    {
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = null;
        // Only positions 0 to 2 are mapped; any other position returns null.
        switch (position)
        {
            case 0:
                fragment = fragments[0];
                break;

            case 1:
                fragment = fragments[1];
                break;

            case 2:
                fragment = fragments[2];
                break;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // Reporting POSITION_NONE makes the ViewPager drop and re-add every page on each
        // notifyDataSetChanged, not just the pages that changed.
        return POSITION_NONE;
    }

    @Override
    public int getCount()
    {

        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles.get(position);
    }

    @Override
    public void update(Observable observable, Object data)
    {

        notifyDataSetChanged();
    }

    public Fragment[] getFragments()
    {
        return fragments;
    }

}
