/*
 * Shows blood-oxygen history as an expandable list of month groups and their records, all read
 * from the oxygen module's cache controller, with a date switcher that reloads monthly stats and a
 * pinned group header that follows scrolling. onAttach fetches the controller, onCreateView binds
 * the views, and onActivityCreated builds the adapter, registers it as an observer of the
 * controller and wires every listener. The controller's getGroups and getChildren lists are
 * indexed directly by list positions, so their order must match the adapter's. A long press stores
 * the row's group and child indices, a confirm dialog then deletes that record asynchronously, and
 * PropertyCenter refresh events reload stats for the date on screen. onDestroy unregisters both
 * the adapter observer and the property listener.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenController;
import com.sellarel.cloud.measure.bloodoxygen.adapter.BloodOxygenExpandableListAdapter;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.cloud.widget.DateSwitchView;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;
import com.sellarel.widget.ConfirmDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

/**
 * 历史数据列表
 */
public class BloodOxygenHistoryFragment2 extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, ShareCallback, PropertyChangeListener {

	private MeasureDataActivity measureActivity;
	// 总布局文件
	private View rootView;
	private TextView monthText;
	private ImageView orientationImage;
	private TextView monthStartText;
	private TextView monthEndText;
	private TextView sumTimesText;
	private TextView errorTimesText;
	private LinearLayout topGroupLayout;
	private int groupHeaderHeight;
	private TextView emptyHintText;
	private DateSwitchView dateSwitchView;

	private ExpandableListView listView;// 历史记录列表

	private BloodOxygenExpandableListAdapter historyAdapter;

	private Dialog dialog;

	/**
	 * 当前已点开的值
	 */
	private int expandedGroup = -1;
	private int expandedGroupCount = 0;
	private SparseIntArray expandedGroups = new SparseIntArray();

	private BloodOxygenController cacheController;

	private BloodOxygen selectedBloodOxygen;

	private int groupIndex;
	private int childIndex;

	private BloodOxygen singleBloodOxygen;

	private MeasureModule<?> moduleController;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a MeasureDataActivity, or this cast throws ClassCastException.
		measureActivity = (MeasureDataActivity) activity;

		/* 保存单次测量用户数据状态 */
		if (TemporaryData.containsKey(TemporaryData.SINGLE_BO)) {
			singleBloodOxygen = (BloodOxygen) TemporaryData
					.get(TemporaryData.SINGLE_BO);
		}
		// On a fresh instance with no SINGLE_BO key, singleBloodOxygen is still null here, so null
		// is stored under that key; otherwise the value just read is saved back unchanged.
		TemporaryData.save(TemporaryData.SINGLE_BO, singleBloodOxygen);

		// Paired with removePropertyChangeListener in onDestroy so the singleton does not keep
		// calling a destroyed fragment.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
		moduleController = ModuleManager.getInstance().getCurrentModule(
				MeasureDevice2.OXY);

