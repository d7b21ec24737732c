/*
 * Shows the blood-oxygen data center: a ViewPager with swiping turned off holds three child
 * fragments (trend, statistics and history) labelled by a tab indicator. A custom action bar
 * offers back, a new measurement and sharing. In debug builds, tapping the title refreshes the
 * module's cache controller and logs the result. The views are found in onCreateView, and the
 * pager is wired in onActivityCreated. The indicator's page listener stores the selected page in
 * currentPage, which share() uses to pick the fragment to share.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.framework.AppConfig;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.StateChecks;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodoxygen.adapter.BloodOxygenPagerAdapter;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenController;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.mcloud.R;
import com.sellarel.widget.viewpager.PageEnableViewPager;
import com.sellarel.widget.viewpager.TabPageRecordIndicator;

import java.util.ArrayList;

/**
 * 【血氧数据中心】
 * <p>
 * {@link AppConfig#DEBUG}为真时，点击标题请求服务端数据。
 * 
 */
public class BloodOxygenDataFragment extends BaseFragment implements View.OnClickListener {
	// View
	private PageEnableViewPager viewPager;
	private TabPageRecordIndicator tabIndicator;
	private BloodOxygenPagerAdapter pagerAdapter;
	/**
	 * Set in onAttach from getActivity() by a cast, so the host must be a MeasureDataActivity.
	 */
	private MeasureDataActivity activity;
	private ImageButton mActionBar_Share_IB;

	/**
	 * Order must match the indicator titles in setupPager(): curve, statistics, list. share()
	 * indexes this array by the current page.
	 */
	private Fragment[] fragments = new Fragment[] { new BloodOxygenTrendFragment(), new BloodOxygenStatisticsFragment(),
			new BloodOxygenHistoryFragment2() };

	/**
	 * Starts at 0, the curve page, and changes only through the indicator's listener.
	 */
	private int currentPage = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MeasureDataActivity) getActivity();
	}

	@Override
	protected void refreshData() {

		ActionBar mActionBar = activity.getSupportActionBar();
		ActionBar.LayoutParams mActionBarLayoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

		View mView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);

		StateChecks.checkNotNullState(activity, "mdActivity");
		ImageButton mActionBar_Left_IB = (ImageButton) mView.findViewById(R.id.actionbar_left);
		ImageButton mActionBar_BP_Data_Center = (ImageButton) mView.findViewById(R.id.actionbar_right_measure);
		mActionBar_Share_IB = (ImageButton) mView.findViewById(R.id.actionbar_right);
		mActionBar_Left_IB.setImageResource(R.drawable.public_ic_back);
		mActionBar_BP_Data_Center.setImageResource(R.drawable.selector_actionbar_bp_data_center);
		mActionBar_Share_IB.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
		mActionBar_Left_IB.setOnClickListener(this);
		mActionBar_BP_Data_Center.setOnClickListener(this);
		mActionBar_Share_IB.setOnClickListener(this);

		TextView mActionbar_TV = (TextView) mView.findViewById(R.id.actionbar_title);
		// Debug only: the tap creates or gets the oxygen module for the current account and asks
		// its cache controller to refresh. The callback only logs the returned code and message.
		if (AppConfig.DEBUG) {
			mActionbar_TV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BloodOxygenModule presenter = (BloodOxygenModule) ModuleManager.getInstance().createModule(
							AccountProxy.getInstance().getCurrentAccount(),
							BloodOxygenModule.class.getCanonicalName(), true);

					BloodOxygenController c = presenter.getCacheController();
					c.refresh(null, null, new TaskCallback() {
						@Override
						public void onPostExecute(int code, TaskResult result) {
							super.onPostExecute(code, result);
							Log.d(BloodOxygenTrendFragment.class.getSimpleName(), "请求服务端数据 >>code:"
									+ result.getErrorCode() + "msg:" + result.getErrorMessage());
						}
					});
				}
			});
		}
		mActionbar_TV.setText(R.string.module_bloodoxygen);

		mActionBar.setCustomView(mView, mActionBarLayoutParams);
		// 16 is ActionBar.DISPLAY_SHOW_CUSTOM, so only the custom view shows.
		mActionBar.setDisplayOptions(16);
		mActionBar.setDisplayShowCustomEnabled(true);
		// 去除toolBar左右边距
		if (mActionBar.getCustomView() != null && mActionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) (mActionBar.getCustomView().getParent());
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_bloodoxygen_datacenter, container, false);
		tabIndicator = (TabPageRecordIndicator) view.findViewById(R.id.indicator);
		viewPager = (PageEnableViewPager) view.findViewById(R.id.viewpager);
		// Swiping is off on the pager itself; setupPager() binds it to the indicator.
		viewPager.setPagingEnabled(false);

		// Attaches the listener that keeps currentPage up to date for share(), before setupPager()
		// sets the adapter.
		trackCurrentPage();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupPager();

	}

	private void setupPager() {
		// Returns when detached, because getString() and the child fragment manager need an
		// attached activity.
		if (getActivity() == null) {
			return;
		}
		// The adapter is built once. Later calls reuse it and only rebind the pager and indicator,
		// so the page fragments are not recreated.
		if (pagerAdapter == null) {
			ArrayList<String> indicatorList = new ArrayList<String>();
			indicatorList.add(getString(R.string.data_curve));
			indicatorList.add(getString(R.string.data_stat));
			indicatorList.add(getString(R.string.data_list));

			pagerAdapter = new BloodOxygenPagerAdapter(getActivity(), getChildFragmentManager(), indicatorList);
			pagerAdapter.setFragments(fragments);
			viewPager.setAdapter(pagerAdapter);
			tabIndicator.setViewPager(viewPager);
		}
		viewPager.setAdapter(pagerAdapter);
		// With three pages, a limit of 2 keeps every page alive: from page 0 both pages 1 and 2
		// are within reach, and the same holds from page 2.
		viewPager.setOffscreenPageLimit(2);
		tabIndicator.setViewPager(viewPager);
		tabIndicator.populate();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_left:
			activity.goBack();
			break;
		case R.id.actionbar_right_measure:
			this.startMeasure();
			break;
		case R.id.actionbar_right:
			share();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the page fragments; share() indexes this array, so it only works before
		// destroy.
		fragments = null;
	}

	private void startMeasure() {
		// Opens the measure screen with the oxygen module's measure fragment proxy.
		MeasureActivity.start(activity, MeasureProxies.getModuleByDevice(MeasureDevice2.OXY).getMeasureFragmentProxy(), false);

	}

	private void trackCurrentPage() {
		tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				currentPage = arg0;
			}
		});

	}

	private void share() {
		// The history page shares without a network check; the other two need a connection or an
		// error dialog appears. Every page must implement ShareCallback for the cast to succeed.
		if (fragments[currentPage] instanceof BloodOxygenHistoryFragment2 || NetworkUtils.isConnected(getActivity())) {
			((ShareCallback) fragments[currentPage]).onShareDone();
		} else {

			ErrorDialogHelper.showErrorDialog(getActivity(), 13, 18100, true);
		}
	}

}
