/*
 * Shows the blood-pressure data center: a three-tab pager (trend, statistics, list) under a custom
 * action bar with back, measure and share buttons. onCreateView binds the views and registers the
 * page listener. onActivityCreated builds the adapter once over the fixed fragments array, and
 * refreshData installs the action bar. Clicks go to the activity's goBack, to the measure screen,
 * or to the onShareDone of whichever fragment currentPage points at.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodpressure.adapter.BloodPressurePagerAdapter;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.StateChecks;
import com.sellarel.mcloud.R;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabIndicator;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

import java.util.ArrayList;

/**
 * The host must be a MeasureDataActivity: onAttach casts to it, and refreshData, onClick and
 * startMeasure then use it without further checks.
 */
public class BloodPressureDataCenterFragment extends BaseFragment implements OnClickListener {
	/**
	 * Order must match the tab titles built in setupPager: trend, statistics, then the list at
	 * index 2. currentPage indexes this array directly.
	 */
	private Fragment[] fragments = new Fragment[] { new BloodPressureTrendFragment(),
			new BloodPressureStatisticsFragment(), new BloodPressureHistoryFragment2() };

	/**
	 * Created once in setupPager and reused by later calls, so the same fragment instances stay
	 * behind the tabs.
	 */
	private BloodPressurePagerAdapter adapter;
	private TabIndicator indicator;
	private PageEnableViewPager viewPager;

	private boolean loaded = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MeasureDataActivity) getActivity();
	}

	private MeasureDataActivity activity;

	private ImageButton shareButton;

	@Override
	protected void refreshData() {
		// Inflates a fresh bar on every call and replaces whatever custom view was set before, so
		// this fragment's bar overwrites that of any screen shown earlier.
		ActionBar actionBar = activity.getSupportActionBar();

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		View actionbarView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

		ImageButton leftBtn = (ImageButton) actionbarView.findViewById(R.id.actionbar_left);
		StateChecks.checkNotNullState(activity, "mdActivity");

		ImageButton vImageBrandLogo = (ImageButton) actionbarView.findViewById(R.id.actionbar_right_measure);
		shareButton = (ImageButton) actionbarView.findViewById(R.id.actionbar_right);

		leftBtn.setImageResource(R.drawable.public_ic_back);
		vImageBrandLogo.setImageResource(R.drawable.selector_actionbar_bp_data_center);
		shareButton.setImageResource(R.drawable.detailsoftheresultsview_ic_share);

		leftBtn.setOnClickListener(this);
		vImageBrandLogo.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		TextView txTitleTextView = (TextView) actionbarView.findViewById(R.id.actionbar_title);
		txTitleTextView.setText(R.string.module_bloodpressure);
		// The title is clickable only in debug builds, where a click makes the trend tab reload
		// from the server.
		if (AppConfig.DEBUG) {
			txTitleTextView.setOnClickListener(this);
		}
		actionBar.setCustomView(actionbarView, layoutParams);

		// With DISPLAY_SHOW_CUSTOM as the only option, the standard title and home views are
		// hidden and only the custom layout is shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		// The custom view's parent is cast to Toolbar. Zeroing its insets lets the custom layout
		// span the full width instead of starting after the default left inset.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bloodpressure_datacenter, container, false);
		indicator = (TabPageRecordIndicator) view.findViewById(R.id.indicator);
		viewPager = (PageEnableViewPager) view.findViewById(R.id.viewpager);
		// Swipe paging is turned off, so the page changes only through the indicator, whose
		// listener is then the only thing that updates currentPage.
		viewPager.setPagingEnabled(false);
		// This must run after indicator is assigned, because it registers the listener on it.
		trackCurrentPage();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupPager();
	}

	private void setupPager() {
		if (getActivity() != null) {
			// On a later call, for example when the view is recreated, no new adapter is built;
			// the existing one and its fragments are attached to the new pager.
			if (adapter == null) {
				ArrayList<String> list = new ArrayList<String>();
				list.add(getString(R.string.data_curve));
				list.add(getString(R.string.data_stat));
				list.add(getString(R.string.data_list));

				adapter = new BloodPressurePagerAdapter(getActivity(), getChildFragmentManager(), list);
				adapter.setFragments(fragments);
				viewPager.setAdapter(adapter);
				indicator.setViewPager(viewPager);
			}

			viewPager.setAdapter(adapter);
			// With three pages, a limit of 2 keeps both other pages retained from any position.
			// For example, on page 0, pages 1 and 2 stay alive, so the fragment behind the current
			// tab is in place when onShareDone is called.
			viewPager.setOffscreenPageLimit(2);
			indicator.setViewPager(viewPager);
			indicator.populate();
		}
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
			performRightAction();
			break;
		case R.id.actionbar_title:
			if (AppConfig.DEBUG) {
				// Index 0 is the trend fragment, following the order of the fragments array.
				Fragment fragment = adapter.getFragments()[0];
				if (fragment instanceof BloodPressureTrendFragment) {
					((BloodPressureTrendFragment) fragment).refreshFromServer();
				}
			}

		default:
			break;
		}
	}

	/**
	 * 跳转到血压测量页
	 * 
	 */
	private void startMeasure() {
		MeasureActivity.start(activity, MeasureProxies.getModuleByDevice(MeasureDevice2.BP)
				.getMeasureFragmentProxy(), false);
	}

	/**
	 * Starts at 0 to match the pager's first page and is changed only by onPageSelected. It is
	 * used as an index into the adapter's fragments.
	 */
	private int currentPage = 0;

	private void trackCurrentPage() {
		indicator.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				BloodPressureDataCenterFragment.this.currentPage = position;
			}
		});
	}

	private void performRightAction() {
		Fragment fragment = adapter.getFragments()[currentPage];
		// Every page except the list needs a connection to share, and an error dialog is shown
		// instead when there is none.
		if (!(fragment instanceof BloodPressureHistoryFragment2) && !NetworkUtils.isConnected(getActivity())) {
			ErrorDialogHelper.showErrorDialog(getActivity(), 13, 18100, true);
		} else if (fragment instanceof BloodPressureTrendFragment) {
			((BloodPressureTrendFragment) fragment).onShareDone();
		} else if (fragment instanceof BloodPressureStatisticsFragment) {
			((BloodPressureStatisticsFragment) fragment).onShareDone();
		} else if (fragment instanceof BloodPressureHistoryFragment2) {
			((BloodPressureHistoryFragment2) fragment).onShareDone();
		}
	}
}
