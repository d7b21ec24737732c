/*
 * Draws a scrollable fetal heart rate trace with an optional centre cursor that reports the
 * reading under it. Data enters through loadPackedData or loadSeries, which fill fetalHeartSeries
 * and, for packed data, two index-keyed maps of clamped and raw rates. createChart must run after
 * that, since it adds the series to dataSet, builds the renderer and sets the pan limits from the
 * loaded data. In cursor mode each pan and each scrollToIndex call moves the vertical line and dot
 * to the centre of the visible window, looks up the nearest earlier index with data and passes the
 * result to listener.
 */
package com.sellarel.cloud.measure.fetalheart.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.sellarel.framework.Logger;
import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.listener.PanListener;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;
import com.sellarel.mcloud.util.ChartBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 胎心率查看页面
 * 
 */
public class FetalHeartRateDetailsChart extends ChartBuilder {

	/**
	 * Callbacks fired by the cursor: onRateChanged gets the raw unclamped rate at the cursor, or 0
	 * when no sample lies at or before it, and onTimeChanged gets the cursor position converted
	 * back to a sample index, never below 0.
	 */
	public interface ChartValueListener {
		/**
		 * 胎心率改变后的回调
		 * 
		 * @param heartRate
		 */
		void onRateChanged(int heartRate);

		/**
		 * 当触摸结束的时候，时间改变后的回调
		 * 
		 * @param time
		 */
		void onTimeChanged(int time);
	}

	private Context context;

	private ChartView chartView;

	/**
	 * The three series are added in this order, matching the order of COLORS and STYLES in
	 * createChart; the second and third are only added when singleSeries is false.
	 */
	private ChartSeries fetalHeartSeries = new ChartSeries("fetalHeart");
	private ChartSeries verticalLineSeries = new ChartSeries("verticalLineSeries");
	private ChartSeries pointSeries = new ChartSeries("point");
	private ChartData dataSet = new ChartData();
	private ChartRenderer renderer;
	/**
	 * Public, so it can also be assigned directly instead of through setListener.
	 */
	public ChartValueListener listener;

	/**
	 * Read by initSeries, createChart and the pan listener, so both flags must be set before
	 * createChart.
	 */
	private boolean singleSeries = true;
	private boolean wideRange = true;

	/**
	 * 存放胎心率
	 */
	private Map<Integer, Integer> rateMap = new HashMap<Integer, Integer>();
	/**
	 * 存放未限幅的胎心率
	 */
	private Map<Integer, Integer> yzMap = new HashMap<Integer, Integer>();

	public FetalHeartRateDetailsChart(Context context) {
		this.context = context;
	}

	public void setSingleSeries(boolean hasSmooth) {
		this.singleSeries = hasSmooth;
	}

	public void setWideRange(boolean wideRange) {
		this.wideRange = wideRange;
	}

	/**
	 * 加载数据
	 * 
	 * @param packedData
	 *            高16位为下标，低16位为胎心率
	 */
	public void loadPackedData(List<Integer> packedData) {
		// A null list leaves the previous data untouched, while an empty list clears it.
		if (packedData != null) {

			rateMap.clear();
			yzMap.clear();
			fetalHeartSeries.clear();

			for (int i = 0; i < packedData.size(); i++) {

				// The arithmetic shift keeps the sign of the top 16 bits; e.g. packed 0x00050090
				// gives index 5 and rate 0x90 = 144, plotted at x = 5/6 ≈ 0.83.
				int index = packedData.get(i) >> 16;
				int pulseRate = packedData.get(i) & 0x0000FFFF;
				// Values outside 60..200 are pinned for drawing, e.g. 250 becomes 200 and 45
				// becomes 60, while yzMap keeps the unclamped value for the rate callback.
				int clampedRate = clampRate(pulseRate);
				// A duplicate index overwrites the earlier entry in both maps, yet both points are
				// still added to the series.
				rateMap.put(index, clampedRate);
				yzMap.put(index, pulseRate);

				// Each index advances x by 1/6; with the axis labels placing "1min" at x = 10,
				// sixty indices span one labelled minute.
				fetalHeartSeries.add(index * 0.16666666666666666, clampedRate);

			}
		}
	}

