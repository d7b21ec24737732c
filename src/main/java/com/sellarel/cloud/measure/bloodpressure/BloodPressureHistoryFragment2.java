/*
 * Binds the blood-pressure record list to BloodPressureRecordController. onAttach fetches the
 * current BP module and its cache controller and registers for property changes. onActivityCreated
 * makes the expandable adapter an observer of the controller and hooks up the date switch and the
 * list clicks. Each reload asks the controller to load statistics for a time and then sets the
 * empty hint from its group list, while the click handlers index into the controller's children by
 * group and child position. Deletion passes through a confirm dialog, then the controller, then a
 * reload at the date on screen, and onDestroy undoes both registrations.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.bloodpressure.adapter.BloodPressureExpandableListAdapter;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureRecordController;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.cloud.widget.DateSwitchView;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.widget.ConfirmDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 血压数据中心的列表页：按月分组的测量记录（所选日期所在年份中有记录的月份，新的在前）。
 * 点击记录打开详情，长按删除；日期切换改变统计的年份。
 */
public class BloodPressureHistoryFragment2 extends MeasureBase implements ShareCallback, PropertyChangeListener {

	/**
	 * Set by a cast in onAttach, so this fragment works only inside a MeasureDataActivity; any
	 * other host throws ClassCastException.
	 */
	private MeasureDataActivity activity;
	private MeasureModule<?> module;
	private BloodPressureRecordController controller;
	private BloodPressureExpandableListAdapter adapter;

	private DateSwitchView dateSwitchView;
	private ExpandableListView listView;
	private TextView emptyHintText;
	private Dialog dialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MeasureDataActivity) activity;
		module = ModuleManager.getInstance().getCurrentModule(MeasureDevice2.BP);
		// The cast assumes that the BP module's cache controller is a
		// BloodPressureRecordController.
		controller = (BloodPressureRecordController) module.getCacheController();
		// Paired with the removal in onDestroy, so the shared PropertyCenter instance does not
		// keep a destroyed fragment.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_pressure_history_list, container, false);
		dateSwitchView = (DateSwitchView) rootView.findViewById(R.id.date_widget);
		listView = (ExpandableListView) rootView.findViewById(R.id.expandableListView_list);
		emptyHintText = (TextView) rootView.findViewById(R.id.pressure_history_list_text);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new BloodPressureExpandableListAdapter(activity);
		// The adapter is given the controller's group and child lists, and as an observer it can
		// be told when the controller changes them.
		adapter.setData(controller.getGroups(), controller.getChildren());
		controller.addObserver(adapter);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);

		// Dates can be switched from the first record's time up to now. measureTime is in seconds,
		// so it is scaled to milliseconds, and with no records the minimum equals now, which
		// offers no earlier date.
		dateSwitchView.setMaxTime(System.currentTimeMillis());
		Long first = controller.getFirstMeasureTime();
		dateSwitchView.setMinTime(first == null ? System.currentTimeMillis() : first * 1000L);
		dateSwitchView.setDateSwitchListener(new DateSwitchView.DateSwitchListener() {
			@Override
			public void onDateChanged(long timeInMillis) {
				reload(timeInMillis);
			}

			@Override
			public void onLimitReached(Enum<?> type) {
				// Only reaching the lower limit shows a toast; reaching the upper limit is silent.
				if (type == DateSwitchView.LimitReached.REACHER_MINIMUM) {
					ErrorDialogHelper.showErrorToast(activity, 13, 11401);
				}
			}
		});

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// The adapter positions index straight into controller.getChildren(), so that list
				// must still match what the adapter shows.
				String measureUID = controller.getChildren().get(groupPosition).get(childPosition)
						.getMeasureUID();
				activity.setDetailShown(true);
				activity.showDetail(module.obtainSingleDetail(measureUID));
				return true;
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 分组行的子位置为-1，不能删除
				int group = (Integer) view.getTag(R.id.pressure_history_list_sum_times);
				int child = (Integer) view.getTag(R.id.pressure_history_list_child_time);
				if (child != -1) {
					confirmDelete(controller.getChildren().get(group).get(child));
				}
				return true;
			}
		});
		// The first load uses the current time, which matches the date switch's maximum.
		reload(System.currentTimeMillis());
	}

	private void reload(long timeInMillis) {
		// The empty check runs after the load, so it reads the groups that loadStatistics has just
		// produced.
		controller.loadStatistics(timeInMillis);
		emptyHintText.setVisibility(controller.getGroups().isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void confirmDelete(final BloodPressure record) {
		dialog = new ConfirmDialog(activity, 1, new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onConfirm() {
				dialog.dismiss();
				controller.deleteRecord(record, dateSwitchView.getCurrentTime(), new OnCompleteListener() {
					@Override
					public void onComplete(int code, Object value) {
						// The delete reports back later, and by then the screen may be gone;
						// returning early skips the toast and the reload on a detached fragment.
						if (getActivity() == null || getActivity().isFinishing()) {
							return;
						}
						ErrorDialogHelper.showErrorToast(activity, 13, code);
						reload(dateSwitchView.getCurrentTime());
					}
				});
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		}, getString(R.string.history_list_delete_title), getString(R.string.history_list_delete_content),
				getString(R.string.action_delete), getString(R.string.action_cancel)).create();
		dialog.show();
	}

	/**
	 * 列表页不提供分享。
	 */
	@Override
	public void onShareDone() {
		ErrorDialogHelper.showTipToast(getActivity(), R.string.list_no_stare);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Either property name triggers a reload at the date shown, and isAdded skips events while
		// the fragment is detached.
		if (("property_refresh_my_modules".equals(event.getPropertyName())
				|| "property_refresh_history_data".equals(event.getPropertyName())) && isAdded()) {
			reload(dateSwitchView.getCurrentTime());
		}
	}

	@Override
	public void onDestroy() {
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		// controller is still null if onAttach never ran, and this guard avoids a
		// NullPointerException in that case.
		if (controller != null) {
			controller.deleteObserver(adapter);
		}
		super.onDestroy();
	}

	/**
	 * The list screen has no device traffic, so measure messages are ignored here.
	 */
	@Override
	public void handleMeasureMessage(Message msg) {
	}

	@Override
	public void onMeasureStart() {
	}
}
