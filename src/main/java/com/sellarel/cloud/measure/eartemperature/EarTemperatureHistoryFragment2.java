/*
 * Shows the ear-temperature measurement history as an expandable list whose group rows carry a
 * month, a date range, a record count and an exception count, with a date switcher that re-queries
 * statistics from the module's cache controller. onAttach looks up the module and its controller
 * and registers for property events. onCreateView binds the views, onActivityCreated builds the
 * adapter and wires the listeners, and onDestroy unregisters both observers. The group
 * expand/collapse listeners keep expandedGroups, expandedGroupCount and selectedGroup up to date.
 * onScroll reads them to drive a pinned header that mirrors the topmost expanded group. A long
 * press asks for confirmation before deleting, and a tap opens the record's detail.
 */
package com.sellarel.cloud.measure.eartemperature;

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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.eartemperature.adapter.EartemperatureExpandableListAdapter;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureController;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureShareController;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.cloud.widget.DateSwitchView;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 耳温历史数据
 */
public class EarTemperatureHistoryFragment2 extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, ShareCallback,
		PropertyChangeListener {

	// 无数据时的提示信息
	private TextView historyListText;
	// 记录月份
	private TextView monthText;
	// 耳温记录的开始日期
	private TextView monthStartText;
	// 耳温记录的结束日期
	private TextView monthEndText;
	// 耳温记录的记录次数
	private TextView sumTimesText;
	// 耳温记录的异常值次数
	private TextView errorTimesText;

	private ExpandableListView expandableListView;
	private EartemperatureExpandableListAdapter adapter;
	private DateSwitchView dateSwitch;
	private EarTemperatureController cacheController;
	private EarTemperatureModule earTemperatureModule;
	/**
	 * Filled from the long-pressed view's tags; showDeleteDialog passes sumTimes as the group
	 * position and childTime as the child position to deleteTemperature.
	 */
	private int childTime;
	private int sumTimes;
	private MeasureDataActivity activity;
	private EarTemperature temperature;
	/**
	 * Position of the group the pinned header mirrors, -1 for none. Expanding a group and
	 * scrolling both set it, and onClick, updateGroupHeader and onScroll read it.
	 */
	private int selectedGroup = -1;
	private View rootView;

	/**
	 * Height of the last group row seen at the top of the list, also used as the pinned header's
	 * height. It stays 0 until such a row is measured, and onScroll does nothing further while it
	 * is 0.
	 */
	private int childHeight;
	private int expandedGroupCount = 0;
	/**
	 * Keyed and valued by group position, so expanding the same group twice counts once.
	 * expandedGroupCount always mirrors its size.
	 */
	private Map<Integer, Integer> expandedGroups = new HashMap<Integer, Integer>();
	private LinearLayout topGroupLayout = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both casts assume the current ET module is an EarTemperatureModule and the host is a
		// MeasureDataActivity. The controller held here is the data source for every list,
		// statistic and delete call in this class.
		earTemperatureModule = (EarTemperatureModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.ET);
		this.activity = (MeasureDataActivity) activity;
		cacheController = earTemperatureModule.getCacheController();
		// Reuses a single record already stored under SINGLE_ET. The save that follows writes the
		// field back under that key, which stores null when the key was absent and no earlier
		// attach set the field.
		if (TemporaryData.containsKey(TemporaryData.SINGLE_ET)) {
			temperature = (EarTemperature) TemporaryData.get(TemporaryData.SINGLE_ET);
		}
		TemporaryData.save(TemporaryData.SINGLE_ET, temperature);
		// Paired with the removal in onDestroy. Until then propertyChange receives every event
		// posted to PropertyCenter.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_temperature_history_list, container, false);
		// 控件实例化
		expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView_list);
		dateSwitch = (DateSwitchView) rootView.findViewById(R.id.date_widget);
		// 初始化控件
		historyListText = (TextView) rootView.findViewById(R.id.temperature_history_list_text);
		monthText = (TextView) rootView.findViewById(R.id.temperature_history_list_top_month);
		monthStartText = (TextView) rootView.findViewById(R.id.temperature_history_list_top_month_start);
		monthEndText = (TextView) rootView.findViewById(R.id.temperature_history_list_top_month_end);
		sumTimesText = (TextView) rootView.findViewById(R.id.temperature_history_list_top_sum_times);
		errorTimesText = (TextView) rootView.findViewById(R.id.temperature_history_list_top_error_times);
		// 置顶内容控件
		topGroupLayout = (LinearLayout) rootView.findViewById(R.id.temperature_history_list_top_group);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initAdapter runs first, so the adapter is already registered as the controller's
		// observer when postInitView calls refreshStatistics. updateEmptyView then reads the
		// loaded groups.
		initAdapter();
		postInitView();
		updateEmptyView(rootView);
	}

	private void initAdapter() {
		adapter = new EartemperatureExpandableListAdapter(activity);
		View vitew = new View(activity);
		adapter.setData(cacheController.getGroups(), cacheController.getChildren());
		cacheController.addObserver(adapter);
		// The blank header view occupies flat position 0, so onScroll treats firstVisibleItem 0 as
		// the top of the list. It is added before setAdapter, as older Android versions require
		// for header views.
		expandableListView.addHeaderView(vitew);
		expandableListView.setAdapter(adapter);
		expandableListView.setGroupIndicator(null);
	}

	@Override
	protected void refreshData() {
		// 带参启动该Fragment时不初始化ActionBar
		if (getArguments() == null || !getArguments().containsKey("data_list")) {
			// 初始化ActionBar
			ActionBar ab = activity.getSupportActionBar();
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
					Gravity.CENTER);
			View customNav = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
			TextView title = (TextView) customNav.findViewById(R.id.actionbar_title);
			title.setText(getString(R.string.history_list_temperature_title));
			ImageButton actionbar_left = (ImageButton) customNav.findViewById(R.id.actionbar_left);
			actionbar_left.setImageResource(R.drawable.public_ic_back);
			actionbar_left.setOnClickListener(this);
			ab.setCustomView(customNav, lp);
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			ab.setDisplayShowCustomEnabled(true);
			// 修改Actionbar位置
			if (ab.getCustomView() != null && ab.getCustomView().getParent() != null) {
				Toolbar parent = (Toolbar) ab.getCustomView().getParent();
				parent.setContentInsetsAbsolute(0, 0);
			}
		}
	}

	/**
	 * 处理返回按钮
	 */
	private void goBack() {
		activity.goBack();
	}

	/**
	 * 初始化界面数据
	 */
	private void postInitView() {
		// 设置最大的时间线
		dateSwitch.setMaxTime(System.currentTimeMillis());
		// 设置最小的时间线
		if (cacheController.getFirstMeasureTime() == null) {
			dateSwitch.setMinTime(System.currentTimeMillis());
		} else {
			dateSwitch.setMinTime(cacheController.getFirstMeasureTime() * 1000);
		}
		cacheController.refreshStatistics(System.currentTimeMillis());
		topGroupLayout.setOnClickListener(this);
		expandableListView.setOnScrollListener(this);
		expandableListView.setOnChildClickListener(new ChildClickListener());
		expandableListView.setOnItemLongClickListener(new ItemLongClickListener());
		expandableListView.setOnGroupExpandListener(new GroupExpandListener());
		expandableListView.setOnGroupCollapseListener(new GroupCollapseListener());
		dateSwitch.setDateSwitchListener(new DateSwitchView.DateSwitchListener() {

			@Override
			public void onLimitReached(Enum<?> reached) {
				// Only the minimum limit shows a toast; reaching the maximum is ignored.
				if (reached == DateSwitchView.LimitReached.REACHER_MINIMUM) {
					ErrorDialogHelper.showErrorToast(activity, 13, 11401);
				}
			}

			@Override
			public void onDateChanged(long date) {
				cacheController.refreshStatistics(date);
			}
		});

	}

	@Override
	public void onDestroy() {
		if (cacheController != null) {
			cacheController.deleteObserver(adapter);
			cacheController = null;
		}
		PropertyCenter.getInstance().removePropertyChangeListener(this);
		super.onDestroy();
	}

	/**
	 * 当界面无任何数据时，加载的提示界面
	 */
	public void updateEmptyView(View contentView) {
		// The hint is shown only when the controller holds zero groups. The view argument is not
		// read.
		if (cacheController.getGroups().size() == 0) {
			historyListText.setVisibility(View.VISIBLE);
		} else {
			historyListText.setVisibility(View.GONE);
		}
	}

	/**
	 * 删除指定的耳温记录
	 */
	private void deleteTemperature(final int groupPostion, final int childPostion) {
		// The group index is checked against the children list size before lookup; the child index
		// is used as given.
		if (cacheController.getChildren().size() > groupPostion) {
			EarTemperature temp = cacheController.getChildren().get(groupPostion).get(childPostion);
			cacheController.deleteRecord(temp, dateSwitch.getCurrentTime(), new OnCompleteListener() {

				@Override
				public void onComplete(int result, Object object) {
					// The delete callback can arrive after the fragment has left its activity, in
					// which case nothing is shown.
					if (getActivity() == null || getActivity().isFinishing()) {
						return;
					}
					// Every result code is shown as a toast, and only code 11403 also re-checks
					// the empty hint.
					ErrorDialogHelper.showErrorToast(activity, 13, result);
					switch (result) {
					case 11403:
						updateEmptyView(rootView);
						break;
					default:
						break;
					}
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			goBack();
			break;
		case R.id.temperature_history_list_top_group:
			// 如果手指触碰悬浮组图标,则隐藏该组图并子项收起归位
			topGroupLayout.setVisibility(View.GONE);
			// Collapsing fires GroupCollapseListener, which lowers expandedGroupCount.
			// setSelectedGroup then scrolls the collapsed group to the top.
			expandableListView.collapseGroup(selectedGroup);
			expandableListView.setSelectedGroup(selectedGroup);
			break;
		default:
			break;
		}
	}

	/**
	 * 创建删除提示对话框
	 */
	private void showDeleteDialog() {
		// The dialog is built only while the activity reports itself active.
		if (activity.isActive) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getString(R.string.history_list_delete_title));
			builder.setMessage(getString(R.string.history_list_delete_content));
			builder.setCancelable(true);
			builder.setPositiveButton(getString(R.string.action_delete), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteTemperature(sumTimes, childTime);
				}
			});
			builder.setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 当firstVisibleItem为0时，隐藏组头。
		if (firstVisibleItem == 0) {
			topGroupLayout.setVisibility(View.GONE);
		}
		// pointToPosition 提供点到pos的接口,参数分别表示要获取点的x和y坐标,成功则返回pos,否则返回invalid_pos;
		// 获取列表左上角所在的数据Position
		int position = view.pointToPosition(0, 0);
		if (position != AdapterView.INVALID_POSITION) {
			// 把当前View 的位置 转化成 ExpendableListView的Position
			long pos = expandableListView.getExpandableListPosition(position);
			// 获取组group id ,以及 child id.
			int childPos = ExpandableListView.getPackedPositionChild(pos);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// 当childpos为-1，也就是firstvisibleItem->position
			// 并不为一个child->pos时，获取一个childheight。
			if (childPos == AdapterView.INVALID_POSITION) {
				// A child value of -1 means the top row is a group row. getChildAt uses indices
				// relative to the first visible row, hence the subtraction.
				childHeight = expandableListView.getChildAt(position - expandableListView.getFirstVisiblePosition()).getHeight();
			}
			if (childHeight == 0) {
				return;
			}
			// 有展开的组时，以顶部的组更新组头
			if (expandedGroupCount > 0) {
				selectedGroup = groupPos;
				updateGroupHeader(groupPos);
			}
			// 当组已经全部收起的时候，直接隐藏组头
			if (expandedGroupCount == 0) {
				topGroupLayout.setVisibility(View.GONE);
			}

		}

		// 有选中组时，调整悬浮组头的位置
		if (selectedGroup != -1) {
			int pinnedGroupListTop = getPinnedGroupTop();
			// 根据组头的top，设置相对于listview的边距
			ViewGroup.MarginLayoutParams marginLayoutParam = (ViewGroup.MarginLayoutParams) topGroupLayout.getLayoutParams();
			// The header is slid up by the gap between its height and the next group's top. With
			// childHeight 120 and the next group row at top 80, the margin is -40. When no other
			// group is within reach, getPinnedGroupTop returns childHeight and the margin is 0.
			marginLayoutParam.topMargin = -(childHeight - pinnedGroupListTop);
			topGroupLayout.setLayoutParams(marginLayoutParam);
		}
	}

	/**
	 * 根据groupPostion，来更新数据
	 */
	private void updateGroupHeader(int groupPostion) {
		// Reads the group at selectedGroup rather than the parameter; onScroll sets both to the
		// same value before calling.
		monthText.setText(cacheController.getGroups().get(selectedGroup).getMeasureMonth());
		String start = cacheController.getGroups().get(selectedGroup).getMeasureMonthStart();
		String end = cacheController.getGroups().get(selectedGroup).getMeasureMonthEnd();
		monthStartText.setText(DateFormatUtil.formatRange(start, end));
		String sum = cacheController.getGroups().get(selectedGroup).getMeasureSumTimes();
		// Single-digit counts are zero-padded: "7" becomes "07", while "12" and null pass through
		// unchanged.
		if (sum != null && sum.length() == 1) {
			sumTimesText.setText("0" + sum);
		} else {
			sumTimesText.setText(sum);
		}
		String error = cacheController.getGroups().get(selectedGroup).getMeasureExceptionTimes();
		if (error != null && error.length() == 1) {
			errorTimesText.setText("0" + error);
		} else {
			errorTimesText.setText(error);
		}
		// 只有组展开的时候顶部控件才可见
		if (selectedGroup == groupPostion && expandableListView.isGroupExpanded(groupPostion)) {
			topGroupLayout.setVisibility(View.VISIBLE);
		} else {
			topGroupLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取悬浮组头的顶部位置
	 */
	private int getPinnedGroupTop() {
		int headGroupHeight = childHeight;
		// Probes the row at y equal to childHeight, which sits just under the pinned header's
		// bottom edge.
		int pointToPosition = expandableListView.pointToPosition(0, childHeight);
		if (pointToPosition != AdapterView.INVALID_POSITION) {
			// 获取组group id
			long pos = expandableListView.getExpandableListPosition(pointToPosition);
			int groupPos = ExpandableListView.getPackedPositionGroup(pos);
			// When the probed row belongs to another group, that row's top is returned so the next
			// group can push the header up; otherwise the full childHeight is returned.
			if (groupPos != selectedGroup) {
				// 获取下一个child View
				View nextChild = expandableListView.getChildAt(pointToPosition - expandableListView.getFirstVisiblePosition());
				headGroupHeight = nextChild.getTop();
			}
		}
		return headGroupHeight;
	}

	/**
	 * 当项收起的时候同时清理掉缓存
	 */
	class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {

		@Override
		public void onGroupCollapse(int groupPosition) {
			// 当组项的收起时，也对该组做移除
			expandedGroups.remove(groupPosition);
			// 更新展开组的数量
			expandedGroupCount = expandedGroups.size();
		}

	}

	/**
	 * 展开的时候同时缓存记录数据
	 */
	class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {

		@Override
		public void onGroupExpand(int groupPosition) {
			// The most recently expanded group becomes the one the header and the top-group click
			// refer to.
			selectedGroup = groupPosition;
			expandedGroups.put(groupPosition, groupPosition);
			// 更新展开组的数量
			expandedGroupCount = expandedGroups.size();
		}

	}

	/**
	 * 点击后进入详情界面
	 */
	class ChildClickListener implements ExpandableListView.OnChildClickListener {

		@SuppressWarnings("unchecked")
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// Looks up the record's measure UID and marks the detail as shown. The detail view
			// comes from the module for that UID, and returning true consumes the click.
			String measureUUID = cacheController.getChildren().get(groupPosition).get(childPosition).getMeasureUID();
			activity.setDetailShown(true);
			EarTemperatureShareController shareController = new EarTemperatureShareController();
			shareController.setAccount(AccountProxy.getInstance().getCurrentAccount());
			activity.showDetail(earTemperatureModule.obtainSingleDetail(measureUUID));
			return true;
		}
	}

	/**
	 * 长按出现删除对话框
	 */
	class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter is expected to tag each row with both integers. A childTime of -1
			// suppresses the dialog.
			childTime = (Integer) view.getTag(R.id.temperature_history_list_child_time);
			sumTimes = (Integer) view.getTag(R.id.temperature_history_list_sum_times);
			if (childTime != -1) {
				showDeleteDialog();
			}
			// Always consumes the long press, including on rows that open no dialog.
			return true;
		}

	}

	@Override
	public void onShareDone() {
		ErrorDialogHelper.showTipToast(getActivity(), R.string.list_no_stare);
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only these two property names trigger a refresh. Statistics are recomputed for the date
		// currently shown, and the empty hint is updated only while the fragment is attached.
		if ("property_refresh_my_modules".equals(evt.getPropertyName()) || "property_refresh_history_data".equals(evt.getPropertyName())) {
			cacheController.refreshStatistics(dateSwitch.getCurrentTime());
			if (!isDetached()) {
				updateEmptyView(rootView);
			}
		}

	}

}
