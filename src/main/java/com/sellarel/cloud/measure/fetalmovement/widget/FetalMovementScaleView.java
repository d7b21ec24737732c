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

import java.util.List;

/**
 * The effective movements of a record on a time scale: each tap (seconds since 1970, as
 * FetalMovement.getHmArray holds them) is a point at its minute after the first tap, its height the
 * running count.
 */
public class FetalMovementScaleView extends ChartBuilder {

	private final Context context;
	private final List<Integer> taps;

	public FetalMovementScaleView(Context context, List<Integer> taps) {
		this.context = context;
		this.taps = taps;
	}

	public ChartView getView() {
		ChartSeries series = new ChartSeries("movements");
		int count = taps == null ? 0 : taps.size();
		double lastMinute = 0;
		for (int i = 0; i < count; i++) {
			lastMinute = (taps.get(i) - taps.get(0)) / 60.0;
			series.add(lastMinute, i + 1);
		}
		ChartData data = new ChartData();
		data.addSeries(series);
		ChartRenderer renderer = createChart(context, new int[] { Color.parseColor("#FF7A93") },
				new PointShape[] { PointShape.CIRCLE });
		styleScale(renderer, Math.max(60, Math.ceil(lastMinute / 10) * 10), Math.max(count, 3));
		return ChartFactory.createChartView(context, data, renderer, new String[] { "Scatter" });
	}

	/** A time axis from 0 to maxMinutes with a label every 10 minutes, counts from 0 to maxCount. */
	static void styleScale(ChartRenderer renderer, double maxMinutes, int maxCount) {
		renderer.setXAxisMin(0);
		renderer.setXAxisMax(maxMinutes);
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(maxCount + 1);
		renderer.setXLabels(0);
		for (int minute = 0; minute <= maxMinutes; minute += 10) {
			renderer.addXTextLabel(minute, minute + "min");
		}
		renderer.setYLabels(4);
		renderer.setShowGrid(true);
		renderer.setShowLegend(false);
		renderer.setZoomEnabled(false, false);
		renderer.setPanEnabled(true, false);
	}
}
