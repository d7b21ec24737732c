/*
 * Draws a pannable time chart of urine output records, read through UrinaryProductionController
 * for the current account, and reports the selected record to iConvertDataListener. getView builds
 * the renderer and three series, then reload puts every record into allData and valueSeries, both
 * keyed by measure time in milliseconds. Panning and setInterval call uploadDataIfNecessary, which
 * pulls 32-day slices before the earliest loaded record until the visible start is covered.
 * updateSelectedPoint keeps selectedSeries at one point and falls back to the newest record when
 * the selection disappears. getView must run first, because setInterval and removePoint draw
 * through chartView.
 */
package com.sellarel.cloud.measure.urinaproduction.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.urinaproduction.controller.UrinaryProductionController;
import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.mcloud.listener.PanListener;
import com.sellarel.mcloud.listener.TapListener;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.model.PointInfo;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;
import com.sellarel.mcloud.util.DataMath;
import com.sellarel.mcloud.util.DataMath.TimePeriod;

import java.util.List;

/**
 * 尿量曲线图
 */
public class UrinaryProductionScalableTrend extends CloudChart<UrinaryProduction> {

	/**
	 * Null until getView assigns it, so setInterval, removePoint and both gesture listeners depend
	 * on getView having run.
	 */
	private ChartView chartView;

	private ChartData seriesSet;

	/**
	 * Each point is (measure time in ms, clamped volume), so the min and max x of this series are
	 * also keys into allData.
	 */
	private ChartSeries valueSeries = new ChartSeries("matrix");
	private ChartSeries timeSeries = new ChartSeries("matrix");
	// 被选中的当前点，取valueSeries中的值，只允许存在0或1个点
	private ChartSeries selectedSeries = new ChartSeries("");

	private int primaryColor = Color.parseColor("#28a8e7");// 数值线、点的颜色 对应浅蓝色
	private int secondaryColor = Color.parseColor("#fa8b28");// 辅助色 对应橙色

	private String timeFormat = "HH:mm";

	public UrinaryProductionScalableTrend(Context context) {
		super(context);
	}

	@Override
	protected void initController() {
		controller = new UrinaryProductionController();
		// The account is read once, when the controller is created.
		controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
	}

	// 将尿量限制在0到4000之间
	public double clampValue(Integer value) {
		// Null and non-positive values give 0, and anything from 4000 up gives 4000; for example
		// 5200 gives 4000, -3 gives 0 and 1250 stays 1250, so every point fits under the 4500 Y
		// maximum set in getView.
		double r = 0;
		if (value == null) {
			return r;
		}
		if (value >= 4000) {
			r = 4000;
		} else if (value > 0) {
			r = value;
		}
		return r;
	}


	private void reload() {
		// Clears the cache and the data series before a full load so no points from an earlier
		// load remain; selectedSeries is not cleared here, and updateSelectedPoint keeps it only
		// if its x is still a loaded key.
		allData.clear();
		valueSeries.clear();
		timeSeries.clear();
		loadData(true);
	}

	// 从数据库加载数据，转为图表用的数据集；all为false时只加载已加载数据之前的一段时间
	private boolean loadData(boolean all) {
		List<UrinaryProduction> tempList;
		if (all) {
			tempList = ((UrinaryProductionController) controller).getRecordsBetween(0, Long.MAX_VALUE);
		} else {
			// getLatestTime returns the earliest loaded time, so this asks for the 32 days just
			// before the data already loaded.
			tempList = ((UrinaryProductionController) controller).getRecordsBetween(getQueryStartTime(), getLatestTime());
		}
		int count = tempList == null ? 0 : tempList.size();
		for (int i = 0; i < count; i++) {
			UrinaryProduction d = tempList.get(i);
			// The time is scaled by 1000 so that x matches the millisecond axis and the keys used
			// by updateSelectedPoint and the tap handler.
			double x = d.getMeasureTime() * 1000L;
			allData.put(x, d);
			valueSeries.add(x, clampValue(d.getUrinaryProduction()));
		}
		updateSelectedPoint();
		// True whenever the query returned any record, even one that was already loaded, which is
		// why uploadDataIfNecessary also compares the minimum x.
		return tempList != null && tempList.size() != 0;
	}

