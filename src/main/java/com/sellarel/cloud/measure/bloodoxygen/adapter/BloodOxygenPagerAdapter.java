/*
 * Backs a fragment pager with an array of fragments supplied through setFragments, while the page
 * count and titles come from the titles list. getItemPosition always returns POSITION_NONE, so
 * each notifyDataSetChanged, including one triggered by an Observer update, makes the pager treat
 * every page as changed and fetch it again.
 */
package com.sellarel.cloud.measure.bloodoxygen.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BloodOxygenPagerAdapter extends FragmentPagerAdapter implements Observer {
	private Fragment[] fragments;
	public ArrayList<String> titles = new ArrayList<String>();
	protected Context context;

	public BloodOxygenPagerAdapter(Context context, FragmentManager fm, ArrayList<String> titles) {
		super(fm);
		this.context = context;
		this.titles = titles;

	}

	/**
	 * This must be called before the pager requests items, because getItem indexes this array
	 * directly.
	 */
	public void setFragments(Fragment[] fragments) {
		this.fragments = fragments;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentPagerAdapter#getItem(int)
	 */
	@Override
	public Fragment getItem(int position) {
		// Only positions 0 to 2 are mapped to fragments; any other position returns null.
		switch (position) {
		case 0:
			return fragments[0];

		case 1:
			return fragments[1];

		case 2:
			return fragments[2];

		default:
			break;
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// The count comes from titles, so titles should not list more pages than the fragment
		// array and getItem can cover.
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public void update(Observable observable, Object data) {
		this.notifyDataSetChanged();
	}

}
