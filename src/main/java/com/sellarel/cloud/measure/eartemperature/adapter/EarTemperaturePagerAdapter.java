/*
 * Pages a ViewPager over caller-supplied fragments, and takes both the page count and the tab
 * titles from the titles list. As an Observer it calls notifyDataSetChanged whenever the observed
 * object changes. setFragments must run before the pager requests items, because getItem reads
 * that list directly.
 */
package com.sellarel.cloud.measure.eartemperature.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class EarTemperaturePagerAdapter extends FragmentPagerAdapter implements Observer {
	private ArrayList<Fragment> fragments;

	public ArrayList<String> titles = new ArrayList<String>();

	private FragmentManager fragmentManager;

	protected Context context;

	public EarTemperaturePagerAdapter(Context context, FragmentManager fm,
			ArrayList<String> titles) {
		super(fm);
		this.context = context;
		this.fragmentManager = fm;
		this.titles = titles;
	}

	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		// Only positions 0 to 2 are served from the list; any other position yields null.
		switch (position) {
		case 0:
		case 1:
		case 2:
			fragment = fragments.get(position);
			break;
		}
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE for every item makes the ViewPager treat all pages as changed,
		// so a notifyDataSetChanged call rebuilds each visible page.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public void update(Observable observable, Object data) {
		notifyDataSetChanged();
	}

}
