/*
 * Pager adapter for weight fragments in which the page titles decide the page count. Fragments are
 * looked up by the same position, so setFragments must supply at least as many fragments as there
 * are titles before the pager asks for items.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WeightFragmentPagerAdapter extends FragmentPagerAdapter implements Observer {

	private Context context;

	private List<Fragment> fragments;

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	private FragmentManager fragmentManager;

	private List<String> titles;

	public WeightFragmentPagerAdapter(Context context, FragmentManager fm, List<String> titles) {
		super(fm);
		this.context = context;
		this.fragmentManager = fm;
		this.titles = titles;
	}

	private boolean isTitleMissing() {
		return titles == null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return isTitleMissing() ? "" : titles.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every fragment as moved makes the pager drop and re-add all its pages on each
		// notifyDataSetChanged instead of keeping them in place.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public void update(Observable observable, Object data) {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return isTitleMissing() ? 0 : titles.size();
	}

}