	public void loadSeries(double[] xSeries, double[] ySeries) {
		// Only the series is filled here and both maps stay empty, so a cursor shown afterwards
		// finds no sample, sits at 60 and reports a rate of 0.
		if (xSeries == null || xSeries.length != ySeries.length)
			return;
		rateMap.clear();
		yzMap.clear();
		fetalHeartSeries.clear();

		for (int i = 0; i < xSeries.length; i++) {
			fetalHeartSeries.add(xSeries[i] * 0.16666666666666666, ySeries[i]);
		}

		Logger.e("matrix", "--->x:" + formatValues(xSeries));
		Logger.e("matrix", "--->y:" + formatValues(ySeries));
	}

	/**
	 * Joins the values with commas after a fixed prefix; a null or empty array yields the prefix
	 * alone.
	 */
	private String formatValues(double[] xSeries) {
		StringBuffer add = new StringBuffer("---print:");
		if (xSeries == null || xSeries.length == 0) {
			return add.toString();
		}
		for (int j = 0; j < xSeries.length; j++) {
			add.append(xSeries[j]);
			if (j != xSeries.length - 1) {
				add.append(",");
			}
		}
		return add.toString();
	}

	/**
	 * Pins a rate into 60..200 and truncates any fraction, e.g. 72.9 becomes 72.
	 */
	private int clampRate(double rate) {
		if (rate > 200) {
			return 200;
		} else if (rate < 60) {
			return 60;
		}
		return (int) rate;
	}

	/**
	 * Must run once, before the renderer is built, so that the number of series matches the one-
	 * or three-entry style arrays.
	 */
	protected void initSeries() {

		dataSet.addSeries(fetalHeartSeries);
		fetalHeartSeries.setEnabled(true);

		if (!singleSeries) {
			// The two points are 0.0001 apart in x, so the segment from y 50 to 210 draws as an
			// almost vertical line at the cursor.
			verticalLineSeries.add(0.0, 50.0);
			verticalLineSeries.add(0.0001, 210.0);
			dataSet.addSeries(verticalLineSeries);

			// The dot starts on the rate stored for index 0, or at 60 when there is none.
			pointSeries.add(0.0, rateMap.get(0) == null ? 60.0 : rateMap.get(0));
			dataSet.addSeries(pointSeries);
		}
	}

	public ChartView createChart() {

		initSeries();

		int[] COLORS;
		PointShape[] STYLES;
		String[] TITLES;

		// 设置不同的颜色和点形状
		if (singleSeries) {
			COLORS = new int[] { Color.LTGRAY };
			STYLES = new PointShape[] { PointShape.POINT };
			TITLES = new String[] { "Line" };
			fetalHeartSeries.setTitle("justSeries");
		} else {
			COLORS = new int[] { Color.LTGRAY, Color.parseColor("#19B2EB"), Color.parseColor("#19B2EB") };
			STYLES = new PointShape[] { PointShape.POINT, PointShape.POINT, PointShape.CIRCLE };
			TITLES = new String[] { "InContinue", "Line", "Scatter" };
		}

		// The renderer is built after initSeries and before styleLabels and configureRenderer,
		// which both read it.
		renderer = createChart(context, COLORS, STYLES);

		styleLabels();

		// Wide range shows x -15..15, a window 30 units wide centred on 0; otherwise it shows
		// -0.5..20. Y always spans 50..210.
		configureRenderer(renderer, wideRange ? -15 : -.5, wideRange ? 15 : 20, 50, 210);

		// 配置完渲染器后，renderer change
		chartView = ChartFactory.createChartView(context, dataSet, renderer, TITLES);

		// Panning moves the visible window, so the cursor is recomputed from the new centre and
		// both callbacks fire.
		chartView.addPanListener(new PanListener() {

			@Override
			public void panApplied() {

				if (!singleSeries) {
					updateCursor(true);
				}
			}
		});

		chartView.setBackgroundColor(Color.WHITE);

		return chartView;
	}