	private void updateSelectedPoint() {
		// A selection survives only while its x is still a key in allData; otherwise the record at
		// the largest x, the newest loaded one, becomes the selection.
		if (selectedSeries.getItemCount() == 0 || !allData.containsKey(selectedSeries.getX(0))) {
			selectedSeries.clear();
			UrinaryProduction preSelected = allData.get(valueSeries.getMaxX());
			// With no record at that x, the listener is given null.
			if (preSelected == null) {
				if (iConvertDataListener != null) {
					iConvertDataListener.onMeasureData(null);
				}
				return;
			}
			double x = preSelected.getMeasureTime() * 1000L;
			selectedSeries.add(x, clampValue(preSelected.getUrinaryProduction()));
			selectedSeries.setColor(primaryColor);
			if (iConvertDataListener != null) {
				iConvertDataListener.onMeasureData(preSelected);
			}
		}
	}

	@Override
	public void setInterval(TimePeriod p) {
		super.setInterval(p);
		// Earlier data for the new interval is loaded before the selection is checked, so a
		// fallback can pick from the enlarged set.
		uploadDataIfNecessary();
		updateSelectedPoint();
		chartView.invalidate();
	}

	// 向前查询32天
	private long getQueryStartTime() {
		// 2764800000 ms is 32 × 86,400,000; with nothing loaded the start is 0.
		return getLatestTime() > 0 ? getLatestTime() - 2764800000L : 0;
	}

	public long getLatestTime() {
		// Reads the record at the smallest x, which is the earliest loaded one, and returns its
		// time in ms, or 0 when there is none.
		BaseMeasureData latest = allData.get(valueSeries.getMinX());
		return latest == null ? 0 : (long) latest.getMeasureTime() * 1000;
	}

	@Override
	protected void uploadDataIfNecessary() {
		double start = renderer.getXAxisMin();
		double end = renderer.getXAxisMax();
		while (true) {
			// Stops once the loaded range starts before the visible range, or when a 32-day
			// step returns nothing or no earlier record.
			if (!(start <= valueSeries.getMinX())) {
				Log.v("matrix", "缓存中数据包含显示的范围，不选择继续加载数据");
				break;
			} else {
				// A query that returns only records that are already loaded leaves the minimum
				// unchanged, and this comparison then ends the loop instead of repeating the same
				// range forever.
				double minBefore = valueSeries.getMinX();
				if (!loadData(false) || valueSeries.getMinX() == minBefore) {
					Log.d("matrix", "本地数据已经全部加载");
					break;
				}
			}
		}
		super.uploadDataIfNecessary();
	}

