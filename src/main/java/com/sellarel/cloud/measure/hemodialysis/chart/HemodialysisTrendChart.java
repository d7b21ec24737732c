/*
 * Draws a time-axis trend chart of hemodialysis records that shows one of five measurements at a
 * time, picked by displayMode. getView builds the renderer, registers four series, loads every
 * cached record through dataProvider and attaches pan and tap listeners. Each record is kept in
 * records and in allData, keyed by its measure time in milliseconds, so setMode can rebuild the
 * series without a new query. The two selected series hold the highlighted point, which is
 * reported to iConvertDataListener. getView must run before setInterval, removePoint or setMode,
 * because they use renderer and chartView.
 */
package com.sellarel.cloud.measure.hemodialysis.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.hemodialysis.controller.HemodialysisCacheController;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.data.bean.dbtable.Hemodialysis;
import com.sellarel.mcloud.listener.PanListener;
import com.sellarel.mcloud.listener.TapListener;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.model.PointInfo;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;
import com.sellarel.mcloud.util.DataMath;
import com.sellarel.mcloud.util.DataMath.TimePeriod;

import java.util.ArrayList;
import java.util.List;

public class HemodialysisTrendChart extends CloudChart<Hemodialysis> {

	private int tealColor;
	private int blueColor;
	private String timeLabelPattern;

	/**
	 * Full data series; secondarySeries only gets points in mode 0, where it carries the second
	 * blood-pressure value.
	 */
	private ChartSeries primarySeries, secondarySeries;
	/**
	 * Each is cleared before addPoint writes to it, so it holds at most one point: the current
	 * selection.
	 */
	private ChartSeries selectedPrimarySeries, selectedSecondarySeries;
	protected ChartData dataSet;
	ChartView chartView;
	/**
	 * Records in load order; setMode replays them to rebuild the series for a new mode.
	 */
	private List<Hemodialysis> records;
	/**
	 * 0 plots value_bp1 and value_bp2, 1 value1, 2 value3, 3 weight, 4 value2; any other value
	 * plots nothing.
	 */
	private int displayMode;

	HemodialysisCacheController dataProvider;

