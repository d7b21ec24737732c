/*
 * Draws the current account's temperatures as a time chart that can be panned. It has three
 * series: all values, the abnormal values again in orange, and a selection holding at most one
 * point. getView builds the renderer, clears the inherited allData map and the series, loads the
 * newest page and keeps paging older ones until the visible range is covered, then picks a
 * selection. allData, keyed by measure time in milliseconds, maps chart x values back to records
 * for taps, selection checks and removal. Taps and pans update the selection and report it through
 * iConvertDataListener.
 */
package com.sellarel.cloud.measure.eartemperature.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.eartemperature.controller.EarTemperatureController;
import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.listener.PanListener;
import com.sellarel.mcloud.listener.TapListener;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.model.PointInfo;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;
import com.sellarel.mcloud.util.DataMath;
import com.sellarel.mcloud.util.DataMath.TimePeriod;

import java.util.List;

/**
 * 体温趋势图：按时间画出体温（34-43℃），非正常（状态不为2）的点另以橙色标出；点选一个点或平移后，
 * 选中点的记录交给{@link com.sellarel.cloud.measure.MeasureDataListener#onMeasureData}，
 * 可见范围内的全部与非正常记录交给onMeasureDataList。
 */
public class EarTemperatureScalableTrend extends CloudChart<EarTemperature> {

	/**
	 * The axis bounds, which are also the clamp range for plotted values.
	 */
	private static final double Y_MIN = 34;
	private static final double Y_MAX = 43;

	private final int primaryColor = Color.parseColor("#28a8e7");
	private final int secondaryColor = Color.parseColor("#fa8b28");

	private final ChartSeries valueSeries = new ChartSeries("temperature");
	private final ChartSeries abnormalSeries = new ChartSeries("abnormal");
	/** 选中的点，只有0或1个 */
	private final ChartSeries selectedSeries = new ChartSeries("");

	private ChartView chartView;

	public EarTemperatureScalableTrend(Context context) {
		super(context);
	}

	@Override
	protected void initController() {
		EarTemperatureController temperatureController = new EarTemperatureController();
		temperatureController.setAccount(AccountProxy.getInstance().getCurrentAccount());
		// The inherited controller field is what loadData pages through.
		controller = temperatureController;
	}

	/**
	 * 图上的体温限制在纵轴范围内。
	 */
	static double clampValue(Float value) {
		// Null is drawn at the bottom; 44.1 is drawn as 43 and 33.0 as 34, while the record itself
		// keeps its value.
		if (value == null) {
			return Y_MIN;
		}
		return Math.max(Y_MIN, Math.min(Y_MAX, value));
	}

	/**
	 * 读入下一页记录（first为true时从最新的一页重新开始）；有记录时返回true。
	 */
	private boolean loadData(boolean first) {
		List<EarTemperature> items = controller.loadLegacyPage(first);
		if (items == null || items.isEmpty()) {
			return false;
		}
		for (EarTemperature item : items) {
			// Records without a time or a temperature cannot be placed on the chart and are
			// skipped.
			if (item.getMeasureTime() == null || item.getTemperature() == null) {
				continue;
			}
			// Seconds become chart milliseconds: 1,700,000,000 s gives x = 1,700,000,000,000.
			double x = item.getMeasureTime() * 1000L;
			// A record already in allData is not added again, so overlapping pages do not
			// duplicate points in the series.
			if (allData.containsKey(x)) {
				continue;
			}
			allData.put(x, item);
			valueSeries.add(x, clampValue(item.getTemperature()));
			if (!item.isHealthState()) {
				abnormalSeries.add(x, clampValue(item.getTemperature()));
			}
		}
		// True means the page held records, even when every one was skipped, so callers keep
		// paging.
		return true;
	}

	/**
	 * 选中的点不在数据中时改选最新的点，并告知监听者（没有数据时告知null）。
	 */
	private void updateSelectedPoint() {
		// A selection that is still backed by a loaded record is kept as it is.
		if (selectedSeries.getItemCount() > 0 && allData.containsKey(selectedSeries.getX(0))) {
			return;
		}
		selectedSeries.clear();
		// The newest point is the one with the largest x, looked up by that x in allData.
		EarTemperature latest = valueSeries.getItemCount() == 0 ? null : allData.get(valueSeries.getMaxX());
		if (latest != null) {
			selectedSeries.add(latest.getMeasureTime() * 1000L, clampValue(latest.getTemperature()));
		}
		// The listener is told even when there is no data, receiving null.
		if (iConvertDataListener != null) {
			iConvertDataListener.onMeasureData(latest);
		}
	}

	@Override
	public void setInterval(TimePeriod interval) {
		super.setInterval(interval);
		// Older pages are loaded before the selection is checked, so the check sees the full
		// visible data.
		uploadDataIfNecessary();
		updateSelectedPoint();
		if (chartView != null) {
			chartView.repaint();
		}
	}

	/**
	 * 可见范围超出已读入的记录时，继续向前读，直到覆盖或没有更多记录。
	 */
	@Override
	protected void uploadDataIfNecessary() {
		// Loads while nothing is loaded or while the left edge is at or before the oldest loaded
		// point; each loadData(false) fetches an older page, and the loop ends at the first empty
		// one.
		while (valueSeries.getItemCount() == 0 || renderer.getXAxisMin() <= valueSeries.getMinX()) {
			if (!loadData(false)) {
				break;
			}
		}
		super.uploadDataIfNecessary();
	}

