/*
 * Pages through a fixed Fragment array, with one page per element.
 */
package com.sellarel.cloud.measure.urinalysis.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 按给定的Fragment数组逐页显示，页数为数组长度。
 */
public class FragmentArrayPagerAdapter extends FragmentPagerAdapter {

	/**
	 * Starts empty, so getCount is 0 before setFragments.
	 */
	private Fragment[] fragments = new Fragment[0];

	public FragmentArrayPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragments(Fragment[] fragments) {
		// Null is stored as an empty array.
		this.fragments = fragments == null ? new Fragment[0] : fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The position must lie within the array.
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
