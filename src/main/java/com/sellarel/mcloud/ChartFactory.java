package com.sellarel.mcloud;

import android.content.Context;

import com.sellarel.mcloud.chart.BarChartRenderer;
import com.sellarel.mcloud.chart.CombinedChart;
import com.sellarel.mcloud.chart.renderer.LineRenderer;
import com.sellarel.mcloud.chart.renderer.TimeSpecialRenderer;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.renderer.ChartRenderer;

/**
 * Builds the view of each kind of chart from its data and renderer.
 */
public final class ChartFactory {

    private ChartFactory() {
    }

    /** Lines against a time axis in milliseconds, labelled with clock times and dates. */
    public static ChartView getTimeChartView(Context context, ChartData data, ChartRenderer renderer,
            String format) {
        TimeSpecialRenderer chart = new TimeSpecialRenderer(context, data, renderer);
        chart.setLabel(format);
        return new ChartView(context, chart);
    }

    /** Lines through the points of each series. */
    public static ChartView getChartView(Context context, ChartData data, ChartRenderer renderer) {
        return new ChartView(context, new LineRenderer(context, data, renderer));
    }

    /** Bars, side by side or stacked. */
    public static ChartView getBarChartView(Context context, ChartData data, ChartRenderer renderer,
            BarChartRenderer.BarStyle style) {
        return new ChartView(context, new BarChartRenderer(context, data, renderer, style));
    }

    /**
     * Series i drawn by the chart type types[i]: "Line", "Cubic", "Scatter" or "InContinue" (a
     * line broken where samples are missing).
     */
    public static ChartView createChartView(Context context, ChartData data, ChartRenderer renderer,
            String[] types) {
        return new ChartView(context, new CombinedChart(context, data, renderer, types));
    }
}
