/*
 * Shows a hemodialysis data center inside a MeasureDataActivity as two pages, a table and a trend,
 * held in a ViewPager that cannot be swiped and is switched through a TabPageRecordIndicator.
 * onAttach keeps the host activity, and onCreateView builds the tab list and wires the adapter and
 * indicator to the pager. refreshData installs a custom action bar whose back button finishes the
 * activity and whose right image button starts a new hemodialysis measurement. When the
 * "hide_add_btn" argument is true, that right button is left as the layout defines it, with no
 * image or click listener set.
 */
package com.sellarel.cloud.measure.hemodialysis;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.extraneal.adapter.TabPagerAdapter;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.StateChecks;
import com.sellarel.mcloud.R;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

import java.util.ArrayList;
import java.util.List;

public class HemodialysisDataCenterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Host activity, cast in onAttach; refreshData and onClick both use it, so attaching to any
	 * other activity type fails with a ClassCastException.
	 */
	private MeasureDataActivity activity;
	private List<TabPagerAdapter.TabItem> tabs = new ArrayList<>();

	private TabPageRecordIndicator indicator;
	private PageEnableViewPager viewPager;
	private TabPagerAdapter pagerAdapter;

	public static HemodialysisDataCenterFragment newInstance(Bundle bundle) {
		HemodialysisDataCenterFragment fragment = new HemodialysisDataCenterFragment();
		// Arguments are set only for a non-null bundle, so getArguments can return null;
		// refreshData checks for that case.
		if (bundle != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		this.activity = (MeasureDataActivity) activity;
	}

	@Override
	protected void refreshData() {
		ActionBar actionBar = activity.getSupportActionBar();
		ActionBar.LayoutParams customParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View customActionbar = LayoutInflater.from(getActivity()).inflate(
				R.layout.actionbar_with_text, null);
		ImageButton actionbarLft = (ImageButton) customActionbar.findViewById(R.id.actionbar_left);
		TextView actionbarRt = (TextView) customActionbar.findViewById(R.id.actionbar_right);
		ImageView actionbarRightInput = (ImageView) customActionbar.findViewById(R.id.actionbar_right_input);
		TextView actionbarTtl = (TextView) customActionbar.findViewById(R.id.actionbar_title);

		// Confirms the reference stored in onAttach is present before this fragment registers
		// click listeners that call into it.
		StateChecks.checkNotNullState(activity, "mdActivity");
		actionbarLft.setImageResource(R.drawable.public_ic_back);
		actionbarLft.setOnClickListener(this);

		Bundle args = getArguments();
		// Defaults to showing the add button when there are no arguments or the key is absent.
		boolean hideAddBtn = false;
		if (args != null) {
			hideAddBtn = args.getBoolean("hide_add_btn", false);
		}
		if (!hideAddBtn) {
			actionbarRt.setText("");
			actionbarRt.setVisibility(View.GONE);
			actionbarRightInput.setVisibility(View.VISIBLE);
			actionbarRightInput.setImageResource(R.drawable.selector_actionbar_bp_data_center);
			actionbarRightInput.setOnClickListener(this);
		}

		actionbarTtl.setText("");

		actionBar.setCustomView(customActionbar, customParams);
		// setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM alone, so the
		// home-as-up flag has to be switched back on by the next call.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The custom view's parent is the support Toolbar; clearing its content insets lets the
		// custom bar span the full width instead of starting after the default start inset.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar tb = (Toolbar) actionBar.getCustomView().getParent();
			tb.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_extraneal_data_center, container, false);
		indicator = (TabPageRecordIndicator) rootView.findViewById(R.id.indicator);
		viewPager = (PageEnableViewPager) rootView.findViewById(R.id.viewpager);
		// Swiping is off, so pages change only through the indicator.
		viewPager.setPagingEnabled(false);
		createTabItems();
		setupViewPager();
		return rootView;
	}

	private void createTabItems() {
		// Clearing first keeps a recreated view from appending a second table and trend tab to the
		// list kept in the field.
		tabs.clear();
		TabPagerAdapter.TabItem item0 = new TabPagerAdapter.TabItem();
		item0.fragment = HemodialysisTableFragment.newInstance();
		item0.title = ("");
		tabs.add(item0);
		TabPagerAdapter.TabItem item1 = new TabPagerAdapter.TabItem();
		item1.fragment = HemodialysisTrendFragment.newInstance();
		item1.title = ("");
		tabs.add(item1);
	}

	private void setupViewPager() {
		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
		pagerAdapter.setTabs(tabs);
		viewPager.setAdapter(pagerAdapter);
		indicator.setViewPager(viewPager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_left:
				activity.finish();
				break;
			case R.id.actionbar_right_input://开始测量
				// Opens the measurement screen with the measure fragment proxy of the module
				// registered for the HD device.
				MeasureActivity.start(activity,
						MeasureProxies.getModuleByDevice(MeasureDevice2.HD).getMeasureFragmentProxy(), true);
				break;
		}
	}
}