	@Override
	public ChartView getView(int days, long interval) {
		// One color and one shape per series, in the order valueSeries, timeSeries and
		// selectedSeries are added below.
		int[] colors = new int[] { primaryColor, secondaryColor, primaryColor};
		PointShape[] pointStyles = new PointShape[] { PointShape.POINT, PointShape.POINT, PointShape.POINT};

		renderer = new ChartRenderer();
		configureRenderer(mContext, renderer, colors, pointStyles);

		int length = renderer.getSeriesRendererCount();
		// configureRenderer turns point filling on; this loop turns it off again, so every series
		// draws unfilled points.
		for (int i = 0; i < length; i++) {
			SeriesRenderer r = (SeriesRenderer) renderer.getSeriesRendererAt(i);
			r.setFillPoints(false);
		}

		// Emptied before reload so updateSelectedPoint falls back to the newest record instead of
		// keeping an earlier selection.
		selectedSeries.clear();
		renderer.setBackgroundColor(0xFFFFFFFF);
		renderer.setMarginsColor(0xFFFFFFFF);

		renderer.setOrientation(ChartRenderer.Orientation.HORIZONTAL);
		renderer.setApplyBackgroundColor(true);
		renderer.setShowLabels(true);
		renderer.setShowGridY(true);
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(false, false);

		renderer.setShowLegend(false);
		renderer.setSelectableBuffer(getDimension(R.dimen.trend_selected_buffer));

		renderer.setYAxisMin(0);
		renderer.setYAxisMax(4500);
		renderer.setYAxisUpperLimit(4500);
		renderer.setYAxisLowerLimit(0);
		renderer.setYLabels(45);
		renderer.setYLabelsPadding(getDimension(R.dimen.trend_label_padding_up));
		renderer.setYLabelsAlign(Paint.Align.LEFT, 0);
		// The window ends at interval and reaches days × 86,400,000 ms before it, padded on both
		// sides; days = 7 gives interval − 604,800,000 − padding to interval + padding.
		renderer.setXAxisMax(interval + getPaddingTime(TimePeriod.fromDays(days)));
		renderer.setXAxisMin(interval - days * 86400000L - getPaddingTime(TimePeriod.fromDays(days)));
		renderer.setLabelsTextSize(getDimension(R.dimen.trend_label_textSize_up));
		// Panning to the right stops at the end of today plus padding, while the left limit of
		// Long.MIN_VALUE leaves older records reachable.
		renderer.setPanLimits(new double[] { Long.MIN_VALUE, DataMath.getEndOfDayMillis() + getPaddingTime(TimePeriod.fromDays(days)), 0, 0});
		renderer.setClickEnabled(true);
		renderer.setXLabels(10);
		renderer.setXLabelInterval(DataMath.getPeriodMillis(TimePeriod.fromDays(days)));
		renderer.addYTextLabel(4500, "");

		seriesSet = new ChartData();
		// 每条线对应的序列，通过序列和渲染设置匹配显示
		seriesSet.addSeries(valueSeries);
		timeSeries.setPointMode(1);
		seriesSet.addSeries(timeSeries);
		selectedSeries.setPointMode(2);
		selectedSeries.setPointSize(getDimension(R.dimen.trend_selected_point_size));
		seriesSet.addSeries(selectedSeries);

		reload();
		convertChoosedEvent();

		chartView = ChartFactory
				.getTimeChartView(mContext, seriesSet, renderer, timeFormat);

		chartView.addTapListener(new TapListener() {
			@Override
			public void onSingleTap(MotionEvent e) {
				// The hit point's x is the key into allData, so the tapped record replaces the
				// single selection; the view repaints even when no point was hit.
				PointInfo tmp = UrinaryProductionScalableTrend.this.chartView.getSelectedPoint();
				if (tmp != null) {
					selectedSeries.clear();
					UrinaryProduction p = allData.get(tmp.getXValue());
					selectedSeries.add(tmp.getXValue(), clampValue(p.getUrinaryProduction()));
					if (iConvertDataListener != null) {
						iConvertDataListener.onMeasureData(p);
					}
				}
				chartView.repaint();
			}
		});

		chartView.addPanListener(new PanListener() {
			@Override
			public void panApplied() {
				// Older slices are loaded before the selection check, so the check sees data that
				// panning has just brought into view.
				uploadDataIfNecessary();
				convertChoosedEvent();
				updateSelectedPoint();

				chartView.repaint();
			}
		});

		return chartView;
	}

	protected void configureRenderer(Context context, ChartRenderer chartRenderer, int[] colors, PointShape[] pointStyles) {
		chartRenderer.setAxisTitleTextSize(getDimension(R.dimen.trend_axis_title_textSize));
		chartRenderer.setChartTitleTextSize(getDimension(R.dimen.trend_title_textSize));
		chartRenderer.setLabelsColor(secondaryColor);
		chartRenderer.setMargins(new int[] { 0, (int) getDimension(R.dimen.trend_left_margin), 0, 0 });
		chartRenderer.setPointSize(getDimension(R.dimen.trend_point_size));

		// 下面每项代表一条线
		for (int i = 0; i < colors.length; i++) {
			SeriesRenderer r = new SeriesRenderer();
			r.setColor(colors[i]);
			r.setFillPoints(true);
			if (pointStyles != null) {
				r.setPointStyle(pointStyles[i]);
			}
			r.setLineWidth(getDimension(R.dimen.trend_line_width));
			chartRenderer.addSeriesRenderer(r);
		}
	}

	@Override
	public void removePoint(double x) {
		// Each series is searched for x by its own index lookup, because the three series hold
		// different points.
		valueSeries.remove(valueSeries.getIndexForKey(x));
		selectedSeries.remove(selectedSeries.getIndexForKey(x));
		timeSeries.remove(timeSeries.getIndexForKey(x));
		chartView.repaint();
	}
}
