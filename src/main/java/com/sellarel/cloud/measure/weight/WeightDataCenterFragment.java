/*
 * Hosts the weight data center inside MeasureDataActivity: a trend page and a history page in a
 * ViewPager with swiping turned off, switched through a tab indicator. A custom action bar offers
 * back, start-measurement and share buttons. currentPage is updated from the indicator's page
 * callbacks, and share uses it to pick which page handles the share. The view must be built in
 * onCreateView before onActivityCreated attaches the adapter in setupPager.
 */
package com.sellarel.cloud.measure.weight;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.contact.controller.ContactPersonController;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.weight.adapter.WeightFragmentPagerAdapter;
import com.sellarel.cloud.measure.weight.controller2.WeightPageFactory;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.BuildConfig;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

import java.util.ArrayList;

public class WeightDataCenterFragment extends BaseFragment implements
		View.OnClickListener {

	private PageEnableViewPager viewPager;
	private TabPageRecordIndicator indicator;
	private WeightFragmentPagerAdapter pagerAdapter;
	private MeasureDataActivity dataActivity;
	private ImageButton share;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private int currentPage = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Any host that is not a MeasureDataActivity throws ClassCastException here.
		dataActivity = (MeasureDataActivity) getActivity();
	}

	@Override
	protected void refreshData() {
		ActionBar actionBar = dataActivity.getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER);

		View actionbarView = LayoutInflater.from(getActivity()).inflate(
				R.layout.custom_actionbar_with_image, null);
		TextView actionbarTitle = (TextView) actionbarView
				.findViewById(R.id.actionbar_title);
		ImageButton leftButton = (ImageButton) actionbarView
				.findViewById(R.id.actionbar_left);
		ImageButton reconnectButton = (ImageButton) actionbarView
				.findViewById(R.id.actionbar_right_measure);
		share = (ImageButton) actionbarView.findViewById(R.id.actionbar_right);

		actionbarTitle.setText(R.string.module_weight);
		leftButton.setImageResource(R.drawable.public_ic_back);
		reconnectButton.setImageResource(R.drawable.selector_actionbar_bp_data_center);
		share.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
		// In debug builds only, tapping the title forces a refresh of the weight module's cache
		// controller, which is cast to PagingDataController.
		if (BuildConfig.DEBUG) {
			actionbarTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((PagingDataController) ModuleManager.getInstance()
							.getModule(AccountProxy.getInstance().getCurrentAccount(), MeasureDevice2.WEIGHT)
							.getCacheController()).refresh(null, null, null);
				}
			});
		}
		leftButton.setOnClickListener(this);
		reconnectButton.setOnClickListener(this);
		share.setOnClickListener(this);

		actionBar.setCustomView(actionbarView, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// Clears the Toolbar content insets so the custom view spans the full width; the cast
		// assumes the parent is a Toolbar.
		if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Order must match the titles in setupPager: index 0 is the trend page (曲线), index 1 the
		// history page (列表); share() indexes this list by page.
		fragments.add(new WeightTrendFragment());
		fragments.add(new WeightHistoryFragment());

		// Inflated without a parent, so the root's layout params come from the fragment container.
		View view = inflater.inflate(R.layout.fragment_bloodoxygen_datacenter,
				null);
		indicator = (TabPageRecordIndicator) view.findViewById(R.id.indicator);
		viewPager = (PageEnableViewPager) view.findViewById(R.id.viewpager);

		// 禁止滑动
		viewPager.setPagingEnabled(false);

		// Must run after indicator is looked up above, since the listener is set on it.
		trackCurrentPage();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupPager();
	}

	private void setupPager() {
		// Returns early when the fragment is not attached, since the adapter needs the activity.
		if (getActivity() == null) {
			return;
		}

		// The adapter is built once and kept, but it is set on every call so a newly inflated
		// ViewPager also gets it.
		if (null == pagerAdapter) {
			ArrayList<String> titles = new ArrayList<String>();
			titles.add("曲线");
			titles.add("列表");
			pagerAdapter = new WeightFragmentPagerAdapter(getActivity(),
					getChildFragmentManager(), titles);
			pagerAdapter.setFragments(fragments);
			viewPager.setAdapter(pagerAdapter);
			indicator.setViewPager(viewPager);
		}
		viewPager.setAdapter(pagerAdapter);
		indicator.setViewPager(viewPager);
		indicator.populate();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			dataActivity.goBack();// 点击左边的返回键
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

		// Gets the weight page factory, sets the user's own contact on it, and starts
		// MeasureActivity with it.
		WeightPageFactory proxy = (WeightPageFactory)
				MeasureProxies.getModuleByDevice(MeasureDevice2.WEIGHT)
				.getMeasureFragmentProxy();

		proxy.updateContactPerson(ContactPersonController.createSelfContact());

		MeasureActivity.start(dataActivity, proxy, false);
	}

	private void trackCurrentPage() {

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only page selection is recorded; currentPage starts at 0, so sharing before any
				// tab change uses the trend page.
				currentPage = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	private void share() {
		// Every page must implement ShareCallback or this cast throws; currentPage 1 calls
		// onShareDone on WeightHistoryFragment.
		ShareCallback shareCallback = (ShareCallback) fragments
				.get(currentPage);
		shareCallback.onShareDone();
	}
}