	@Override
	protected void initController() {
		// loadData reads all its records from this provider, scoped to the current account.
		dataProvider = new HemodialysisCacheController();
		dataProvider.setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	public HemodialysisTrendChart(Context context) {
		super(context);

		this.primarySeries = new ChartSeries("series");
		this.secondarySeries = new ChartSeries("series2");
		this.selectedPrimarySeries = new ChartSeries("selectedSeries");
		this.selectedSecondarySeries = new ChartSeries("selectedSeries2");
		this.blueColor = Color.parseColor("#36c0ff");
		this.tealColor = Color.parseColor("#44d9de");
		this.timeLabelPattern = "HH:mm";
		this.records = new ArrayList<Hemodialysis>();

		this.displayMode = 0;
	}

	/**
	 * Loads data for the new axis range first, so updateSeries can choose from the new points
	 * before the repaint.
	 */
	@Override
	public void setInterval(TimePeriod interval) {
		super.setInterval(interval);
		uploadDataIfNecessary();
		updateSeries();
		refresh();
	}

	/**
	 * Keeps the selection while its x is still a key in allData. Otherwise it selects the record
	 * at primarySeries' largest x, the newest point. If there is none, the listener gets null.
	 * Example: after removePoint deletes the selected point, the selection moves to the latest
	 * record.
	 */
	public void updateSeries() {

		if (selectedPrimarySeries.getItemCount() == 0
				|| !allData.containsKey(selectedPrimarySeries.getX(0))) {
			selectedPrimarySeries.clear();
			selectedSecondarySeries.clear();
			Hemodialysis item = allData.get(primarySeries.getMaxX());
			if (item == null) {
				if (iConvertDataListener != null) {
					iConvertDataListener.onMeasureData(null);
				}
			} else {
				// The cast applies before the multiply, so seconds become milliseconds in long
				// arithmetic, e.g. 1,600,000,000 s gives 1,600,000,000,000 ms. This must match the
				// keys loadData puts in allData.
				double longTime = (long) item.getMeasureTime() * 1000L;
				addPoint(selectedPrimarySeries, selectedSecondarySeries,
						longTime, item);
				selectedPrimarySeries.setColor(tealColor);
				selectedSecondarySeries.setColor(blueColor);

				if (iConvertDataListener != null) {
					iConvertDataListener.onMeasureData(item);
				}
			}
		}
	}

	/**
	 * secondarySeries only has points in mode 0, so it is trimmed only then. The view is
	 * repainted, so getView must have run.
	 */
	@Override
	public void removePoint(double key) {
		primarySeries.remove(primarySeries.getIndexForKey(key));
		if (displayMode == 0) {
			secondarySeries.remove(secondarySeries.getIndexForKey(key));
		}
		allData.remove(key);
		updateSeries();
		chartView.repaint();
	}

	/**
	 * Adds one SeriesRenderer per color, in order. Renderer i styles the i-th series added in
	 * buildDataSet. When pointStyles is non-null, it must be at least as long as colors.
	 */
	private void configureRenderer(Context context, ChartRenderer renderer,
			int[] colors, PointShape[] pointStyles) {
		int length = colors.length;
		renderer.setAxisTitleTextSize(getDimension(R.dimen.trend_axis_title_textSize));
		renderer.setChartTitleTextSize(getDimension(R.dimen.trend_title_textSize));
		renderer.setMargins(new int[] { 0, (int) getDimension(R.dimen.trend_left_margin),
				0, 0 });
		renderer.setPointSize(getDimension(R.dimen.trend_point_size));
		for (int i = 0; i < length; i++) {
			SeriesRenderer r = new SeriesRenderer();
			r.setColor(colors[i]);
			r.setFillPoints(true);
			if (pointStyles != null) {
				r.setPointStyle(pointStyles[i]);
			}
			float defaultLineWidth;
			defaultLineWidth = getDimension(R.dimen.trend_line_width);

			r.setLineWidth(defaultLineWidth);
			renderer.addSeriesRenderer(r);
		}
	}

	private void initRenderer(int mTotalDays, long x_max_time) {
		// Four colors for the four series, in buildDataSet order: primary, secondary, selected
		// primary, selected secondary.
		int[] colors = new int[] { tealColor, blueColor, tealColor, blueColor };
		long x_min_time;
		PointShape[] styles = new PointShape[] { PointShape.POINT,
				PointShape.POINT, PointShape.POINT, PointShape.POINT };
		renderer = new ChartRenderer();
		configureRenderer(mContext, renderer, colors, styles);

		// Turns off the point fill that configureRenderer just set on every series renderer.
		int seriesCount = renderer.getSeriesRendererCount();
		for (int i = 0; i < seriesCount; i++) {
			((SeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(false);
		}

		renderer.setBackgroundColor(Color.WHITE);
		renderer.setMarginsColor(Color.WHITE);

		renderer.setOrientation(ChartRenderer.Orientation.HORIZONTAL);

		renderer.setShowGrid(true);
		renderer.setApplyBackgroundColor(true);
		renderer.setAntialiasing(true);

		// Panning works on the x axis only, and zoom is off on both axes.
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(false, false);

		renderer.setShowLegend(false);
		renderer.setSelectableBuffer(getDimension(R.dimen.trend_selected_buffer));
		renderer.setZoomLimits(100, 0);

		renderer.setXLabelsPadding(getDimension(R.dimen.trend_label_padding_uls));
		renderer.setYLabelsAlign(Paint.Align.LEFT, 0);

		// 86400000L：一天的毫秒数
		x_min_time = x_max_time - mTotalDays * 86400000L
				- getPaddingTime(TimePeriod.fromDays(mTotalDays));
		renderer.setXAxisMax((double) x_max_time);
		renderer.setXAxisMin((double) x_min_time);

		Log.d("seriesRange", ">>>getView min:"
				+ DateUtils.formatDateTime((long) renderer.getXAxisMin()) + ",max:"
				+ DateUtils.formatDateTime((long) renderer.getXAxisMax()));

		renderer.setLabelsTextSize(getDimension(R.dimen.trend_lable_text_size));
		// The left pan edge is unbounded. The right edge is the end of today plus the same padding
		// used for the axis minimum.
		renderer.setPanLimits(new double[] { Long.MIN_VALUE,
				DataMath.getEndOfDayMillis()
						+ getPaddingTime(TimePeriod.fromDays(mTotalDays)), 0,
				0 });
		renderer.setShowLabels(true);

		// Always starts on the blood-pressure y range; setMode swaps it for other modes.
		applyBloodPressureRange();

		renderer.setXLabelInterval(Double.valueOf(DataMath.getPeriodMillis(TimePeriod
				.fromDays(mTotalDays))));
	}

	private void buildDataSet() {
		dataSet = new ChartData();
		dataSet.addSeries(primarySeries);
		dataSet.addSeries(secondarySeries);
		// The selected series get their own point mode and size, and keep the renderer pairing by
		// being added third and fourth.
		selectedPrimarySeries.setPointMode(2);
		selectedPrimarySeries
				.setPointSize(getDimension(R.dimen.trend_selected_point_size));
		dataSet.addSeries(selectedPrimarySeries);
		selectedSecondarySeries.setPointMode(2);
		selectedSecondarySeries
				.setPointSize(getDimension(R.dimen.trend_selected_point_size));
		dataSet.addSeries(selectedSecondarySeries);
	}

	@Override
	public ChartView getView(int mTotalDays, long x_max_time) {
		// Renderer, then dataset, then data, then view. loadData's updateSeries does not touch
		// chartView, so it is safe to call before the view exists.
		initRenderer(mTotalDays, x_max_time);
		buildDataSet();
		resetData();
		chartView = ChartFactory.getTimeChartView(mContext, dataSet, renderer,
				timeLabelPattern);
		attachListeners(chartView);
		return chartView;
	}

	/**
	 * Drops all cached state, then reloads every record from the provider.
	 */
	private void resetData() {
		records.clear();
		allData.clear();
		primarySeries.clear();
		secondarySeries.clear();
		loadData(true);
	}

	private void attachListeners(final ChartView view) {
		view.addPanListener(new PanListener() {

			@Override
			public void panApplied() {
				onPanApplied();
			}
		});

		view.addTapListener(new TapListener() {

			@Override
			public void onSingleTap(MotionEvent event) {
				// A tap that misses every point gives null and only repaints. An x with no record
				// in allData returns without repainting.
				PointInfo info = view.getSelectedPoint();

				if (info != null) {
					Hemodialysis item = allData.get(info.getXValue());
					if (item == null) {
						return;
					}

					selectedPrimarySeries.clear();
					selectedSecondarySeries.clear();
					addPoint(selectedPrimarySeries, selectedSecondarySeries,
							info.getXValue(), item);
					selectedPrimarySeries.setColor(tealColor);
					selectedSecondarySeries.setColor(blueColor);

					if (iConvertDataListener != null) {
						iConvertDataListener.onMeasureData(item);
					}
				}
				view.repaint();
			}
		});
	}

	/**
	 * Loads older data until the visible range is covered, then runs the superclass selection
	 * handling, then restores or resets the selection.
	 */
	private void onPanApplied() {
		uploadDataIfNecessary();
		convertChoosedEvent();
		updateSeries();
	}

	public void refresh() {
		if (chartView != null) {
			chartView.repaint();
		}
	}

	private boolean loadData(boolean initialLoad) {

		List<Hemodialysis> value = null;
		// The first load asks for all times. Later loads ask for times up to the current earliest
		// x, to extend the chart backward.
		if (initialLoad) {
			value = dataProvider.queryByTimeRange(0, Long.MAX_VALUE);
		} else {
			value = dataProvider.queryByTimeRange(0,
					(long) primarySeries.getMinX());
		}

		int size = value == null ? 0 : value.size();
		for (int i = 0; i < size; i++) {
			Hemodialysis item = value.get(i);
			double longTime = (long) item.getMeasureTime() * 1000L;
			records.add(item);
			allData.put(longTime, item);
			addPoint(primarySeries, secondarySeries, longTime, item);
		}
		updateSeries();
		// Returns false when the query gave no rows; uploadDataIfNecessary uses that to stop
		// looping.
		return value != null && value.size() != 0;
	}

	/**
	 * 按当前显示模式添加数据点，数值限制在坐标轴范围内
	 */
	private void addPoint(ChartSeries series, ChartSeries series2,
			double longTime, Hemodialysis item) {
		// A null item adds nothing. The clamp bounds match the y-axis limits set by the matching
		// apply*Range method.
		if (item != null) {

			Double y = 0D;
			Double y2 = 0D;

			Integer iValue = 0;

			Float fValue = 0F;
			switch (displayMode) {
			case 0: // 血压
				Integer value_bp1 = item.getValue_bp1();
				// A missing value is treated as 20, so it sits on the axis floor; 250 would plot
				// at 200.
				iValue = value_bp1 == null ? 20 : value_bp1;
				if (iValue < 20) {
					y = 20D;
				} else if (iValue > 200) {
					y = 200D;
				} else {
					y = iValue.doubleValue();
				}

				Integer value_bp2 = item.getValue_bp2();
				iValue = value_bp2 == null ? 20 : value_bp2;
				if (iValue < 20) {
					y2 = 20D;
				} else if (iValue > 200) {
					y2 = 200D;
				} else {
					y2 = iValue.doubleValue();
				}

				series.add(longTime, y);
				series2.add(longTime, y2);

				break;
			case 1:
				Integer value1 = item.getValue1();
				// Only the upper bound is clamped here: null becomes 0 and anything above 500
				// plots at 500.
				iValue = value1 == null ? 0 : value1;
				if (iValue > 500) {
					y = 500D;
				} else {
					y = iValue.doubleValue();
				}

				series.add(longTime, y);
				break;
			case 2:
				Integer value3 = item.getValue3();
				iValue = value3 == null ? 20 : value3;
				if (iValue < 20) {
					y = 20D;
				} else if (iValue > 200) {
					y = 200D;
				} else {
					y = iValue.doubleValue();
				}

				series.add(longTime, y);
				break;
			case 3: // 体重
				Float value_weight = item.getValue_weight();
				// Null weight becomes 0; anything above 150 plots at 150.
				fValue = value_weight == null ? 0 : value_weight;
				if (fValue > 150F) {
					y = 150D;
				} else {
					y = fValue.doubleValue();
				}
				series.add(longTime, y);
				break;
			case 4:
				Float value2 = item.getValue2();
				fValue = value2 == null ? 0 : value2;
				// Null becomes 0; anything above 10 plots at 10.
				if (fValue > 10F) {
					y = 10D;
				} else {
					y = fValue.doubleValue();
				}
				series.add(longTime, y);
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected void uploadDataIfNecessary() {

		double min = renderer.getXAxisMin();
		double max = renderer.getXAxisMax();

		while (true) {
			Log.d("seriesRange", "min:" + DateUtils.formatDateTime((long) min)
					+ ",max:" + DateUtils.formatDateTime((long) max) + ","
					+ DateUtils.formatDateTime((long) primarySeries.getMinX())
					+ "," + DateUtils.formatDateTime((long) primarySeries.getMaxX()));

			// Stops once the earliest loaded point lies before the axis minimum and the latest
			// lies before the axis maximum. Otherwise it loads older rows and checks again.
			if (!(min <= primarySeries.getMinX())
					&& !(primarySeries.getMaxX() >= max)) {
				Log.v("matrix", "缓存中数据包含显示的范围，不选择继续加载数据");
				break;
			}
			boolean cacheHit = loadData(false);
			// An empty query means the local cache has nothing more to give, so the loop ends.
			if (!cacheHit) {
				Log.d("matrix", "本地数据已经全部加载");
				break;
			}
		}
		super.uploadDataIfNecessary();
	}

	/**
	 * Does nothing if the mode is unchanged. Clearing the selected series makes updateSeries
	 * select the newest point for the new mode.
	 */
	public void setMode(int displayMode) {

		if (this.displayMode == displayMode) {
			return;
		}

		primarySeries.clear();
		secondarySeries.clear();
		selectedPrimarySeries.clear();
		selectedSecondarySeries.clear();

		this.displayMode = displayMode;

		switch (displayMode) {
		case 0:
			applyBloodPressureRange();
			break;
		case 1:
			applyValue1Range();
			break;
		case 2:
			applyValue3Range();
			break;
		case 3:
			applyWeightRange();
			break;
		case 4:
			applyValue2Range();
			break;
		default:
			break;
		}

		// Rebuilds the series from records, so switching modes runs no new provider query.
		for (Hemodialysis item : records) {
			double value = (long) item.getMeasureTime() * 1000L;
			addPoint(primarySeries, secondarySeries, value, item);
		}

		updateSeries();
		refresh();
	}

	/**
	 * 血压
	 */
	private void applyBloodPressureRange() {
		// Blood pressure uses a fixed 20–200 y axis with 10 labels, matching the clamp in addPoint
		// mode 0.
		renderer.clearYTextLabels();
		renderer.setYAxisMin(20D);
		renderer.setYAxisMax(200D);
		renderer.setYAxisUpperLimit(200D);
		renderer.setYAxisLowerLimit(20D);
		renderer.setYLabels(10);
		renderer.addYTextLabel(20d, "");
	}

	/**
	 * Fixed 0–500 y axis with 11 labels, matching the mode 1 clamp.
	 */
	private void applyValue1Range() {
		renderer.clearYTextLabels();
		renderer.setYAxisLowerLimit(0.0);
		renderer.setYAxisUpperLimit(500D);
		renderer.setYAxisMin(0.0);
		renderer.setYAxisMax(500D);
		renderer.setYLabels(11);
	}

	/**
	 * Same 20–200 layout as blood pressure, matching the mode 2 clamp.
	 */
	private void applyValue3Range() {
		renderer.clearYTextLabels();
		renderer.setYAxisLowerLimit(20d);
		renderer.setYAxisUpperLimit(200D);
		renderer.setYAxisMin(20D);
		renderer.setYAxisMax(200D);
		renderer.setYLabels(10);
		renderer.addYTextLabel(20d, "");
	}

	/**
	 * 体重
	 */
	private void applyWeightRange() {
		// Fixed 0–150 y axis with 6 labels, matching the weight clamp.
		renderer.clearYTextLabels();
		renderer.setYAxisLowerLimit(0.0);
		renderer.setYAxisUpperLimit(150.0);
		renderer.setYAxisMin(0.0);
		renderer.setYAxisMax(150.0);
		renderer.setYLabels(6);
	}

	/**
	 * Fixed 0–10 y axis with 11 labels, matching the mode 4 clamp.
	 */
	private void applyValue2Range() {
		renderer.clearYTextLabels();
		renderer.setYAxisLowerLimit(0.0);
		renderer.setYAxisUpperLimit(10.0);
		renderer.setYAxisMin(0.0);
		renderer.setYAxisMax(10.0);
		renderer.setYLabels(11);
	}
}
