/*
 * Shows a live fetal heart trace whose visible window slides forward as each reading arrives, with
 * a cursor line and dot kept at the window centre. createChart must be called first, since it
 * builds the series, renderer and chartView that addPoint then moves and redraws.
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
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;
import com.sellarel.mcloud.util.ChartBuilder;

public class FetalHeartRateDynamicChart extends ChartBuilder {
	private Context context;
	private ChartView chartView;

	/**
	 * Added to dataSet in this order, matching the three colors and point shapes in createChart.
	 */
	private ChartSeries fetalHeartSeries = new ChartSeries("fetalHeart");
	private ChartSeries verticalLineSeries = new ChartSeries("verticalLineSeries");
	private ChartSeries pointSeries = new ChartSeries("point");
	private ChartData dataSet = new ChartData();
	private ChartRenderer renderer;

	/**
	 * The last reading received, truncated to int before clamping.
	 */
	private int lastValue;

	public FetalHeartRateDynamicChart(Context context) {
		this.context = context;
	}

	public ChartView createChart() {
		dataSet.addSeries(fetalHeartSeries);

		// Two points 0.0001 apart in x make a near-vertical cursor spanning y 45..210, and the dot
		// starts at 200.
		verticalLineSeries.add(0.0, 45.0);
		verticalLineSeries.add(0.0001, 210.0);
		dataSet.addSeries(verticalLineSeries);

		pointSeries.add(0.0, 200.0);
		dataSet.addSeries(pointSeries);

		int[] COLORS = new int[] { Color.LTGRAY, Color.parseColor("#19B2EB"), Color.parseColor("#19B2EB") };
		PointShape[] STYLES = new PointShape[] { PointShape.POINT, PointShape.POINT, PointShape.CIRCLE };
		String[] TITLES = new String[] { "InContinue", "Cubic", "Scatter" };
		renderer = createChart(context, COLORS, STYLES);

		styleLabels();

		// The initial window is x -15..15, centred on 0, with zoom turned off in
		// configureRenderer.
		configureRenderer(renderer, -15, 15, 45, 210);

		// 配置完渲染器后，renderer change
		chartView = ChartFactory.createChartView(context, dataSet, renderer, TITLES);

		return chartView;
	}

	/**
	 * Change labels style
	 */
	protected void styleLabels() {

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

		renderer.setZoomEnabled(false, false);
		renderer.setExternalZoomEnabled(false);
		renderer.setShowLegend(false);

		// 普通滑动模式
		renderer.setPanEnabled(true);
		// 网格离顶部的间距
		renderer.setGridTopMargin(context.getResources().getDimension(R.dimen.chart_heart_top_space));

		renderer.setYLabels(8);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);

		renderer.setShowLegend(false);
		// X labels are blank at -10, then "0min " through "15min " every 10 units.
		for (int i = -1; i < 16; i++) {
			if (i == -1) {
				renderer.addXTextLabel(i * 10, "");
			} else {
				renderer.addXTextLabel(i * 10, i + "min ");
			}

		}
		renderer.addYTextLabel(200.0, "");
		renderer.addYTextLabel(60.0, "");

		// 点大小
		renderer.setPointSize(context.getResources().getDimension(R.dimen.chart_fetal_point_size));

		renderer.setYAxisUpperLimit(200.0);
		renderer.setYAxisLowerLimit(60.0);

	}

	/**
	 * Shifts both window edges right by x/6 and plots the clamped y at the new centre, so the
	 * newest point always sits under the cursor; e.g. from -15..15, addPoint(250, 1) gives a
	 * window of about -14.83..15.17 and a point at x ≈ 0.17, y 200. An x of 0 adds a point at the
	 * same centre as the previous one.
	 */
	public void addPoint(double y, int x) {

		// 一个点走动0.16666
		double xtmp = 0.16666666666666666 * x;

		double dParts = xtmp;

		renderer.setXAxisMax(renderer.getXAxisMax() + dParts);
		renderer.setXAxisMin(renderer.getXAxisMin() + dParts);

		final double xPos = (renderer.getXAxisMax() + renderer.getXAxisMin()) / 2;

		lastValue = (int) y;

		Logger.log(getClass().getSimpleName(), "--->addYValue:" + lastValue + ",series:" + fetalHeartSeries.getItemCount());

		// 避免数值过大或者过小
		fetalHeartSeries.add(xPos, clampRate(lastValue));

		// 光标
		verticalLineSeries.clear();
		verticalLineSeries.add(xPos, 45.0);
		verticalLineSeries.add(xPos + 0.0001, 210.0);

		pointSeries.clear();
		pointSeries.add(xPos, clampRate(lastValue));

		// postInvalidate queues a redraw on the UI thread, so addPoint can be called from a
		// background thread.
		chartView.postInvalidate();

	}

	/**
	 * Pins the value to 60..200 and drops any fraction.
	 */
	private int clampRate(double height) {

		if (height > 200) {
			return 200;
		} else if (height < 60) {
			return 60;
		}

		return (int) height;
	}
}
