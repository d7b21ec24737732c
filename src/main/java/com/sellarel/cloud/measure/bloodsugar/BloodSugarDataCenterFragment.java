/*
 * Hosts the blood sugar data center: a custom action bar and a four-page pager with tabs for
 * table, trend, statistics and list. onCreateView builds or recovers the page fragments,
 * onActivityCreated defers pager setup through two posts, and onDestroyView drops the fields tied
 * to the view. The tab listener keeps currentPage up to date so the share button can forward to
 * the visible page's ShareCallback. Every page except the list requires a network connection to
 * share.
 */
package com.sellarel.cloud.measure.bloodsugar;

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
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodsugar.adapter.BloodSugarPagerAdapter;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarCacheController;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.R;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabIndicator;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

import java.util.ArrayList;

public class BloodSugarDataCenterFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Created on the thread that builds the fragment; setupPager posts its inner work through this
	 * handler.
	 */
	private Handler handler = new Handler();
	private MeasureDataActivity activity;
	private PageEnableViewPager viewPager;
	private TabIndicator tabIndicator;
	private ArrayList<Fragment> fragments;
	// 当前选中的标签页
	private int currentPage = 0;
	private BloodSugarPagerAdapter pagerAdapter;
	private ImageButton shareButton;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Casts getActivity(), so the host must be a MeasureDataActivity or this throws
		// ClassCastException.
		this.activity = (MeasureDataActivity) getActivity();
	}

	@Override
	protected void refreshData() {
		ActionBar actionBar = activity.getSupportActionBar();
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		View actionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
		TextView title = (TextView) actionBarView.findViewById(R.id.actionbar_title);
		// back button
		ImageButton actionbar_left = (ImageButton) actionBarView.findViewById(R.id.actionbar_left);
		ImageButton actionbar_right_measure = (ImageButton) actionBarView
				.findViewById(R.id.actionbar_right_measure);
		shareButton = (ImageButton) actionBarView.findViewById(R.id.actionbar_right);
		title.setText(R.string.module_bloodsugar);
		actionbar_left.setImageResource(R.drawable.public_ic_back);
		actionbar_right_measure.setImageResource(R.drawable.selector_actionbar_bp_data_center);
		shareButton.setImageResource(R.drawable.detailsoftheresultsview_ic_share);

		// In debug builds a title tap asks ModuleManager for the current account's blood sugar
		// module and refreshes its cache. Only the result's error code and message are logged.
		if (AppConfig.DEBUG) {
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BloodSugarCacheController cacheController = ((BloodSugarModule) ModuleManager
							.getInstance().createModule(AccountProxy.getInstance().getCurrentAccount(),
									BloodSugarModule.class.getCanonicalName(), true)).getCacheController();
					cacheController.refresh(null, null, new TaskCallback() {
						@Override
						public void onPostExecute(int progress, TaskResult result) {
							super.onPostExecute(progress, result);
							Log.d(BloodSugarTrendFragment.class.getSimpleName(), "请求服务端数据 >>code:" + result.getErrorCode()
									+ "msg:" + result.getErrorMessage());
						}
					});
				}
			});
		}

		actionbar_left.setOnClickListener(this);
		actionbar_right_measure.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		actionBar.setCustomView(actionBarView, layoutParams);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);

		// Zeroing the insets lets the custom view span the whole toolbar. The cast assumes the
		// custom view's parent is a Toolbar.
		if (actionBar.getCustomView() != null) {
			ViewParent viewParent = actionBar.getCustomView().getParent();
			if (viewParent != null) {
				Toolbar parent = (Toolbar) viewParent;
				parent.setContentInsetsAbsolute(0, 0);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The page order (table, trend, statistics, list) must match the title order built in
		// setupPager. share and currentPage index into this list.
		BloodSugarHistoryFragment2 tableFragment = new BloodSugarHistoryFragment2();
		// Only the table and list pages get an argument with a key, and the trend and statistics
		// pages get none.
		Bundle args1 = new Bundle();
		args1.putString("bs_table", "data_bs_table");
		tableFragment.setArguments(args1);

		BloodSugarListFragment listFragment = new BloodSugarListFragment();
		Bundle args2 = new Bundle();
		args2.putString("bs_list", "data_bs_list");
		listFragment.setArguments(args2);

		fragments = new ArrayList<>();
		fragments.add(tableFragment);
		fragments.add(new BloodSugarTrendFragment());
		fragments.add(new BloodSugarStatisticsFragment());
		fragments.add(listFragment);

		View v = inflater.inflate(R.layout.fragment_bloodsugar_datacenter, null);
		tabIndicator = (TabPageRecordIndicator) v.findViewById(R.id.indicator);
		viewPager = (PageEnableViewPager) v.findViewById(R.id.viewpager);
		// The pages of an earlier view (a turned screen brings them back) stay in the child manager
		// under the pager's tags, and the adapter takes them before the list: they are listed
		// instead, and detached until the adapter attaches them to the new pager.
		for (int i = 0; i < fragments.size(); i++) {
			// The tag built here has the form android:switcher:<pager id>:<index>, so a match at
			// index i replaces the freshly made fragment at that same index.
			Fragment kept = getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + i);
			if (kept != null) {
				fragments.set(i, kept);
				// commitNowAllowingStateLoss applies the detach at once and does not throw if
				// state has already been saved.
				getChildFragmentManager().beginTransaction().detach(kept).commitNowAllowingStateLoss();
			}
		}
		viewPager.setPagingEnabled(false);
		// This must run after tabIndicator is assigned above, because it registers its listener on
		// the indicator.
		trackCurrentPage();
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupPager();
	}

	// 界面就绪后初始化标签页与适配器
	private void setupPager() {
		if (getActivity() != null) {
			// The decor-view post runs the work on the UI thread once the decor view can run it,
			// and the inner handler post adds one more trip through the message queue.
			getActivity().getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					handler.post(new Runnable() {

						@Override
						public void run() {

							// The view went before this ran (a quick back press or a turn).
							if (tabIndicator == null) {
								return;
							}
							// The adapter is created once for each view (onDestroyView drops it, as a
							// turned screen has a new child manager); later calls only reattach it
							// and refresh the tabs.
							if (pagerAdapter == null) {
								ArrayList<String> titles = new ArrayList<>();
								titles.add(getString(R.string.data_table));
								titles.add(getString(R.string.data_curve));
								titles.add(getString(R.string.data_stat));
								titles.add(getString(R.string.data_list));

								pagerAdapter = new BloodSugarPagerAdapter(getActivity(), getChildFragmentManager(),
										titles);

								pagerAdapter.setFragments(fragments);

								viewPager.setAdapter(pagerAdapter);
								// Keeps one page on each side of the current page alive.
								viewPager.setOffscreenPageLimit(1);
								tabIndicator.setViewPager(viewPager);
							}

							// These lines run on every pass, so a repeat call rebinds the same
							// adapter and rebuilds the tabs.
							viewPager.setAdapter(pagerAdapter);

							tabIndicator.setViewPager(viewPager);
							tabIndicator.populate();
						}
					});
				}
			});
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
			share();
			break;
		}
	}

	private void startMeasure() {
		// Opens MeasureActivity with the measure fragment proxy of the module found for device BS.
		MeasureActivity.start(activity, MeasureProxies.getModuleByDevice(MeasureDevice2.BS).getMeasureFragmentProxy(),
				false);
	}

	private void trackCurrentPage() {

		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// currentPage changes only here, and share reads it to pick the page.
				currentPage = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing fragments also empties the list handed to the adapter. Nulling tabIndicator
		// makes a pending setupPager run return early.
		fragments.clear();
		fragments = null;
		tabIndicator = null;
		pagerAdapter = null;
	}

	private void share() {
		// The list page shares without a network check. Any other page shows error dialog 13/18100
		// and returns when there is no connection. Every page must implement ShareCallback, or the
		// cast throws.
		if (fragments.get(currentPage) instanceof BloodSugarListFragment) {
			((ShareCallback) fragments.get(currentPage)).onShareDone();
		} else {
			if (!NetworkUtils.isConnected(getActivity())) {
				ErrorDialogHelper.showErrorDialog(getActivity(), 13, 18100, true);
				return;
			}
			((ShareCallback) fragments.get(currentPage)).onShareDone();
		}
	}

}
