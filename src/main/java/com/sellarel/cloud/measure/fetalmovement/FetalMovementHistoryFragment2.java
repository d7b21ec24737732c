/*
 * Shows the fetal movement history as an expandable list of groups with their child records, with
 * a floating header that stays pinned over the list while an expanded group scrolls past. The list
 * data, the statistics and the first measure time all come from the fetal movement module's sync
 * controller, which the list adapter also observes for updates. onAttach must run before
 * onActivityCreated, because the adapter setup and the view setup both read the controller stored
 * there. Long-pressing a child row asks for confirmation and then removes that record through the
 * controller. Refresh events from PropertyCenter refill the statistics and update the empty-list
 * hint.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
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
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.fetalmovement.adapter.FetalMovementListExpandableAdapter;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementSyncController;
import com.sellarel.cloud.measure.fetalmovement.share.external.FetalMovementListShare;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.cloud.widget.DateSwitchView;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;

/**
 * 胎动历史模块<br>
 * 胎动历史<br>
 */
public class FetalMovementHistoryFragment2 extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener, ShareCallback,
		PropertyChangeListener {
	/**
	 * Cast in onAttach, so the hosting activity must be a MeasureDataActivity.
	 */
	private MeasureDataActivity activity;
	private FetalHeart fetalHeart; // 胎心传过来的数据

	private View rootView;
	private DateSwitchView dateSwitch;
	private ExpandableListView listView; // 展开的列表
	private FetalMovementListExpandableAdapter adapter;
	private TextView topMonth;
	private TextView topMonthStart;
	private TextView topMonthEnd;
	private TextView topSumTimes;
	private LinearLayout topGroup;
	private TextView emptyHint;

	/**
	 * Taken from the current fetal movement module in onAttach and set to null in onDestroy after
	 * the adapter is unregistered from it.
	 */
	private FetalMovementSyncController cacheController;
	/**
	 * Height in pixels of the last measured group row, used as the height of the floating header;
	 * while it is still 0, onScroll returns before moving the header.
	 */
	private int headerHeight;
	/**
	 * Group shown in the floating header; it is set by group expansion and by scrolling, and read
	 * by the header click, the header refresh and getHeaderOffset.
	 */
	private int groupPosition = 0;
	/**
	 * Always equals expandedGroups.size(), so onScroll can tell whether any group is open.
	 */
	private int expandedGroupCount = 0;
	/**
	 * Filled from a row tag on long-press and passed to the delete call as the group index.
	 */
	private int deleteSumTimes; // 长按点击时对应list所存的值，判断删除哪个list数据
	/**
	 * Child index from the same long-press; -1 marks a row that is not a child, and no delete
	 * dialog is shown for it.
	 */
	private int deleteChildPosition;
	/**
	 * Used as a set of expanded group indices: each key maps to itself, so expanding the same
	 * group twice still counts it once.
	 */
	private SparseIntArray expandedGroups = new SparseIntArray();

	private FetalMovement selectedFetalMovement;// 选择的数据对象

	@Override
	protected void refreshData() {
		// Builds a custom action bar with a title, a back button, a measure button and a share
		// button, and the fragment handles their clicks.
		ActionBar bar = activity.getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.custom_actionbar_with_image, null);
		TextView title = (TextView) view.findViewById(R.id.actionbar_title);
		ImageButton left = (ImageButton) view.findViewById(R.id.actionbar_left);
		ImageButton right_measure = (ImageButton) view
				.findViewById(R.id.actionbar_right_measure);
		ImageButton right = (ImageButton) view.findViewById(R.id.actionbar_right);
		title.setText(getResources().getString(R.string.module_fetal_movement_doppler));

		title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only in debug builds does a tap on the title create a module for the current
				// account, refresh its cache and show the result code and message as a toast.
				if (AppConfig.DEBUG) {
					MeasureModule<?> module = ModuleManager
							.getInstance()
							.createModule(
									AccountProxy.getInstance()
											.getCurrentAccount(),
									FetalMovementModule.class.getCanonicalName(),
									true);
					FetalMovementSyncController cacheController = FetalMovementModule.class
							.cast(module).getCacheController();
					cacheController.refresh(null, null, new TaskCallback() {

						@Override
						public void onPostExecute(int token,
								TaskResult taskResult) {
							Toasts.showMessage(getActivity(), "更新数据："
									+ taskResult.getErrorCode() + ",msg:"
									+ taskResult.getErrorMessage());
						}
					});
				}
			}
		});

		left.setImageResource(R.drawable.public_ic_back);
		right_measure.setImageResource(R.drawable.settingview_navibar_ic_detect);

		right.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
		// The share button is hidden, so onShareDone is not reachable from it while it stays
		// hidden.
		right.setVisibility(View.GONE);

		left.setOnClickListener(this);
		right_measure.setOnClickListener(this);
		right.setOnClickListener(this);

		bar.setCustomView(view, params);

		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayHomeAsUpEnabled(true);
		// The custom view's parent is cast to Toolbar only after it has been attached, so the left
		// inset can be cleared.
		if (bar.getCustomView() != null && bar.getCustomView().getParent() != null) {
			Toolbar toolbar = ((Toolbar) bar.getCustomView().getParent());
			// 去除左边距
			toolbar.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public void onAttach(Activity oActivity) {
		super.onAttach(oActivity);
		this.activity = (MeasureDataActivity) oActivity;
		// 读取胎心跳转的数据
		if (TemporaryData.containsKey(TemporaryData.SINGLE_FH)) {
			// A FetalHeart handed over under SINGLE_FH is kept, and the key is saved again
			// afterwards, so a null value is stored when nothing was handed over.
			fetalHeart = (FetalHeart) TemporaryData
					.get(TemporaryData.SINGLE_FH);
		}
		TemporaryData.save(TemporaryData.SINGLE_FH, fetalHeart);

		cacheController = (FetalMovementSyncController) ModuleManager
				.getInstance().getCurrentModule(MeasureDevice2.FM)
				.getCacheController();
		// The matching removal is in onDestroy.
		PropertyCenter.getInstance().addPropertyChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_fhr_history_list,
				container, false);
		dateSwitch = (DateSwitchView) rootView.findViewById(R.id.date_widget);
		listView = (ExpandableListView) rootView
				.findViewById(R.id.expandableListView_list);
		topMonth = (TextView) rootView
				.findViewById(R.id.fhr_history_list_top_month);
		topMonthStart = (TextView) rootView
				.findViewById(R.id.fhr_history_list_top_month_start);
		topMonthEnd = (TextView) rootView
				.findViewById(R.id.fhr_history_list_top_month_end);
		topSumTimes = (TextView) rootView
				.findViewById(R.id.fhr_history_list_top_sum_times);
		topGroup = (LinearLayout) rootView
				.findViewById(R.id.fhr_history_list_top_group);
		emptyHint = (TextView) rootView
				.findViewById(R.id.fhr_history_list_text);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is set up before the listeners, and the empty hint is updated last, once the
		// adapter holds the controller's data.
		initAdapter();

		// 控件设置
		postInitView();

		updateEmptyView(rootView);
	}

	/**
	 * 控件初始化
	 */
	private void initAdapter() {
		adapter = new FetalMovementListExpandableAdapter(activity);

		// An empty header view takes flat list position 0, so every group and child row sits one
		// flat position lower than it would without it.
		View view = new View(activity);

		adapter.setData(cacheController.getGroupData4(),
				cacheController.getChildData4());
		// 观察者
		cacheController.addObserver(adapter);
		// The header is added before setAdapter; older ListView versions reject addHeaderView
		// after an adapter is set.
		listView.addHeaderView(view);
		// 设置Adapter适配器
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
	}

	/**
	 * 控件设置
	 */
	private void postInitView() {

		dateSwitch.setMaxTime(System.currentTimeMillis());
		// Without a first measure time, the minimum date is the current time, which leaves only
		// the current period selectable.
		if (cacheController.getFirstMeasureTime() == null) {
			dateSwitch.setMinTime(System.currentTimeMillis());
		} else {
			dateSwitch
					.setMinTime(cacheController.getFirstMeasureTime() * 1000l);
		}
		// Statistics for the current time are filled once here, and again on every later date
		// change.
		cacheController.fillStatistics(System.currentTimeMillis());

		topGroup.setOnClickListener(this);
		listView.setOnScrollListener(this);
		// 设置单个分组点击监听器
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// 获取所点击子项的测量UID
				String forMeasureUID = cacheController.getChildData4()
						.get(groupPosition).get(childPosition).getMeasureUID();
				activity.setDetailShown(true);
				MeasureModule<?> module = ModuleManager
						.getInstance()
						.getCurrentModule(
								MeasureDevice2.FM);
				activity.showDetail(module
						.obtainSingleDetail(forMeasureUID));
				return true;
			}
		});
		// 长按监听
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 从Tag中获取点击所在的分组加子分组
				deleteChildPosition = (int) view
						.getTag(R.id.tv_fhr_history_list_child_time);
				deleteSumTimes = (int) view.getTag(R.id.tv_fhr_history_list_sum_times);
				if (deleteChildPosition != -1) {
					showDeleteConfirm();
				}
				return true;
			}
		});
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				FetalMovementHistoryFragment2.this.groupPosition = groupPosition;
				// Expanding a group also makes it the pinned group, before any scroll event has a
				// chance to set it.
				expandedGroups.put(groupPosition, groupPosition);
				expandedGroupCount = expandedGroups.size();
			}
		});
		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				expandedGroups.delete(groupPosition);
				expandedGroupCount = expandedGroups.size();
			}
		});
		dateSwitch.setDateSwitchListener(new DateSwitchView.DateSwitchListener() {

			@Override
			public void onLimitReached(Enum<?> limit) {
				if (limit == DateSwitchView.LimitReached.REACHER_MINIMUM) {
					// Only reaching the minimum date shows an error toast; reaching the maximum is
					// ignored.
					ErrorDialogHelper.showErrorToast(activity, 13, 11401);
				}
			}

			@Override
			public void onDateChanged(long currentTime) {
				// Changing the date only refills the controller's statistics; the list itself is
				// left to the observing adapter.
				cacheController.fillStatistics(currentTime);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cacheController != null) {
			// The adapter is unregistered before the controller reference is dropped.
			cacheController.deleteObserver(adapter);
			cacheController = null;
		}
		PropertyCenter.getInstance().removePropertyChangeListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// firstVisibleItem=0说明没有滚动或者滚到头了，隐藏悬浮条
		if (firstVisibleItem == 0) {
			topGroup.setVisibility(View.GONE);
		}

		// 向下滑动listView,显示的第一个group可以收缩的时候获取到的是视图上方group
		// 这是视图上方group的data坐在childPosition会变成 -1.
		int viewPosition = view.pointToPosition(0, 0);

		// pointToPosition returns -1 when no row lies at the top edge, and the header is then left
		// unchanged apart from the margin step below.
		if (viewPosition != -1) {
			long childPosition = listView
					.getExpandableListPosition(viewPosition);
			int childFlatPosition = ExpandableListView
					.getPackedPositionChild(childPosition);
			int groupPosition = ExpandableListView
					.getPackedPositionGroup(childPosition);

			// A child value of -1 means the top row is a group row, so its height is taken as the
			// floating header's height.
			if (childFlatPosition == -1) {
				// 重置DecoorView的高度
				View childView = listView.getChildAt(viewPosition
						- listView.getFirstVisiblePosition());
				headerHeight = childView.getHeight();
			}

			if (headerHeight == 0)
				return;

			// The group of the top row becomes the pinned group only while at least one group is
			// expanded.
			if (expandedGroupCount > 0) {
				this.groupPosition = groupPosition;
				refreshGroupHeader(groupPosition);
			}

			if (expandedGroupCount == 0) {
				topGroup.setVisibility(View.GONE);
			}
		}

		// childFlatPosition=-1说明不是最上方的group所包含的项 groupPosition= -1 即视图溢出
		if (groupPosition != -1) {

			// 这里分发计算需要还原多少移动多少。
			int distance = getHeaderOffset();

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topGroup
					.getLayoutParams();

			// 向上推移时会导致topMargin逐渐完全减小为负数
			params.topMargin = -(headerHeight - distance);

			topGroup.setLayoutParams(params);
		}

	}

	/**
	 * Finds the row at the header's bottom edge; only if it belongs to another group than the
	 * pinned one does its top replace headerHeight as the distance.
	 */
	private int getHeaderOffset() {
		int distance = headerHeight;

		int viewPosition = listView.pointToPosition(0, headerHeight);

		if (viewPosition != -1) {
			long pos = listView.getExpandableListPosition(viewPosition);
			int moveGroup = ExpandableListView.getPackedPositionGroup(pos);

			if (moveGroup != groupPosition) {
				int y = listView.getChildAt(
						viewPosition - listView.getFirstVisiblePosition())
						.getTop();
				distance = y;
			}
		}
		return distance;
	}

	/**
	 * 返回上一页
	 */
	private void goBack() {
		activity.goBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			goBack();
			break;
		case R.id.actionbar_right_measure:
			startMeasure();
			break;
		case R.id.actionbar_right:
			onShareDone();
			break;
		case R.id.fhr_history_list_top_group:
			// Tapping the floating header hides it, collapses the pinned group and scrolls that
			// group's row into view.
			topGroup.setVisibility(View.GONE);
			listView.collapseGroup(groupPosition);
			listView.setSelectedGroup(groupPosition);
			break;
		default:
			break;
		}
	}

	private void startMeasure() {
		MeasureActivity.start(activity,
				MeasureProxies.getModuleByDevice(MeasureDevice2.FM).getMeasureFragmentProxy());
	}

	/**
	 * 删除数据
	 */
	private void deleteFetalMovement(int groupPosition, int childPosition) {

		// Only the group index is range-checked here; the child index is used as it came from the
		// row tag.
		if (cacheController.getChildData4().size() > groupPosition) {
			selectedFetalMovement = cacheController.getChildData4()
					.get(groupPosition).get(childPosition);
			// The record is removed for the date currently selected in the date widget, and the
			// callback reports the outcome.
			cacheController.removeRecord(selectedFetalMovement,
					dateSwitch.getCurrentTime(), new OnCompleteListener() {
						@Override
						public void onComplete(int errorCode, Object data) {
							// The callback can arrive after the activity is gone, so it returns
							// without showing anything in that case.
							if (getActivity() == null
									|| getActivity().isFinishing()) {
								return;
							}

							// A toast is shown for every error code; only the case below also
							// re-evaluates the empty hint.
							ErrorDialogHelper.showErrorToast(activity, 13,
									errorCode);
							switch (errorCode) {
							case 11403:
								// 刷新空列表提示
								updateEmptyView(rootView);

								break;
							default:
								break;
							}
						}
					});
		}

	}

	/**
	 * 删除确认
	 */
	private void showDeleteConfirm() {
		// No dialog is shown when the activity is not active.
		if (!activity.isActive)
			return;
		AlertDialog.Builder mBuilder;
		mBuilder = new AlertDialog.Builder(getActivity());
		mBuilder.setTitle(getString(R.string.history_list_delete_title));
		mBuilder.setMessage(getString(R.string.history_list_delete_content));
		mBuilder.setCancelable(true);
		mBuilder.setPositiveButton(getString(R.string.action_delete),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The indices stored by the long-press are read when the button is
						// pressed, not when the dialog was built.
						deleteFetalMovement(deleteSumTimes, deleteChildPosition);
					}
				});
		mBuilder.setNegativeButton(getString(R.string.action_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = mBuilder.create();
		dialog.show();
	}

	/**
	 * 展开第一组时，显示的悬浮条视图
	 * 
	 * @param firstVisibleGroupPos
	 *            第一个可见分组的位置
	 */
	private void refreshGroupHeader(int firstVisibleGroupPos) {

		// All header texts come from the field groupPosition, while the parameter is used only for
		// the visibility check; onScroll sets both to the same value before calling, so visibility
		// then depends only on whether that group is expanded.
		topMonth.setText(cacheController.getGroupData4()
				.get(groupPosition).getMeasureMonth());
		String measureMonthStart = cacheController.getGroupData4()
				.get(groupPosition).getMeasureMonthStart();
		String measureMonthEnd = cacheController.getGroupData4()
				.get(groupPosition).getMeasureMonthEnd();
		topMonthStart.setText(DateFormatUtil.formatRange(measureMonthStart,
				measureMonthEnd));
		String measureSumTimes = cacheController.getGroupData4()
				.get(groupPosition).getMeasureSumTimes();
		topSumTimes.setText(DateUtils.formatCount(measureSumTimes));

		// 当前分组已展开时才显示悬浮条
		if (groupPosition == firstVisibleGroupPos
				&& listView.isGroupExpanded(firstVisibleGroupPos)) {
			topGroup.setVisibility(View.VISIBLE);
		} else {
			topGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * The parameter is ignored; only the controller's group count decides whether the empty hint
	 * is shown, which is why propertyChange can pass null.
	 */
	public void updateEmptyView(View rootView) {
		if (cacheController.getGroupData4().size() == 0) {
			emptyHint.setVisibility(View.VISIBLE);
		} else {
			emptyHint.setVisibility(View.GONE);

		}
	}

	@Override
	public void onShareDone() {
		// The share screen reads these keys from TemporaryData, so they are saved before the share starts.
		TemporaryData.save("share_type", 5);
		TemporaryData.save("measure_type", MeasureDevice2.FM.getTypeCode());
		ReportEntity entity = new ReportEntity();
		// 当前分享为周报还是月报
		// 只能进行月报分享
		Calendar calendar = Calendar.getInstance();
		// Builds a year-month string with a two-digit month; Calendar.MONTH is zero-based, so
		// index 8 gives "09" appended to the year.
		String time = calendar.get(Calendar.YEAR)
				+ String.format("%02d", calendar.get(Calendar.MONTH) + 1);
		entity.curYearMonth = time;
		TemporaryData.save(ReportEntity.class.getName(), entity);

		FetalMovementListShare share = new FetalMovementListShare(getActivity());
		share.onShareDone();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		/* 数据改变;缓存数据更新成功 */
		if ("property_refresh_my_modules"
				.equals(event.getPropertyName())
				|| "property_refresh_history_data"
						.equals(event.getPropertyName())) {
			// Either refresh event refills the statistics for the selected date, and the empty
			// hint is updated only while the fragment is still attached.
			cacheController.fillStatistics(dateSwitch.getCurrentTime());

			if (!isDetached()) {
				updateEmptyView(null);
			}

		}
	}

}
