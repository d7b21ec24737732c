/*
 * Shows one month of blood sugar history: a trend chart filtered by the checked measurement-state
 * buttons, and a table of per-state counts plus the month's total. Both are built for the month of
 * a timestamp. The first timestamp is the current time in onCreateView; after that it is whatever
 * the DateSwitchView reports through onDateChanged. The two radio groups behave as one selection:
 * checking a button in either clears the other group and rebuilds only the chart. onAttach must
 * run first, since it supplies the host activity and the data manager that every refresh reads.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sellarel.cloud.base.util.MeasureStateNames;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarDataManager;
import com.sellarel.cloud.measure.bloodsugar.widget.BloodSugarHistoryChart;
import com.sellarel.cloud.widget.DateSwitchView;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 血糖历史界面
 * 
 */
public class BloodSugarHistoryFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Its current time is what the radio listener passes to refreshChart. Its bounds run from the
	 * first recorded measurement to the moment initListeners ran.
	 */
	private DateSwitchView		dateSwitch;

	private LinearLayout		trendListLayout;

	// 一个月的趋势图
	private BloodSugarHistoryChart	trendChart;
	// 本月总共检测次数
	private TextView			timesText;

	private TableLayout			statisticsTable;

	/**
	 * Cast from the host in onAttach, so attaching to any other activity type throws
	 * ClassCastException. It is used for error toasts and for showFragment.
	 */
	private MeasureDataActivity	activity;

	private BloodSugarDataManager	dataManager;
	private RadioGroup		topRadioGroup;
	private RadioGroup		bottomRadioGroup;
	private RadioButton			dawnButton;
	private RadioButton			beforeBreakfastButton;
	private RadioButton			afterBreakfastButton;
	private RadioButton			beforeLunchButton;
	private RadioButton			afterLunchButton;
	private RadioButton			beforeDinnerButton;
	private RadioButton			afterDinnerButton;
	private RadioButton			beforeSleepButton;

	// 记录表格
	private LinearLayout		tableListLayout;

	// 图表容器
	private LinearLayout		chartContainer;

	/**
	 * Holds the last getStatListByMonth result; it is only tested for null or empty to choose the
	 * no-data branch.
	 */
	private List<HashMap<String, String>>	dataList	= null;

	/**
	 * onAttach always assigns a fresh BloodSugarDataManager, so a manager passed here before
	 * attach is replaced; only a call made after onAttach sticks.
	 */
	public void setDataManager(BloodSugarDataManager dataProvider) {
		this.dataManager = dataProvider;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MeasureDataActivity) activity;
		dataManager = new BloodSugarDataManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_bloodsugar_history_trend_month, container, false);
		timesText = (TextView) rootView.findViewById(R.id.bloodsugar_history_trend_month_all_times);
		tableListLayout = (LinearLayout) rootView.findViewById(R.id.sugar_table_list);
		statisticsTable = (TableLayout) rootView.findViewById(R.id.bloodsugar_history_trend_month_total);
		trendListLayout = (LinearLayout) rootView.findViewById(R.id.bloodsugar_history_trend_list);
		trendListLayout.setOnClickListener(this);
		chartContainer = (LinearLayout) rootView.findViewById(R.id.bloodsugar_history_trend_line_chart);
		dateSwitch = (DateSwitchView) rootView.findViewById(R.id.date_widget);
		// 顶部的radioGroup
		topRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_measure_state_top);
		bottomRadioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_measure_state_bottom);
		// 测量状态
		dawnButton = (RadioButton) rootView.findViewById(R.id.bs_select_dawn);
		beforeBreakfastButton = (RadioButton) rootView.findViewById(R.id.bs_select_before_breakfast);
		afterBreakfastButton = (RadioButton) rootView.findViewById(R.id.bs_select_after_breakfast);
		beforeLunchButton = (RadioButton) rootView.findViewById(R.id.bs_select_before_lunch);
		afterLunchButton = (RadioButton) rootView.findViewById(R.id.bs_select_after_lunch);
		beforeDinnerButton = (RadioButton) rootView.findViewById(R.id.bs_select_before_dinner);
		afterDinnerButton = (RadioButton) rootView.findViewById(R.id.bs_select_after_dinner);
		beforeSleepButton = (RadioButton) rootView.findViewById(R.id.bs_select_before_sleep);
		// setFlags replaces the paint's flags, leaving just antialiasing and underline on the
		// total-count text.
		timesText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
		trendListLayout.setOnClickListener(this);
		// Must follow every findViewById above, because initListeners dereferences the radio
		// groups, tableListLayout and dateSwitch.
		initListeners();
		refreshChart(System.currentTimeMillis());
		refreshTable(System.currentTimeMillis());
		return rootView;
	}

	public void refreshChart(long ts) {
		// 由时间戳取出年月
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		// Calendar.getInstance with a locale still uses the device's default time zone, so month
		// boundaries follow local time. A timestamp at 23:30 local on the last day of March gives
		// month 3 even if UTC is already in April.
		calendar.setTimeInMillis(ts);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;// 返回的月份为0—11
		// The chart is filtered by the states returned from getSelectedStates. The list is empty
		// when no button is checked.
		trendChart = new BloodSugarHistoryChart(getActivity(), dataManager, year, month, getSelectedStates());
		ChartView chartView = trendChart.buildChart();
		// Clearing first keeps exactly one chart in the container. Each call builds a new
		// BloodSugarHistoryChart and ChartView rather than updating the old one.
		chartContainer.removeAllViews();
		chartContainer.addView(chartView);
	}

	/**
	 * 设置监听与可切换的日期范围
	 */
	private void initListeners() {
		topRadioGroup.setOnCheckedChangeListener(new MeasureStateCheckListener());
		bottomRadioGroup.setOnCheckedChangeListener(new MeasureStateCheckListener());
		tableListLayout.setOnClickListener(this);
		dateSwitch.setMaxTime(System.currentTimeMillis());

		// getFirstMeasureTime is a boxed value. Null means no record, so the minimum equals the
		// maximum and the user cannot switch to an earlier month.
		if (dataManager.getFirstMeasureTime() == null) {
			dateSwitch.setMinTime(System.currentTimeMillis());
		} else {
			// The stored value is scaled by 1000 from seconds to milliseconds. The L suffix keeps
			// the product in long; for example, 1,700,000,000 × 1000 would overflow int.
			dateSwitch.setMinTime(dataManager.getFirstMeasureTime() * 1000L);
		}

		dateSwitch.setDateSwitchListener(new DateSwitchView.DateSwitchListener() {

			@Override
			public void onLimitReached(Enum<?> limit) {
				// Only the lower limit produces a toast; reaching the upper limit is ignored.
				if (limit == DateSwitchView.LimitReached.REACHER_MINIMUM) {
					ErrorDialogHelper.showErrorToast(activity, 13, 11401);
				}
			}

			@Override
			public void onDateChanged(long time) {
				// Chart and table are both rebuilt for the month containing the new time.
				refreshChart(time);
				refreshTable(time);
			}
		});
	}

	/**
	 * 更新本月的统计信息
	 * 
	 * @param ts
	 */
	private void refreshTable(long ts) {
		// 由时间戳取出年月
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(ts);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;// 返回的月份为0—11
		dataList = dataManager.getStatListByMonth(year, month);

		// Resets to the placeholder text and a hidden table; each branch below then overwrites the
		// text.
		showNoData();
		statisticsTable.removeAllViews();

		// A null or empty list sets the count to "00", keeps the table hidden and shows an error
		// toast; the per-state counts are not queried.
		if (null == dataList || dataList.size() <= 0) {
			timesText.setText("00");
			statisticsTable.setVisibility(View.GONE);
			ErrorDialogHelper.showErrorToast(activity, 13, 11405);
		} else {
			statisticsTable.setVisibility(View.VISIBLE);
			TableRow rowFirst = new TableRow(getActivity());
			TableRow rowSencond = new TableRow(getActivity());
			TableRow rowThird = new TableRow(getActivity());

			// 计算统计信息
			for (int i = 0; i <= 7; i++) {
				int measureTime = dataManager.getMonthMeasureStateCount(year, month, i);
				// Inflated without a parent, so the item root's layout_ attributes are not applied
				// as layout params.
				View rowTable = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_blood_glucose_statistic_for_measure_state, null);
				TextView measureState = (TextView) rowTable.findViewById(R.id.title);
				TextView state = (TextView) rowTable.findViewById(R.id.content);
				measureState.setText(MeasureStateNames.getNameResId(i));
				state.setText(String.format(getResources().getString(R.string.blood_glucose_static_measure_state),
						measureTime));

				// 如果Horizontal child元素少于3，则添加到现有Horizontal中。
				if (rowFirst.getChildCount() < 3) {
					rowFirst.addView(rowTable);
				} else if (rowSencond.getChildCount() < 3) {
					rowSencond.addView(rowTable);
					long sys = System.currentTimeMillis();

				} else if (rowThird.getChildCount() < 3) {
					rowThird.addView(rowTable);
				}

			}

			// Empty rows are skipped; with eight cells all three rows are added.
			if (rowFirst.getChildCount() > 0) {
				statisticsTable.addView(rowFirst);
			}
			if (rowSencond.getChildCount() > 0) {
				statisticsTable.addView(rowSencond);
			}
			if (rowThird.getChildCount() > 0) {
				statisticsTable.addView(rowThird);
			}
			if (statisticsTable.getChildCount() <= 0) {
				statisticsTable.setVisibility(View.GONE);
			}

			// Single digits get a leading zero to match the "00" of the empty case: 7 shows "07",
			// 12 shows "12".
			int times = dataManager.getMonthMeasureCount(year, month);
			if (times < 10) {
				timesText.setText("0" + times);
			} else {
				timesText.setText(String.valueOf(times));
			}
		}
	}

	/**
	 * Sets a placeholder total and hides the table; refreshTable calls it before deciding which
	 * branch applies.
	 */
	private void showNoData() {
		timesText.setText(getString(R.string.total_no_data));
		statisticsTable.setVisibility(View.GONE);
	}

	/**
	 * Shared by both radio groups: a check in one group clears the other and rebuilds the chart
	 * for the date currently shown.
	 */
	class MeasureStateCheckListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			if (group != null && group == bottomRadioGroup) {
				// 取消radioButton的所有选项
				topRadioGroup.setOnCheckedChangeListener(null);
				topRadioGroup.clearCheck();
				topRadioGroup.setOnCheckedChangeListener(new MeasureStateCheckListener());

				// Only the chart depends on the selected states; the table counts every state, so
				// it is not refreshed here.
				refreshChart(dateSwitch.getCurrentTime());

			} else if (group != null && group == topRadioGroup) {
				// 取消radioButton的所有选项
				bottomRadioGroup.setOnCheckedChangeListener(null);
				bottomRadioGroup.clearCheck();
				bottomRadioGroup.setOnCheckedChangeListener(new MeasureStateCheckListener());

				refreshChart(dateSwitch.getCurrentTime());
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// Each click creates a new fragment instance and hands it to the host activity.
		switch (v.getId()) {
		case R.id.sugar_table_list:
			activity.showFragment(new BloodSugarHistoryFragment2());
			break;
		case R.id.bloodsugar_history_trend_list:
			activity.showFragment(new BloodSugarTrendFragment());
			break;
		}
	}

	/**
	 * 获取选中的按钮项目
	 */
	private List<Integer> getSelectedStates() {
		// Maps buttons to state codes 0–7 in button order, so the list is ascending. The codes
		// match the index refreshTable uses for per-state counts.
		List<Integer> selectedState = new ArrayList<Integer>();

		if (dawnButton.isChecked()) {
			selectedState.add(0);
		}
		if (beforeBreakfastButton.isChecked()) {
			selectedState.add(1);
		}
		if (afterBreakfastButton.isChecked()) {
			selectedState.add(2);
		}
		if (beforeLunchButton.isChecked()) {
			selectedState.add(3);
		}
		if (afterLunchButton.isChecked()) {
			selectedState.add(4);
		}
		if (beforeDinnerButton.isChecked()) {
			selectedState.add(5);
		}
		if (afterDinnerButton.isChecked()) {
			selectedState.add(6);
		}
		if (beforeSleepButton.isChecked()) {
			selectedState.add(7);
		}
		return selectedState;
	}
}