	@Override
	protected long getPaddingTime(TimePeriod timePeriod) {
		// The same padding is used for every period.
		return PADDING_TIME;
	}

	@Override
	public ChartView getView(int days, long lastMillis) {
		renderer = new ChartRenderer();
		renderer.setAxisTitleTextSize(getDimension(R.dimen.trend_axis_title_textSize));
		renderer.setChartTitleTextSize(getDimension(R.dimen.trend_title_textSize));
		renderer.setLabelsColor(secondaryColor);
		renderer.setMargins(new int[] { 0, (int) getDimension(R.dimen.trend_left_margin), 0, 0 });
		renderer.setPointSize(getDimension(R.dimen.trend_point_size));
		// Renderers pair with the dataset series by order: values in blue, abnormal in orange,
		// selection in blue.
		int[] colors = { primaryColor, secondaryColor, primaryColor };
		for (int color : colors) {
			SeriesRenderer r = new SeriesRenderer();
			r.setColor(color);
			r.setFillPoints(false);
			r.setPointStyle(PointShape.POINT);
			r.setLineWidth(getDimension(R.dimen.trend_line_width));
			renderer.addSeriesRenderer(r);
		}
		renderer.setBackgroundColor(0xFFFFFFFF);
		renderer.setMarginsColor(0xFFFFFFFF);
		renderer.setApplyBackgroundColor(true);
		renderer.setOrientation(ChartRenderer.Orientation.HORIZONTAL);
		renderer.setShowLabels(true);
		renderer.setShowLegend(false);
		renderer.setShowGridY(true);
		// Panning is horizontal only and zoom is off, so the visible width stays as getView set
		// it.
		renderer.setPanEnabled(true, false);
		renderer.setZoomEnabled(false, false);
		renderer.setClickEnabled(true);
		renderer.setSelectableBuffer(getDimension(R.dimen.trend_selected_buffer));
		renderer.setYAxisMin(Y_MIN);
		renderer.setYAxisMax(Y_MAX);
		renderer.setYAxisLowerLimit(Y_MIN);
		renderer.setYAxisUpperLimit(Y_MAX);
		renderer.setYLabels(10);
		renderer.setYLabelsPadding(getDimension(R.dimen.trend_label_padding_et));
		renderer.setYLabelsAlign(Paint.Align.LEFT, 0);
		renderer.setLabelsTextSize(getDimension(R.dimen.trend_label_textSize));
		TimePeriod period = TimePeriod.fromDays(days);
		// The window ends at lastMillis plus padding and starts days earlier minus padding; days =
		// 7 puts the start 604,800,000 ms (plus padding) before lastMillis.
		renderer.setXAxisMax(lastMillis + getPaddingTime(period));
		renderer.setXAxisMin(lastMillis - days * 86400000L - getPaddingTime(period));
		// Panning is unbounded to the left but cannot go past the end of today plus padding.
		renderer.setPanLimits(new double[] { Long.MIN_VALUE, DataMath.getEndOfDayMillis() + getPaddingTime(period), 0,
				0 });
		renderer.setXLabels(10);
		renderer.setXLabelInterval(DataMath.getPeriodMillis(period));

		ChartData dataset = new ChartData();
		dataset.addSeries(valueSeries);
		abnormalSeries.setPointMode(1);
		dataset.addSeries(abnormalSeries);
		selectedSeries.setPointMode(2);
		selectedSeries.setPointSize(getDimension(R.dimen.trend_selected_point_size));
		dataset.addSeries(selectedSeries);

		// Everything is cleared before loading, because the series and allData outlive a single
		// getView call.
		allData.clear();
		valueSeries.clear();
		abnormalSeries.clear();
		selectedSeries.clear();
		loadData(true);
		uploadDataIfNecessary();
		updateSelectedPoint();

		// A span of one day or less labels the axis with times, longer spans with month and day.
		chartView = ChartFactory.getTimeChartView(mContext, dataset, renderer, days <= 1 ? "HH:mm" : "MM-dd");
		chartView.addTapListener(new TapListener() {
			@Override
			public void onSingleTap(MotionEvent e) {
				PointInfo point = chartView.getSelectedPoint();
				// A tap is honoured only when the picked x maps to a loaded record; otherwise the
				// selection is left unchanged and the chart just repaints.
				EarTemperature record = point == null ? null : allData.get(point.getXValue());
				if (record != null) {
					selectedSeries.clear();
					selectedSeries.add(point.getXValue(), clampValue(record.getTemperature()));
					if (iConvertDataListener != null) {
						iConvertDataListener.onMeasureData(record);
					}
				}
				chartView.repaint();
			}
		});
		chartView.addPanListener(new PanListener() {
			@Override
			public void panApplied() {
				// A pan can expose an older range, so paging and the selection check run again
				// before the repaint.
				uploadDataIfNecessary();
				updateSelectedPoint();
				chartView.repaint();
			}
		});
		return chartView;
	}

	@Override
	public void removePoint(double x) {
		// The same x is removed from all three series and from allData so they stay in step.
		valueSeries.remove(valueSeries.getIndexForKey(x));
		abnormalSeries.remove(abnormalSeries.getIndexForKey(x));
		selectedSeries.remove(selectedSeries.getIndexForKey(x));
		allData.remove(x);
		chartView.repaint();
	}
}
