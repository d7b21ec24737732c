/*
 * Shows the user's weight history as an expandable list grouped by period, with a date switcher
 * that picks which period is loaded. Attaching binds the fragment to the host activity, the
 * current weight module and that module's WeightRecordController, and registers it for global
 * property events. Building the view creates an adapter that observes the controller, so each
 * refreshStatistics call, whether from a date change or a refresh event, updates the list.
 * Detaching removes both registrations. Tapping a record opens its detail through the host
 * activity.
 */
package com.sellarel.cloud.measure.weight;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.weight.adapter.WehigtMonHisotryListAdapter;
import com.sellarel.cloud.measure.weight.controller.WeightRecordController;
import com.sellarel.cloud.measure.weight.history.WeightHistoryPanel;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.cloud.widget.DateSwitchView;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * The scroll callbacks are empty, so implementing the scroll listener adds no behaviour.
 */
public class WeightHistoryFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
		ShareCallback, PropertyChangeListener {
	/**
	 * 历史数据页面控制
	 */
	private MeasureDataActivity measureActivity;
	/**
	 * 展示历史数据列表
	 */
	private ExpandableListView historyList;
	/**
	 * 选择时间序列
	 */
	private DateSwitchView dateSwitch;

	private WehigtMonHisotryListAdapter historyAdapter;
	/**
	 * 相关模块
	 */
	private MeasureModule<?> weightModule;
	/**
	 * 体重缓存
	 */
	private WeightRecordController cacheController;

	/**
	 * 没有历史记录
	 */
	private TextView noDataText;
	/**
	 * Both fields are set only by a long press, from tags stored on the pressed row.
	 */
	private int sumTimes;
	private int selectedMonth;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MeasureDataActivity, or this cast throws.
		this.measureActivity = (MeasureDataActivity) activity;
		this.weightModule = ModuleManager.getInstance().getCurrentModule(MeasureDevice2.WEIGHT);
		// The weight module's cache controller must be a WeightRecordController for this cast to
		// succeed.
		this.cacheController = (WeightRecordController) this.weightModule.getCacheController();
		// onDetach removes this registration.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weight_history_list, container, false);
		initViews(view);

		return view;
	}

	/**
	 * The text is visible only when the controller has no groups. Each caller in this class passes
	 * null.
	 */
	public void updateNoDataView(View view) {
		if (cacheController.getGroups().size() <= 0) {
			noDataText.setVisibility(View.VISIBLE);
		} else {
			noDataText.setVisibility(View.GONE);
		}
	}

	private void initViews(View view) {
		dateSwitch = (DateSwitchView) view.findViewById(R.id.date_widget);
		historyList = (ExpandableListView) view.findViewById(R.id.elv_weight_list);
		noDataText = (TextView) view.findViewById(R.id.weight_history_list_no_data_text);
		historyList.setGroupIndicator(null);

		// When the view is rebuilt, the old adapter is unregistered first so the controller stops
		// notifying an adapter whose list is gone.
		if (historyAdapter != null) {
			cacheController.deleteObserver(historyAdapter);
		}
		historyAdapter = new WehigtMonHisotryListAdapter(this.getActivity());
		// Loads statistics for the current time before setData, so the first data the adapter gets
		// is current.
		cacheController.refreshStatistics(System.currentTimeMillis());
		historyAdapter.setOnChildClickListener(new HistoryChildClickListener());
		historyAdapter.setOnDataListener(dataObserver);
		historyAdapter.setData(cacheController.getGroups(), cacheController.getChildren());
		// Registering the adapter as an observer is what makes later refreshStatistics calls reach
		// the list.
		cacheController.addObserver(historyAdapter);
		historyList.setAdapter(historyAdapter);
		historyList.setOnItemLongClickListener(new HistoryItemLongClickListener());
		// 设置检索时间
		dateSwitch.setMaxTime(System.currentTimeMillis());

		// The first measure time is in seconds and is scaled to milliseconds. For example,
		// 1,600,000,000 becomes 1,600,000,000,000. With no records, the minimum is now, so the
		// user cannot go back earlier.
		if (cacheController.getFirstMeasureTime() == null) {
			dateSwitch.setMinTime(System.currentTimeMillis());
		} else {
			dateSwitch.setMinTime(cacheController.getFirstMeasureTime() * 1000);
		}
		/**
		 * 设置监听器，切换时间时刷新数据
		 */
		dateSwitch.setDateSwitchListener(new DateSwitchView.DateSwitchListener() {

			@Override
			public void onLimitReached(Enum<?> limit) {
				// Only hitting the minimum shows a toast. Hitting the maximum does nothing.
				if (DateSwitchView.LimitReached.REACHER_MINIMUM == limit) {
					ErrorDialogHelper.showErrorToast(measureActivity, 13, 11401);
				}
			}

			@Override
			public void onDateChanged(long time) {
				// Stores the chosen time in a static field of WeightHistoryPanel, so it is shared
				// beyond this fragment.
				WeightHistoryPanel.initTime = time;
				cacheController.refreshStatistics(time);

			}

		});
		updateNoDataView(null);
	}

	@Override
	public void onDetach() {
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		if (cacheController != null) {
			cacheController.deleteObserver(historyAdapter);
			cacheController = null;
		}
		super.onDetach();
	}

	/**
	 * 分享回调
	 */
	@Override
	public void onShareDone() {
		ErrorDialogHelper.showTipToast(this.getActivity(), R.string.list_no_stare);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_left:
			this.measureActivity.goBack();
			break;
		}
	}

	/**
	 * The adapter calls this after a record is deleted, so the empty-state text can reappear when
	 * the last group goes.
	 */
	WeightHistoryPanel.OnEntityDeleteListener dataObserver = new WeightHistoryPanel.OnEntityDeleteListener() {
		@Override
		public void onEntityDeleted(Object entity) {
			updateNoDataView(null);
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if ("property_refresh_my_modules".equals(event.getPropertyName())
				|| "property_refresh_history_data".equals(event.getPropertyName())) {
			if (!isDetached()) {
				dateSwitch.setMinTime(cacheController.getFirstMeasureTime() == null ? System.currentTimeMillis()
						: (cacheController.getFirstMeasureTime() * 1000));
				// Reloads for the date the switcher already shows, not for now, so the user stays
				// on the period they picked.
				cacheController.refreshStatistics(dateSwitch.getCurrentTime());
			}
			updateNoDataView(null);
		}
	}

	/**
	 * 长按时记录所选条目的月份和次数
	 */
	class HistoryItemLongClickListener implements AdapterView.OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			try {
				// If a tag is missing, unboxing null throws, and the catch below ignores it.
				selectedMonth = (Integer) view.getTag(R.id.weight_history_list_month);
				sumTimes = (Integer) view.getTag(R.id.weight_history_list_sum_times);

				int i = selectedMonth;
			} catch (Exception e) {
				// 条目没有这些标签时忽略
			}

			// Returning true consumes the long press, even when no tags were read.
			return true;
		}
	}

	/**
	 * 展开历史数据，跳转页面
	 */
	class HistoryChildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

			// Children are indexed first by group position and then by child position. Each entry
			// must be a WeightEntity.
			String measureUID = ((WeightEntity) ((List) cacheController.getChildren().get(groupPosition))
					.get(childPosition)).getMeasureUID();

			// The activity is marked as showing a detail before the detail is passed to it.
			measureActivity.setDetailShown(true);
			measureActivity.showDetail(weightModule.obtainSingleDetail(measureUID));

			return true;
		}

	}
}
