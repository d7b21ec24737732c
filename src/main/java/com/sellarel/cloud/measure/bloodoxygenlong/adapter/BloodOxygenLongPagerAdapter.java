/*
 * Serves a fixed set of fragments as pager pages with titles. Titles come in through the
 * constructor and fragments through setFragments. An Observer update forces the pager to refresh.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BloodOxygenLongPagerAdapter extends FragmentPagerAdapter implements Observer {

	private FragmentManager fragmentManager;
	private ArrayList<Fragment> fragments;
	public ArrayList<String> titles = new ArrayList<String>();
	protected Context context;

	public BloodOxygenLongPagerAdapter(Context context, FragmentManager fragmentManager, ArrayList<String> titles) {
		super(fragmentManager);
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.titles = titles;
	}

	/**
	 * Must be called before the pager asks for pages, since getItem reads this list directly.
	 */
	public void setFragments(ArrayList<Fragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {

		Fragment fragment = fragments.get(position);
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page counts as changed, so notifyDataSetChanged makes the pager rebuild all pages.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// The page count comes from titles, so fragments needs at least as many entries as titles.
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
