/*
 * Builds the urinalysis data-center screen: a custom action bar with back, measure and share
 * buttons above a three-page pager of trend, statistics and history fragments, with paging turned
 * off on the pager. onCreateView creates the page fragments once and wires the views.
 * onActivityCreated attaches the adapter after two deferred posts, and refreshData installs the
 * action bar. The indicator's page-selection callback records the current index, which the share
 * button uses to pick the page that handles sharing.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.eartemperature.adapter.EarTemperaturePagerAdapter;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabIndicator;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

import java.util.ArrayList;

public class UrinaDataCenterFragment extends BaseFragment
		implements View.OnClickListener {

	/**
	 * Filled only while empty, so when the view is rebuilt on a retained instance the same three
	 * fragments are reused rather than added again.
	 */
	private ArrayList<Fragment> pageFragments = new ArrayList<Fragment>();

	/**
	 * Set in onAttach by casting the host; any host other than MeasureDataActivity makes that cast
	 * throw ClassCastException.
	 */
	private MeasureDataActivity activity;
	private TabIndicator indicator;
	private PageEnableViewPager viewPager;

	private Handler handler = new Handler();

	private EarTemperaturePagerAdapter pagerAdapter;
	/**
	 * Index into pageFragments for shareCurrentPage; stays 0, the trend page, until the indicator
	 * reports a selection.
	 */
	private int currentPage = 0;
	private ImageButton rightButton;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MeasureDataActivity) getActivity();
	}

	@Override
	protected void refreshData() {
		// Replaces the action bar content with a new custom view each time it runs; all three
		// buttons report to onClick, which tells them apart by view id.
		ActionBar actionBar = activity.getSupportActionBar();

		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View actionbarView = LayoutInflater.from(getActivity()).inflate(
				R.layout.custom_actionbar_with_image, null);

		TextView title = (TextView) actionbarView
				.findViewById(R.id.actionbar_title);
		ImageButton left = (ImageButton) actionbarView
				.findViewById(R.id.actionbar_left);
		ImageButton recipeMenu = (ImageButton) actionbarView
				.findViewById(R.id.actionbar_right_measure);
		rightButton = (ImageButton) actionbarView
				.findViewById(R.id.actionbar_right);

		title.setText(R.string.module_urinalysis);
		left.setImageResource(R.drawable.public_ic_back);
		recipeMenu.setImageResource(R.drawable.settingview_navibar_ic_detect);
		rightButton.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
		left.setOnClickListener(this);
		recipeMenu.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		actionBar.setCustomView(actionbarView, layoutParams);

		// With DISPLAY_SHOW_CUSTOM as the only flag, the title and home views are hidden and only
		// the custom view shows.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		// When the action bar sits on a Toolbar, clearing its content insets lets the custom view
		// reach both edges; the cast assumes the parent is a Toolbar.
		if (actionBar.getCustomView() != null
				&& actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Guards against appending a second set of three pages when onCreateView runs again.
		if (pageFragments.isEmpty()) {
			// This page order must match the titles added in setupPager and the index shareCurrentPage
			// uses.
			pageFragments.add(UrinalysisTrendFragment.newInstance());

			Fragment fraStat = new UrinalysisStatisticFragment();
			Bundle argumentStat = new Bundle();
			argumentStat.putString("data_stat", "data_stat");
			fraStat.setArguments(argumentStat);
			pageFragments.add(fraStat);

			Fragment fraHistory = new UrinalysisHistoryFragment();
			Bundle argumentList = new Bundle();
			argumentList.putString("data_list", "data_list");
			fraHistory.setArguments(argumentList);
			pageFragments.add(fraHistory);
		}

		View view = inflater.inflate(R.layout.fragment_bloodoxygen_datacenter,
				null);
		indicator = (TabPageRecordIndicator) view
				.findViewById(R.id.indicator);
		viewPager = (PageEnableViewPager) view.findViewById(R.id.viewpager);
		viewPager.setPagingEnabled(false);
		// Must follow the findViewById that sets indicator, since it installs a listener on that
		// field.
		trackCurrentPage();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is not attached here. setupPager defers that work through two posts.
		setupPager();
	}

	private void setupPager() {
		if (getActivity() == null) {
			return;
		}
		// The decor-view post and then the handler post push adapter setup to later main-thread
		// turns instead of running it inside onActivityCreated.
		getActivity().getWindow().getDecorView().post(new Runnable() {

			@Override
			public void run() {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The adapter is built once; on a later pass, such as after the view is
						// recreated, only the block below runs, attaching the existing adapter to
						// the new pager and indicator.
						if (pagerAdapter == null) {
							ArrayList<String> titles = new ArrayList<String>();
							titles.add(getString(R.string.data_curve));
							titles.add(getString(R.string.data_stat));
							titles.add(getString(R.string.data_list));

							pagerAdapter = new EarTemperaturePagerAdapter(
									getActivity(),
									getChildFragmentManager(), titles);
							pagerAdapter.setFragments(pageFragments);
							viewPager.setAdapter(pagerAdapter);
							indicator.setViewPager(viewPager);
						}
						viewPager.setAdapter(pagerAdapter);
						// A limit of 2 keeps every page alive: from page 0, pages 1 and 2 are both
						// within two of the current page.
						viewPager.setOffscreenPageLimit(2);
						indicator.setViewPager(viewPager);
						indicator.populate();
					}
				});

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			activity.goBack();
			break;
		case R.id.actionbar_right_measure:
			startMeasure();
			break;
		case R.id.actionbar_right:
			shareCurrentPage();
			break;
		default:
			break;
		}
	}

	private void startMeasure() {
		MeasureActivity.start(activity,
				MeasureProxies.getModuleByDevice(MeasureDevice2.URINE)
						.getMeasureFragmentProxy(), true);
	}

	private void trackCurrentPage() {
		// Page selection is observed through the indicator rather than directly on the pager.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int index) {
				currentPage = index;
				Log.w("kim", "获取的位置" + index);
			}
		});
	}

	/**
	 * The fragment at currentPage must implement ShareCallback or the cast throws
	 * ClassCastException.
	 */
	private void shareCurrentPage() {
		((ShareCallback) pageFragments.get(currentPage)).onShareDone();
	}
}