	/**
	 * Places the cursor at the midpoint of the visible x range; e.g. a window of -12.5..17.5 gives
	 * xPos 2.5, which maps to time 15. The dot reads the clamped map and falls back to 60 when the
	 * lookup gives 0, while the rate callback reads the raw map; onTimeChanged fires only when
	 * notify is true.
	 */
	private void updateCursor(boolean notify) {

		// 光标位于可见区域的中心
		double xPos = (renderer.getXAxisMin() + renderer.getXAxisMax()) / 2;

		verticalLineSeries.clear();
		verticalLineSeries.add(xPos, 210.0);
		verticalLineSeries.add(xPos + 0.0001, 50.0);

		pointSeries.clear();
		pointSeries.add(xPos, sampleAt(rateMap, xPos)[1] == 0 ? 60 : sampleAt(rateMap, xPos)[1]);

		// 回调
		if (listener != null) {
			listener.onRateChanged((int) sampleAt(yzMap, xPos)[1]);

			if (notify) {
				// Negative positions, left of the first sample, are reported as time 0.
				int time = (int) (xPos / 0.16666666666666666 <= 0 ? 0 : xPos / 0.16666666666666666);
				listener.onTimeChanged(time);
			}
		}

		chartView.invalidate();
	}

	/**
	 * 滑动到指定的时间点
	 * 
	 * @param index
	 */
	public void scrollToIndex(int index) {
		// Centres a 30-unit window on the index whatever wideRange is, then moves the cursor
		// without firing onTimeChanged; createChart must have run first.
		double time = index * 0.16666666666666666;
		renderer.setXAxisMax(time + 15.0);
		renderer.setXAxisMin(time + -15.0);

		updateCursor(false);
		chartView.invalidate();
	}

	/**
	 * 获取指定时间对应的下标，从0开始
	 * 
	 * @param time
	 *            未使用
	 * @param visibility
	 *            时间
	 * @return
	 */
	public int indexAtSeconds(double time, double visibility) {
		// Counts up from 0 until index/6 exceeds the given position, so the result is the first
		// index strictly to its right; e.g. 0.4 gives 3 because 2/6 ≈ 0.33 ≤ 0.4 < 0.5. Any
		// negative position gives 0, and the first parameter is ignored.
		int index = 0;
		while (index * 0.16666666666666666 <= visibility) {
			++index;
		}
		return index;
	}

	/**
	 * 获取指定时间的下标
	 * 
	 * @param center
	 *            未使用
	 * @param visibility
	 *            时间
	 * @return
	 */
	public int lastIndexAtSeconds(double center, double visibility) {
		// The last index at or left of the position: 0.4 gives 2, and a negative position gives
		// -1.
		int index = indexAtSeconds(center, visibility) - 1;
		return index;
	}

	/**
	 * Returns predicate itself when rateMap has it as a key; otherwise scans every key for the
	 * nearest one below it, or above it when greaterThan is set, e.g. keys {0, 2, 5} with
	 * predicate 4 give 2 or 5. With no such key the sentinel Integer.MIN_VALUE or
	 * Integer.MAX_VALUE comes back.
	 */
	private int nearestKey(int predicate, boolean greaterThan) {

		Set<Map.Entry<Integer, Integer>> entrySet = rateMap.entrySet();

		int key = predicate;

		if (!rateMap.keySet().contains(predicate)) {

			Iterator<Map.Entry<Integer, Integer>> iterator = entrySet.iterator();

			key = greaterThan ? Integer.MAX_VALUE : Integer.MIN_VALUE;

			while (iterator.hasNext()) {

				Map.Entry<Integer, Integer> entry = iterator.next();

				if (greaterThan) {
					if (entry.getKey() > predicate) {
						key = key < entry.getKey() ? key : entry.getKey();
					}
				} else {
					if (entry.getKey() < predicate) {
						key = key > entry.getKey() ? key : entry.getKey();
					}
				}

			}

		}

		return key;
	}

