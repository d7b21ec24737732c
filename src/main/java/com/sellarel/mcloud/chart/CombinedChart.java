/*
 * Draws several series on shared axes, each with its own kind of chart. The constructor builds one
 * delegate renderer per type name, in the same order as the names. Every drawing, hit-testing and
 * sizing call is then forwarded through chartFor to the delegate picked by the series index. All
 * delegates get the same context, data and renderer as this chart, so they draw into the same
 * space.
 */
package com.sellarel.mcloud.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.sellarel.mcloud.chart.renderer.CubicLineRenderer;
import com.sellarel.mcloud.chart.renderer.InContinueLineRenderer;
import com.sellarel.mcloud.chart.renderer.LineRenderer;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.renderer.BaseSeriesRenderer;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.ChartRenderer.Orientation;

import java.util.List;

/**
 * Several chart types on one set of axes: series i is drawn by the chart named by types[i]
 * ("Line", "Cubic", "Scatter" or "InContinue").
 */
public class CombinedChart extends ChartRendererBase {
    private final ChartRendererBase[] charts;

    public CombinedChart(Context context, ChartData chartData, ChartRenderer renderer, String[] types) {
        super(context, chartData, renderer);
        // One delegate is built per type name; types must hold at least one name, since chartFor
        // reads the last slot for any series past the end.
        charts = new ChartRendererBase[types.length];
        for (int i = 0; i < types.length; i++) {
            charts[i] = create(context, chartData, renderer, types[i]);
        }
    }

    /**
     * Names match case-sensitively, and any other name, null included, throws, so a bad name fails
     * while the chart is built rather than while it draws.
     */
    private static ChartRendererBase create(Context context, ChartData chartData,
            ChartRenderer renderer, String type) {
        if ("Cubic".equals(type)) {
            return new CubicLineRenderer(context, chartData, renderer);
        } else if ("Scatter".equals(type)) {
            return new PointRenderer(context, chartData, renderer);
        } else if ("InContinue".equals(type)) {
            return new InContinueLineRenderer(context, chartData, renderer);
        } else if ("Line".equals(type)) {
            return new LineRenderer(context, chartData, renderer);
        }
        throw new IllegalArgumentException("Unknown chart type " + type);
    }

    /**
     * Series past the last type reuse the last delegate: with types {"Line", "Scatter"}, series 0
     * is a line and series 1, 2 and 3 are all scatter.
     */
    private ChartRendererBase chartFor(int seriesIndex) {
        return charts[Math.min(seriesIndex, charts.length - 1)];
    }

    @Override
    protected void drawSeriesItem(ChartSeries series, Canvas canvas, Paint paint, List<Float> points,
            BaseSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex,
            Orientation orientation, int startIndex) {
        chartFor(seriesIndex).drawSeriesItem(series, canvas, paint, points, seriesRenderer,
                yAxisValue, seriesIndex, orientation, startIndex);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points,
            BaseSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex) {
        chartFor(seriesIndex).drawSeries(canvas, paint, points, seriesRenderer, yAxisValue,
                seriesIndex, startIndex);
    }

    @Override
    protected BarItem[] createHitAreas(List<Float> points, List<Double> values, float yAxisValue,
            int seriesIndex, int startIndex) {
        return chartFor(seriesIndex).createHitAreas(points, values, yAxisValue, seriesIndex,
                startIndex);
    }

    @Override
    public int getItemWidth(int i) {
        return chartFor(i).getItemWidth(i);
    }

    @Override
    public void drawItemMarker(Canvas canvas, BaseSeriesRenderer seriesRenderer, float x, float y,
            int seriesIndex, Paint paint) {
        chartFor(seriesIndex).drawItemMarker(canvas, seriesRenderer, x, y, seriesIndex, paint);
    }

    @Override
    public String getChartType() {
        return "Combined";
    }
}
