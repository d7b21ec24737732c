/*
 * Pages a ViewPager through fragments taken from a caller-supplied array, with the page count and
 * titles coming from tabTitles. setFragments must be called before the pager asks for a page, and
 * the array must hold at least as many fragments as there are titles.
 */
package com.sellarel.medication.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 按标题列表分页显示 Fragment 的适配器
 */
public class MedicationPagerAdapter extends FragmentStatePagerAdapter {
	protected Context context;
	public ArrayList<String> tabTitles = new ArrayList<String>();
	/**
	 * Holds up to five fragments; the pager takes pages from here by position rather than creating
	 * them.
	 */
	private Fragment[] fragments;

	public MedicationPagerAdapter(Context context, FragmentManager fm, ArrayList<String> tabTitles) {
		super(fm);
		this.context = context;
		this.tabTitles = tabTitles;
	}

	public void setFragments(Fragment[] fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int i) {
		Fragment fragment = null;
		// Positions 0 to 4 map straight to array indexes; any other position returns null.
		switch (i) {
		case 0:
			fragment = fragments[0];
			break;
		case 1:
			fragment = fragments[1];
			break;
		case 2:
			fragment = fragments[2];
			break;
		case 3:
			fragment = fragments[3];
			break;
		case 4:
			fragment = fragments[4];
			break;
		default:
			break;
		}
		return fragment;
	}

	/**
	 * 返回 POSITION_NONE，刷新时重新创建所有页面。
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// The count follows the titles, so a title without a matching fragment would index past
		// the array.
		return tabTitles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return tabTitles.get(position);
	}
}
