/*
 * Shows the fetal heart history from the FH module's cache controller as a month-grouped
 * expandable list, with a date switch choosing which period's statistics are filled. The
 * controller owns both the group list and the child list; the adapter, the click handlers and
 * delete all read those same lists by position. onAttach must run before onActivityCreated,
 * because it sets the controller, and onCreateView must run before it too, because it finds the
 * views. Child clicks open a record's detail, long presses confirm and delete, and global property
 * events refill the statistics for the date shown.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.fetalheart.adapter.FetalHeartListExpandableAdapter;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartController;
import com.sellarel.cloud.measure.fetalheart.share.external.FetalHeartListShare;
import com.sellarel.cloud.widget.DateSwitchView;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.List;

/**
 * 胎心的数据中心：按月分组的历史记录（每月的次数与异常次数），可切换年份；点击一条打开详情，长按删除；
 * 标题栏可开始测量、分享当月列表。
 */
public class FetalHeartHistoryFragment extends BaseFragment implements View.OnClickListener,
		PropertyChangeListener {

	/**
	 * Host activity, cast in onAttach; attaching this fragment to any other activity type throws
	 * ClassCastException.
	 */
	private MeasureDataActivity activity;
	/**
	 * FH module's cache controller, the single source of the group and child lists that the
	 * adapter shows and the handlers index into.
	 */
	private FetalHeartController cacheController;
	private FetalHeartListExpandableAdapter adapter;

	private View rootView;
	private DateSwitchView dateSwitch;
	private ExpandableListView listView;
	private TextView emptyHint;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MeasureDataActivity) activity;
		cacheController = (FetalHeartController) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.FH)
				.getCacheController();
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	protected void refreshData() {
		ActionBar bar = activity.getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
		((TextView) view.findViewById(R.id.actionbar_title)).setText(R.string.module_fetaldoppler);
		ImageButton left = (ImageButton) view.findViewById(R.id.actionbar_left);
		ImageButton measure = (ImageButton) view.findViewById(R.id.actionbar_right_measure);
		ImageButton share = (ImageButton) view.findViewById(R.id.actionbar_right);
		left.setImageResource(R.drawable.public_ic_back);
		measure.setImageResource(R.drawable.settingview_navibar_ic_detect);
		share.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
		left.setOnClickListener(this);
		measure.setOnClickListener(this);
		share.setOnClickListener(this);
		bar.setCustomView(view, params);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayHomeAsUpEnabled(true);
		// Zeroes the insets so the custom view can span the full width; the null checks skip this
		// while the view has no parent yet, and the parent is cast to Toolbar.
		if (bar.getCustomView() != null && bar.getCustomView().getParent() != null) {
			((Toolbar) bar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fhr_history_list, container, false);
		dateSwitch = (DateSwitchView) rootView.findViewById(R.id.date_widget);
		listView = (ExpandableListView) rootView.findViewById(R.id.expandableListView_list);
		emptyHint = (TextView) rootView.findViewById(R.id.fhr_history_list_text);
		rootView.findViewById(R.id.fhr_history_list_top_group).setVisibility(View.GONE);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onAttach and onCreateView, so both the controller and the views are already
		// set.
		super.onActivityCreated(savedInstanceState);
		adapter = new FetalHeartListExpandableAdapter(activity);
		adapter.setData(cacheController.getGroupData3(), cacheController.getChildData3());
		cacheController.addObserver(adapter);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);

		// The range ends now and starts at the first measurement, or now when there is none, so
		// with no records stepping back reaches the minimum at once.
		dateSwitch.setMaxTime(System.currentTimeMillis());
		Long first = cacheController.getFirstMeasureTime();
		// measure times are seconds
		dateSwitch.setMinTime(first == null ? System.currentTimeMillis() : first * 1000L);
		// Fills the statistics for the current time before the first updateEmptyView below reads
		// them.
		cacheController.fillStatistics(System.currentTimeMillis());

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
				// Looks the record up in the controller's child list by the positions the list
				// reports, so those lists must match what the adapter shows.
				String uid = cacheController.getChildData3().get(group).get(child).getMeasureUID();
				activity.setDetailShown(true);
				activity.showDetail(ModuleManager.getInstance().getCurrentModule(MeasureDevice2.FH)
						.obtainSingleDetail(uid));
				return true;
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tags carry its child and group positions; a child of -1 is skipped,
				// and true consumes the long press either way.
				int child = (Integer) view.getTag(R.id.tv_fhr_history_list_child_time);
				int group = (Integer) view.getTag(R.id.tv_fhr_history_list_sum_times);
				if (child != -1) {
					confirmDelete(group, child);
				}
				return true;
			}
		});
		dateSwitch.setDateSwitchListener(new DateSwitchView.DateSwitchListener() {
			@Override
			public void onLimitReached(Enum<?> limit) {
				// Only reaching the minimum shows a toast; any other limit is ignored.
				if (limit == DateSwitchView.LimitReached.REACHER_MINIMUM) {
					ErrorDialogHelper.showErrorToast(activity, 13, 11401);
				}
			}

			@Override
			public void onDateChanged(long currentTime) {
				// Refills the statistics for the newly chosen time, then shows or hides the empty
				// hint to match.
				cacheController.fillStatistics(currentTime);
				updateEmptyView();
			}
		});
		updateEmptyView();
	}

	private void updateEmptyView() {
		// The hint is visible exactly when the controller has no month groups.
		emptyHint.setVisibility(cacheController.getGroupData3().isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void confirmDelete(final int group, final int child) {
		// No dialog is built while the host activity is not active.
		if (!activity.isActive) {
			return;
		}
		new AlertDialog.Builder(getActivity()).setTitle(R.string.history_list_delete_title)
				.setMessage(R.string.history_list_delete_content).setCancelable(true)
				.setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(group, child);
					}
				}).setNegativeButton(R.string.action_cancel, null).create().show();
	}

	private void delete(int group, int child) {
		List<List<FetalHeart>> children = cacheController.getChildData3();
		// Checks the positions again at confirm time, because the lists can be refilled while the
		// dialog is open; a position past the end returns without deleting.
		if (group >= children.size() || child >= children.get(group).size()) {
			return;
		}
		// The removal is passed the date shown, along with the record.
		cacheController.removeRecord(children.get(group).get(child), dateSwitch.getCurrentTime(),
				new OnCompleteListener() {
					@Override
					public void onComplete(int errorCode, Object data) {
						// The callback may come after the activity has finished or gone away;
						// nothing is shown then.
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						ErrorDialogHelper.showErrorToast(activity, 13, errorCode);
						updateEmptyView();
					}
				});
	}

	/** Shares the list of the month shown (yyyyMM). */
	private void share() {
		// The share parameters go into TemporaryData before FetalHeartListShare runs, so these
		// saves must precede onShareDone.
		TemporaryData.save("share_type", 5);
		TemporaryData.save("measure_type", MeasureDevice2.FH.getTypeCode());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateSwitch.getCurrentTime());
		ReportEntity entity = new ReportEntity();
		// Calendar months start at 0, so month 0 becomes "01" and is appended to the year, giving
		// a yyyyMM string.
		entity.curYearMonth = calendar.get(Calendar.YEAR) + String.format("%02d", calendar.get(Calendar.MONTH) + 1);
		TemporaryData.save(ReportEntity.class.getName(), entity);
		new FetalHeartListShare(getActivity()).onShareDone();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			activity.goBack();
			break;
		case R.id.actionbar_right_measure:
			// Starts a measurement with the FH module's measure fragment proxy.
			MeasureModule<?> module = MeasureProxies.getModuleByDevice(MeasureDevice2.FH);
			MeasureActivity.start(activity, module.getMeasureFragmentProxy());
			break;
		case R.id.actionbar_right:
			share();
			break;
		default:
			break;
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Either property name refills the statistics for the date shown; the hint is only updated
		// while the fragment is attached.
		if ("property_refresh_my_modules".equals(event.getPropertyName())
				|| "property_refresh_history_data".equals(event.getPropertyName())) {
			cacheController.fillStatistics(dateSwitch.getCurrentTime());
			if (!isDetached()) {
				updateEmptyView();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in onAttach and onActivityCreated.
		cacheController.deleteObserver(adapter);
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}
}
