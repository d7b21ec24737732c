/*
 * Computes and displays counts of measurements by status over a recent window of days, as a legend
 * list and a pie chart. A subclass supplies the data source through buildCache, the status colors
 * and labels through applyStateData, and the abnormal rule, title text and extra view. The seek
 * bar sets dayRange. Each refresh then queries the cache for that window and the current mode,
 * fills totalCount and abnormalCount, rebinds the chart and legend, and toggles the no-data views.
 * onShareDone packs the two counts into a report entity for sharing.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Highlight;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.statistics.LegendAdapter;
import com.sellarel.cloud.datacenter.statistics.LegendItem;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.datacenter.statistics.TimeUtils;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 用于各类体征数据的统计。
 * 
 */
public abstract class BaseStatisticFragment<D extends BaseMeasureData, T extends StatisticsSource<D>> extends
        BaseFragment implements ShareCallback {

	/**
	 * Maps a status code to its slice color, and the key order here sets the legend order.
	 * buildLegendItems reads this map, statusColors and stateLabels at the same index, so
	 * subclasses fill all three with the same keys.
	 */
	protected SparseIntArray stateColors = new SparseIntArray();
	/**
	 * Gives the text color of each legend entry. buildLegendItems matches it to stateColors by
	 * position, not by key.
	 */
	protected SparseIntArray statusColors = new SparseIntArray();
	protected SparseArray<String> stateLabels = new SparseArray<>();

	/**
	 * Read once when the fragment object is constructed; subclasses hand it to the cache they
	 * build.
	 */
	protected Account account = AccountProxy.getInstance().getCurrentAccount();
	/**
	 * Both counters are reset and summed again by every queryStatistics call.
	 */
	protected long totalCount = 0;
	private long abnormalCount = 0;

	/**
	 * Length in days of the window ending now. It is set to 30 on attach and to the seek bar
	 * progress when the bar moves.
	 */
	protected int dayRange = 30;
	/**
	 * Index of the indicator being shown. It is passed to the cache query and read by subclasses
	 * to pick colors and the abnormal rule.
	 */
	public int mode = 0;

	protected TextView headerView,
	afterEatView,
	beforeEatView,sevenDayToast,
	thirtyDayToast, dearUserHint;

	private T cache;
	private View rootView;
	protected PieChart pieChart, extraPieChart;
	protected ListView legendList, extraLegendList;
	private String[] colorValues;
	private String[] labelValues;

	protected LinearLayout statisticalLayout, extraStatisticalLayout;
	private LinearLayout extremeLayout,
	sevenDayLayout,
	thirtyDayLayout;

	
	protected RelativeLayout backgroundLayout;
	
	
	protected TextView beforeEatNoDateView,afterEatNoDateView;

	private TextView totalCountView, abnormalCountView;

	public long getTotalCount() {
		return totalCount;
	}

	public long getAbnormalCount() {
		return abnormalCount;
	}

	/**
	 * Lowest and highest records in the current window, replaced on each refreshStatistics call.
	 */
	protected D minRecord;
	protected D maxRecord;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		getArguments();
		// Each attach starts again at the 30-day window.
		dayRange = 30;
	}

	private SeekBar daySeekBar;

	public T getCache() {
		// The cache is built on first use and reused afterwards, so every query goes to the same
		// source.
		if (cache == null) {
			cache = buildCache();
		}
		return cache;
	}

	public abstract T buildCache();

	private void refreshStatistics() {
		// Recomputes the counters, dropping the legend list that loadStatistics returns, and then
		// the extremes. Both extreme queries take the window end first, which is now in seconds,
		// and the window start second.
		loadStatistics(mode);
		minRecord = getCache().queryMin(System.currentTimeMillis() / 1000, TimeUtils.getWindowStart(dayRange));
		maxRecord = getCache().queryMax(System.currentTimeMillis() / 1000, TimeUtils.getWindowStart(dayRange));
	}

	/**
	 * 根据各状态的颜色与标签构建图例项。
	 */
	public List<LegendItem> buildLegendItems() {
		List<LegendItem> items = new ArrayList<LegendItem>();
		for (int i = 0; i < stateColors.size(); i++) {
			int type = stateColors.keyAt(i);
			int color = stateColors.valueAt(i);
			// The text color is taken by position, so entry i of statusColors must belong to the
			// same status code as entry i of stateColors.
			int labelColor = statusColors.valueAt(i);
			// The value starts at 0 and queryStatistics fills it in, so a status with no rows
			// keeps an empty slice.
			items.add(LegendItem.create(stateLabels.valueAt(i), color, 0, labelColor, type));

		}
		return items;
	}

	/**
	 * 返回需要添加到极值区域的视图，可为 null。
	 */
	public abstract View getExtremeView();

	/**
	 * Writes count into the first legend item whose type equals the status code. A code with no
	 * legend item is only logged, although queryStatistics has already added it to the totals.
	 */
	private void updateItemValue(int type, int value, List<LegendItem> container) {
		boolean needCheck = false;
		for (LegendItem item : container) {
			if (item.getType() == type) {
				item.setValue(value);
				needCheck = true;
				break;
			}
		}

		if (!needCheck) {
			Log.w(this.getClass().getSimpleName(), "更改未生效");
		}
	}

	protected final List<LegendItem> loadStatistics(int type) {
		// The window runs from the start computed for dayRange up to now, in epoch seconds.
		long min = TimeUtils.getWindowStart(dayRange);
		long max = System.currentTimeMillis() / 1000;
		return queryStatistics(max, min, type);
	}

	private List<LegendItem> queryStatistics(long max, long min, int type) {
		// Rebuilds the legend from the current state maps and resets both counters before summing,
		// so repeated calls do not pile up. Each row holds a status code under "abnormal" and a
		// row count under "count". Rows missing either are skipped, and non-numeric text makes
		// Integer.valueOf throw. Example: rows (1, 3) and (2, 2), under a rule where only code 1
		// is normal, give totalCount 5, abnormalCount 2, and legend values 3 and 2.
		List<LegendItem> items = buildLegendItems();
		abnormalCount = 0;
		totalCount = 0;
		List<HashMap<String, String>> result = getCache().readStatistical(max, min, type);
		for (HashMap<String, String> map : result) {
			if (map.get("abnormal") != null && map.get("count") != null) {
				int abnormal = Integer.valueOf(map.get("abnormal"));
				int count = Integer.valueOf(map.get("count"));

				if (countsAsAbnormal(abnormal)) {
					abnormalCount += count;
				}
				totalCount += count;
				updateItemValue(abnormal, count, items);
			}
		}
		return items;
	}

	public abstract boolean countsAsAbnormal(int abnormal);

	/**
	 * 设置各状态的颜色与标签.
	 * 
	 * @param colorValues
	 *            状态码映射
	 * @param labelValues
	 *            标签描述映射
	 */
	public abstract void applyStateData(String[] colorValues, String[] labelValues);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup savedInstanceState, Bundle bundle) {
		super.onCreateView(inflater, savedInstanceState, bundle);
		// The second parameter is the parent container despite its name. It only supplies layout
		// params because the view is not attached here.
		rootView = inflater.inflate(R.layout.fragment_oxygen_statistical, savedInstanceState, false);
		backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.rel_bg);
		daySeekBar = (SeekBar) rootView.findViewById(R.id.seekBar1);
		totalCountView = (TextView) rootView.findViewById(R.id.tv_statistical_total);
		abnormalCountView = (TextView) rootView.findViewById(R.id.tv_statistical_abnormal);
		headerView = (TextView) rootView.findViewById(R.id.tv_header);
		legendList = (ListView) rootView.findViewById(R.id.lv_legend);
		pieChart = (PieChart) rootView.findViewById(R.id.chart1);
		extraStatisticalLayout = (LinearLayout) rootView.findViewById(R.id.rl_statistical_extra);
		extraLegendList = (ListView) rootView.findViewById(R.id.lv_legend_extra);
		extraPieChart = (PieChart) rootView.findViewById(R.id.chart1_extra);

		extremeLayout = (LinearLayout) rootView.findViewById(R.id.ll_extreme);
		statisticalLayout = (LinearLayout) rootView.findViewById(R.id.rl_statistical);
		afterEatView = (TextView) rootView.findViewById(R.id.tv_after_eat);
		beforeEatView = (TextView) rootView.findViewById(R.id.tv_before_eat);
		
		sevenDayLayout = (LinearLayout) rootView.findViewById(R.id.ll_7day_bg);
		sevenDayToast = (TextView) rootView.findViewById(R.id.recently_7day_toast);
		dearUserHint = (TextView) rootView.findViewById(R.id.tv_dear_user_hint);
		thirtyDayLayout = (LinearLayout) rootView.findViewById(R.id.ll_30day_bg);
		thirtyDayToast = (TextView) rootView.findViewById(R.id.recently_30day_toast);
		
		beforeEatNoDateView = (TextView) rootView.findViewById(R.id.tv_before_eat_no_date);
		afterEatNoDateView = (TextView) rootView.findViewById(R.id.tv_after_eat_no_date);
		
		// This must run after every lookup above, because the subclass ends with refreshView,
		// which writes to these views. colorValues and labelValues are never assigned in this
		// class, so null is passed and the subclass falls back to its default arrays.
		applyStateData(colorValues, labelValues);

		return rootView;
	}

	/**
	 * 此处刷新数据
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Log.d("AllBpStatFragment", "statistic onActivityCreated");

		daySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The progress is used directly as the day count, so the bar's range decides which
				// windows are possible. refreshView runs refreshStatistics again as well.
				dayRange = progress;
				refreshStatistics();
				refreshView();
			}
		});

		// The first draw happens once the activity exists, because refreshView reads strings
		// through getActivity.
		refreshView();

	};

	/**
	 * 此处请通知子类自行操作View.
	 */
	public void refreshView() {
		Log.w("kim", "invilidateView:" + totalCount);

		// The charts are bound before the counters are read below, and both calls query the
		// current window and mode.
		refreshCharts();
		refreshStatistics();
		// Both hints start hidden and are shown again only in their matching empty case below.
		sevenDayToast.setVisibility(View.GONE);
		dearUserHint.setVisibility(View.GONE);
		

		// With no records, a 7-day window hides both range layouts and shows the 7-day toast. A
		// 30-day window hides the background and shows the hint with the 30-day layout. Any other
		// length changes nothing more. With records, the 7-day layout and background come back,
		// while thirtyDayLayout keeps whatever state it had.
		if (totalCount == 0) {
			if (dayRange == 7) {
				sevenDayLayout.setVisibility(View.GONE);
				sevenDayToast.setVisibility(View.VISIBLE);
				applyTitle(sevenDayToast);
				thirtyDayLayout.setVisibility(View.GONE);

			} else if (dayRange == 30) {
				backgroundLayout.setVisibility(View.GONE);
				dearUserHint.setVisibility(View.VISIBLE);
				thirtyDayLayout.setVisibility(View.VISIBLE);
				applyTitle(thirtyDayToast);
			}
		} else {
			sevenDayLayout.setVisibility(View.VISIBLE);
			backgroundLayout.setVisibility(View.VISIBLE);
		}
		
		String format = getActivity().getString(R.string.recent_n_days);
		headerView.setText(String.format(format, dayRange));

		// Zero-padded to two digits, so 5 shows as "05"; larger counts print in full.
		totalCountView.setText(String.format("%02d", totalCount));

		abnormalCountView.setText(String.format("%02d", abnormalCount));
		
		
		
		// A view can have only one parent. A view returned again from an earlier call is first
		// removed from its current parent, otherwise addView throws.
		View recipe = getExtremeView();
		if (recipe != null) {
			if (recipe.getParent() != null) {
				((ViewGroup) recipe.getParent()).removeView(recipe);
			}
			extremeLayout.addView(recipe);
		}
	}

	/**
	 * 请子类自行刷新各种数据.
	 */
	protected void refreshCharts() {
		List<LegendItem> items = loadStatistics(mode);
		bindLegend(items, legendList);
		bindPieChart(items, pieChart);
	}

	public final void bindLegend(List<LegendItem> items, ListView legendList) {
		// A new adapter is made on each call, so the list shows exactly the items passed in.
		LegendAdapter adapter = new LegendAdapter(getActivity());
		adapter.setItems(items);
		legendList.setAdapter(adapter);
	}

	public final void bindPieChart(List<LegendItem> items, PieChart pieChart) {
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<String> xVals1 = new ArrayList<String>();
		ArrayList<Integer> colors = new ArrayList<Integer>();

		for (int i = 0; i < items.size(); i++) {
			LegendItem item = items.get(i);
			xVals1.add(item.getDescription());
			colors.add(item.getColor());
			// The entry x-index i ties each value to the label and color at the same position.
			yVals1.add(new Entry(item.getValue(), i));
		}

		PieDataSet dataSet = new PieDataSet(yVals1, "");
		dataSet.setHighlightEnabled(false);
		dataSet.setColors(colors);
		PieData data = new PieData(xVals1, dataSet);
		// Slices are labeled with their share of the total as a percentage rather than the raw
		// count.
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setValueTextColor(Color.WHITE);
		pieChart.setData(data);

		// undo all highlights
		pieChart.setDrawHoleEnabled(false);
		// Passing null clears any highlighted slice.
		pieChart.highlightValues((Highlight[]) null);

		// The chart is static, with no rotation, touch, built-in legend, description or slice
		// labels, because the ListView legend shows the labels instead.
		pieChart.setRotationEnabled(false);
		pieChart.setTouchEnabled(false);

		pieChart.getLegend().setEnabled(false);

		pieChart.setDescription((String) null);
		pieChart.setDrawSliceText(false);

		pieChart.invalidate();

	}

	public abstract void applyTitle(TextView target);

	@Override
	public void onDestroyView() {
		// The charts and state maps are emptied first, and the chart fields are set to null only
		// after super returns.
		pieChart.clear();
		extraPieChart.clear();

		stateColors.clear();
		statusColors.clear();
		stateLabels.clear();

		super.onDestroyView();
		pieChart = null;
		extraPieChart = null;
	}

	protected String getNoDataHint(int name) {
		// name is a string resource id inserted into the hint. Windows of up to 7 days use the
		// 7-day wording, and longer ones use the general wording.
		if (dayRange <= 7) {
			return String.format(getString(R.string.near_seven_no_data_hint), getString(name));
		}
		return String.format(getString(R.string.dear_user_no_data_hint), getString(name));
	}

	@Override
	public void onShareDone() {
		ReportEntity entity = new ReportEntity();
		entity.totalCounts = (int) getTotalCount();
		entity.abnormalCounts = (int) getAbnormalCount();
		// The month fields reuse the current window counts, which cover the last dayRange days.
		entity.monthTotalCounts = (int) getTotalCount();
		entity.monthAbnormalCounts = (int) getAbnormalCount();

		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence the +1. A month index of 2 gives "03", which is
		// appended to the year.
		entity.curYearMonth = "" + calendar.get(Calendar.YEAR)
				+ String.format("%02d", calendar.get(Calendar.MONTH) + 1);

		// An empty window shows an error dialog instead of storing the report. Otherwise the
		// report is saved with the entity class name as the key.
		if (entity.monthTotalCounts == 0) {
			ErrorDialogHelper.showErrorDialog(getActivity(), 15, 19104,
					true);
		} else {
			TemporaryData.save(ReportEntity.class.getName(), entity);
		}
	}

}