	/**
	 * 
	 * @param series
	 *            下标到数值的映射
	 * @param seconds
	 *            秒数
	 * @return <br>
	 *         0、秒数 <br>
	 *         1、胎心数值
	 */
	private double[] sampleAt(Map<Integer, Integer> series, double seconds) {

		// Defaults to {0, 0}, which callers treat as no sample.
		double xy[] = new double[] { 0, 0 };

		// seconds is used as an x position on the chart.
		int index = lastIndexAtSeconds(0.16666666666666666, seconds);

		if (series != null) {

			int key = nearestKey(index, false);

			// Rejects the Integer.MIN_VALUE sentinel and negative indices, so a cursor left of all
			// data keeps the zero default.
			if (key >= 0) {
				xy[1] = series.get(key) == null ? 0 : series.get(key);
				xy[0] = key * 0.16666666666666666;
			}

		}

		return xy;
	}

	/**
	 * Change labels style
	 */
	protected void styleLabels() {

		// Only the three-series layout has a renderer at index 2, the cursor dot, whose value is
		// then drawn as text beside it.
		int childCount = renderer.getSeriesRendererCount();

		if (childCount >= 3) {
			SeriesRenderer xa = (SeriesRenderer) renderer.getSeriesRendererAt(2);

			xa.setDisplayChartValues(true);
			xa.setChartValuesTextSize(context.getResources().getDimension(R.dimen.chart_labels_text_size));

		}
	}

	protected void configureRenderer(ChartRenderer renderer, double xStart, double xEnd, double yStart, double yEnd) {
		renderer.setXAxisMin(xStart);
		renderer.setXAxisMax(xEnd);
		renderer.setYAxisMin(yStart);
		renderer.setYAxisMax(yEnd);

		renderer.setAxesColor(Color.WHITE);
		renderer.setLabelsColor(Color.GRAY);

		renderer.setShowGrid(true);
		renderer.setXLabels(5);
		renderer.setPanEnabled(true, false);

		// 网格背景颜色
		renderer.setGridBackgroundColor(Color.WHITE);
		// 坐标系颜色
		renderer.setAxesColor(Color.WHITE);
		// 图例样式
		renderer.setOrientation(ChartRenderer.Orientation.HORIZONTAL);
		renderer.setZoomEnabled(true, false);

		renderer.setExternalZoomEnabled(false);
		renderer.setShowLegend(false);

		// The right pan limit is the last loaded x plus the same margin as the initial window,
		// computed once here from the data present when createChart runs.
		renderer.setPanLimits(new double[] { wideRange ? -15 : -.5, fetalHeartSeries.getMaxX() + (wideRange ? 15 : 20), 0, 0 });

		renderer.setPointSize(context.getResources().getDimension(R.dimen.chart_fetal_point_size));

		// 普通滑动模式
		renderer.setPanEnabled(true);
		// 网格离顶部的间距
		renderer.setGridTopMargin(context.getResources().getDimension(R.dimen.chart_heart_top_space));
		fetalHeartSeries.setEnabled(true);

		renderer.setYLabels(8);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);

		renderer.setShowLegend(false);
		// Labels x = -10 blank and x = 0, 10, …, 150 as "0min " through "15min ", so every 10
		// units is one labelled minute.
		for (int i = -1; i < 16; i++) {
			if (i == -1) {
				renderer.addXTextLabel(i * 10, "");
			} else {
				renderer.addXTextLabel(i * 10, i + "min ");
			}

		}
		// Blank labels at 200 and 60, the clamp bounds.
		renderer.addYTextLabel(200.0, "");
		renderer.addYTextLabel(60.0, "");

		renderer.setYAxisUpperLimit(200.0);
		renderer.setYAxisLowerLimit(60.0);

	}

	public void setListener(ChartValueListener listener) {
		this.listener = listener;
	}
}