		// Every later method uses cacheController, so this cast must succeed and moduleController
		// must be non-null.
		cacheController = (BloodOxygenController) moduleController
				.getCacheController();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_oxygen_history_list,
				container, false);
		// 创建时间挑选器
		dateSwitchView = (DateSwitchView) rootView
				.findViewById(R.id.date_widget);
		// 历史数据列表
		listView = (ExpandableListView) rootView
				.findViewById(R.id.expandableListView_list);

		monthText = (TextView) rootView
				.findViewById(R.id.oxygen_history_list_top_month);
		monthStartText = (TextView) rootView
				.findViewById(R.id.oxygen_history_list_top_month_start);
		monthEndText = (TextView) rootView
				.findViewById(R.id.oxygen_history_list_top_month_end);
		sumTimesText = (TextView) rootView
				.findViewById(R.id.oxygen_history_list_top_sum_times);
		errorTimesText = (TextView) rootView
				.findViewById(R.id.oxygen_history_list_top_error_times);

		orientationImage = (ImageView) rootView
				.findViewById(R.id.oxygen_history_list_top_orientation);
		orientationImage.setBackgroundResource(R.drawable.group_ic_pullup);

		topGroupLayout = (LinearLayout) rootView
				.findViewById(R.id.oxygen_history_list_top_group);
		emptyHintText = (TextView) rootView
				.findViewById(R.id.oxygen_history_list_text);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter needs listView from onCreateView, and updateEmptyView runs last so the hint
		// reflects the controller's groups at that point.
		initAdapter();
		postInitView();

		updateEmptyView(rootView);
	}

	private void initAdapter() {

		// Unregisters a previous adapter so a repeated call does not leave two observers on the
		// controller.
		if (historyAdapter != null) {
			cacheController.deleteObserver(historyAdapter);
		}
		historyAdapter = new BloodOxygenExpandableListAdapter(measureActivity);

		// An empty header view is added before setAdapter, which older platform versions require;
		// the header shifts flat positions, which is why onScroll converts them with
		// getExpandableListPosition.
		View view = new View(measureActivity);
		historyAdapter.setData(cacheController.getGroups(),
				cacheController.getChildren());

		cacheController.addObserver(historyAdapter);

		listView.addHeaderView(view);
		// /< 为ListView设置绑定adapter
		listView.setAdapter(historyAdapter);
		// Null removes the default expand indicator.
		listView.setGroupIndicator(null);

	}

	private void postInitView() {
		dateSwitchView.setMaxTime(System.currentTimeMillis());

		// With no first measurement the minimum equals now, so stepping back immediately reaches
		// the limit; otherwise seconds become milliseconds, e.g. 1600000000 becomes 1600000000000.
		if (cacheController.getFirstMeasureTime() == null) {
			dateSwitchView.setMinTime(System.currentTimeMillis());
		} else {
			dateSwitchView.setMinTime(cacheController.getFirstMeasureTime() * 1000L);
		}

		cacheController.loadMonthlyStats(System.currentTimeMillis());
		topGroupLayout.setOnClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnChildClickListener(new ChildClickListener());
		listView.setOnItemLongClickListener(new ItemLongClickListener());
		listView.setOnGroupExpandListener(new GroupExpandListener());
		listView.setOnGroupCollapseListener(new GroupCollapseListener());
		// 日期切换事件
		dateSwitchView.setDateSwitchListener(new DateChangeListener());
	}

	/**
	 * Opens the detail view for the tapped record, looked up by its measure UID.
	 */
	class ChildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {

			// Group and child positions index straight into the nested getChildren lists,
			// so the adapter's order must match them.
			String measureUID = cacheController.getChildren()
					.get(groupPosition).get(childPosition).getMeasureUID();
			measureActivity.setDetailShown(true);
			measureActivity.showDetail(moduleController.obtainSingleDetail(measureUID));
			// Returning true consumes the click so the list does no default handling.
			return true;
		}

	}

	class DateChangeListener implements DateSwitchView.DateSwitchListener {
		@Override
		public void onDateChanged(long timeInMillis) {
			cacheController.loadMonthlyStats(timeInMillis);

		}

		@Override
		public void onLimitReached(Enum<?> type) {
			// Only the minimum limit produces a toast; reaching the maximum is silently ignored.
			if (type == DateSwitchView.LimitReached.REACHER_MINIMUM) {
				ErrorDialogHelper.showErrorToast(measureActivity, 13, 11401);
			}
		}
	}

	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The row view must carry Integer tags under these two ids; a missing tag unboxes null
			// and throws NullPointerException. A child index of -1 marks a row with nothing to
			// delete, so the dialog appears only for other values.
			childIndex = (Integer) view
					.getTag(R.id.oxygen_history_list_child_time);
			groupIndex = (Integer) view
					.getTag(R.id.oxygen_history_list_sum_times);
			if (childIndex != -1) {
				showDialog(getString(R.string.history_list_delete_title),
						getString(R.string.history_list_delete_content),
						getString(R.string.action_delete),
						getString(R.string.action_cancel));

			}

			// The long press is always consumed, even when no dialog is shown.
			return true;
		}
	}

	class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

		@Override
		public void onGroupExpand(int groupPosition) {

			// The SparseIntArray works as a set of expanded positions, so re-expanding a group
			// does not inflate the count taken from its size.
			expandedGroup = groupPosition;
			expandedGroups.put(groupPosition, groupPosition);
			expandedGroupCount = expandedGroups.size();

		}

	}

	class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

		@Override
		public void onGroupCollapse(int groupPosition) {
			// Deleting a key that is not present is a no-op, so the count stays consistent.
			expandedGroups.delete(groupPosition);
			expandedGroupCount = expandedGroups.size();
		}

	}

	private void loadBloodOxygen(int groupIndex, int childIndex) {

		// Only the group index is range-checked; the child index is taken to be valid for that
		// group.
		if (cacheController.getChildren().size() > groupIndex) {

			// 根据用户长按的index移除List中的对象

			selectedBloodOxygen = cacheController.getChildren()
					.get(groupIndex).get(childIndex);
			// Deletion runs asynchronously; the listener reports the result code once it finishes.
			cacheController.deleteMeasure(selectedBloodOxygen,
					dateSwitchView.getCurrentTime(),
					new OnCompleteListener() {

						@Override
						public void onComplete(int code, Object value) {

							// 删除结束，如果用户已经退出，则不返回任何消息
							if (getActivity() != null
									&& !getActivity().isFinishing()) {

								// 提供允许的错误消息报告
								ErrorDialogHelper.showErrorToast(
										measureActivity, 13, code);

								// Every code is passed to the toast helper, but only 11403 also
								// re-checks the empty hint.
								switch (code) {
								case 11403:
									updateEmptyView(rootView);
									break;
								default:
									break;
								}
							}
						}

					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the pinned header hides it, collapses the group it showed and scrolls back to
		// that group's row.
		case R.id.oxygen_history_list_top_group:
			// 头部点击折叠
			topGroupLayout.setVisibility(View.GONE);
			listView.collapseGroup(this.expandedGroup);
			listView.setSelectedGroup(this.expandedGroup);
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Removing the adapter observer and dropping the reference ends the fragment's link to the
		// controller.
		if (cacheController != null) {
			cacheController.deleteObserver(historyAdapter);
			cacheController = null;
		}
		PropertyCenter.getInstance().removePropertyChangeListener(this);

		super.onDestroy();
	}

	public void updateEmptyView(View v) {

		// The hint is shown exactly when the controller has zero month groups.
		if (cacheController.getGroups().size() == 0) {
			emptyHintText.setVisibility(View.VISIBLE);
		} else {
			emptyHintText.setVisibility(View.GONE);
		}
	}

	private void createDialog(String title, String content,
			String okBtnText, String cancelBtnText) {

		com.sellarel.widget.ConfirmDialog.ConfirmDialogListener confirmDialogListener = new com.sellarel.widget.ConfirmDialog.ConfirmDialogListener() {

			@Override
			public void onConfirm() {
				// The dialog is dismissed before the delete starts, using the indices stored by
				// the long press.
				dialog.dismiss();
				// 确认删除
				loadBloodOxygen(groupIndex, childIndex);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		};

		dialog = new ConfirmDialog(measureActivity, 1, confirmDialogListener,
				title, content, okBtnText, cancelBtnText).create();
	}

	private void showDialog(String title, String content, String okBtnText,
			String cancelBtnText) {
		// The dialog is built once and reused, so texts passed on later calls are ignored; nothing
		// is shown once the activity is finishing.
		if (!measureActivity.isFinishing()) {
			if (dialog == null) {
				createDialog(title, content, okBtnText, cancelBtnText);
			}
			dialog.show();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// At the top of the list the pinned header is not needed.
		if (firstVisibleItem == 0) {
			topGroupLayout.setVisibility(View.GONE);
		}

		// Finds the row at the top edge; -1 means no row there.
		int pos = view.pointToPosition(0, 0);

		if (pos != -1) {
			long pvalue = listView.getExpandableListPosition(pos);
			final int itemType = ExpandableListView.getPackedPositionChild(pvalue);
			int pType = ExpandableListView.getPackedPositionGroup(pvalue);
			// A child index of -1 means the top row is a group row, whose height is cached as the
			// header height.
			if (itemType == -1) {
				View v = listView.getChildAt(pos
						- listView.getFirstVisiblePosition());
				this.groupHeaderHeight = v.getHeight();
			}
			// Until a group row has been measured, positioning the header is skipped.
			if (this.groupHeaderHeight == 0) {
				return;
			}

			// While any group is expanded, the header follows the group of the topmost row.
			if (expandedGroupCount > 0) {
				this.expandedGroup = pType;
				updateGroupHeader(pType);
			}

			if (expandedGroupCount == 0) {
				topGroupLayout.setVisibility(View.GONE);
			}

		}

		// Pushes the header up as the next row arrives: with height 60 and a delta of 40 the top
		// margin is -20; when the row below belongs to the same group, delta equals the height and
		// the margin is 0.
		if (expandedGroup != -1) {
			int delta = getHeaderOffset();
			ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) topGroupLayout
					.getLayoutParams();
			m.topMargin = -(groupHeaderHeight - delta);
			topGroupLayout.setLayoutParams(m);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Fills the header from the group at expandedGroup; onScroll sets that field to groupIndex
	 * just before calling, so both name the same group, and the header stays visible only if that
	 * group is expanded.
	 */
	private void updateGroupHeader(int groupIndex) {

		monthText.setText(cacheController.getGroups()
				.get(this.expandedGroup).getMeasureMonth());
		String mStart = cacheController.getGroups()
				.get(this.expandedGroup).getMeasureMonthStart();
		String mEnd = cacheController.getGroups()
				.get(this.expandedGroup).getMeasureMonthEnd();
		monthStartText.setText(DateFormatUtil.formatRange(mStart, mEnd));

		String sumTimes = cacheController.getGroups()
				.get(this.expandedGroup).getMeasureSumTimes();
		sumTimesText.setText(DateUtils.formatCount(sumTimes));

		String errorSumTimes = cacheController.getGroups()
				.get(this.expandedGroup).getMeasureExceptionTimes();
		errorTimesText.setText(DateUtils.formatCount(errorSumTimes));

		boolean isOpen = (this.expandedGroup == groupIndex)
				&& this.listView.isGroupExpanded(groupIndex);

		if (isOpen) {
			topGroupLayout.setVisibility(View.VISIBLE);
		} else {
			topGroupLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Probes the row sitting just below the header: a row of the same group gives the full header
	 * height, a row of another group gives its top, and no row there also gives the full height.
	 */
	private int getHeaderOffset() {

		int delta = this.groupHeaderHeight;
		int pos = listView.pointToPosition(0, this.groupHeaderHeight);
		if (pos != -1) {
			View v = listView.getChildAt(pos - listView.getFirstVisiblePosition());
			int childType = ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(pos));
			if (childType == this.expandedGroup) {
				return delta;
			}
			delta = v.getTop();
		}
		return delta;

	}

	@Override
	public void onShareDone() {
		// Shown once sharing completes.
		ErrorDialogHelper.showTipToast(getActivity(),
				R.string.list_no_stare);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Either property name reloads stats for the month currently shown in the date switcher.
		if ("property_refresh_my_modules".equals(event
				.getPropertyName())
				|| "property_refresh_history_data".equals(event
						.getPropertyName())) {

			cacheController.loadMonthlyStats(dateSwitchView
					.getCurrentTime());

			// Views are touched only while the fragment is attached.
			if (!this.isDetached()) {
				updateEmptyView(rootView);
			}
		}
	}

}
