package com.sellarel.cloud.measure.fetalmovement.widget;

import android.content.Context;
import android.graphics.Color;

import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.util.ChartBuilder;

/**
 * The live chart of a fetal movement count: each effective tap (a time in ms) is a point at its
 * minute after the first, its height the running count; the visible hour moves on with
 * {@link #scrollForward()} once the count has run longer than the window.
 */
public class FetalMovementDynamicChart extends ChartBuilder {

	/** Minutes shown at once. */
	private static final double WINDOW = 60;
	/** One timer tick (a second) in minutes. */
	private static final double TICK = 1 / 60.0;

	private final Context context;
	private final ChartSeries series = new ChartSeries("movements");
	private ChartRenderer renderer;
	private ChartView chartView;
	private long firstMillis = -1;

	public FetalMovementDynamicChart(Context context) {
		this.context = context;
	}

	public ChartView getView() {
		if (chartView == null) {
			ChartData data = new ChartData();
			data.addSeries(series);
			renderer = createChart(context, new int[] { Color.parseColor("#FF7A93") },
					new PointShape[] { PointShape.CIRCLE });
			FetalMovementScaleView.styleScale(renderer, WINDOW, 10);
			chartView = ChartFactory.createChartView(context, data, renderer, new String[] { "Scatter" });
		}
		return chartView;
	}

	public void addPoint(long millis) {
		getView();
		if (firstMillis < 0) {
			firstMillis = millis;
		}
		int count = series.getItemCount() + 1;
		series.add((millis - firstMillis) / 60000.0, count);
		if (count + 1 > renderer.getYAxisMax()) {
			renderer.setYAxisMax(count + 1);
		}
		chartView.postInvalidate();
	}

	/** Moves the visible window on by one timer tick. */
	public void scrollForward() {
		getView();
		renderer.setXAxisMin(renderer.getXAxisMin() + TICK);
		renderer.setXAxisMax(renderer.getXAxisMax() + TICK);
		chartView.postInvalidate();
	}
}
