package com.sellarel.mcloud.chart.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.renderer.BaseSeriesRenderer;
import com.sellarel.mcloud.renderer.ChartRenderer;

import java.util.List;

/**
 * Line chart that leaves a gap where samples are missing: the line breaks wherever two
 * neighbouring points lie more than one and a half times the series' smallest x step apart.
 */
public class InContinueLineRenderer extends LineRenderer {

    public InContinueLineRenderer(Context context, ChartData chartData, ChartRenderer renderer) {
        super(context, chartData, renderer);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points,
            BaseSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex) {
        float step = Float.MAX_VALUE;
        for (int i = 2; i + 1 < points.size(); i += 2) {
            float dx = points.get(i) - points.get(i - 2);
            if (dx > 0) {
                step = Math.min(step, dx);
            }
        }
        int runStart = 0;
        for (int i = 2; i <= points.size(); i += 2) {
            if (i == points.size() || points.get(i) - points.get(i - 2) > step * 1.5f) {
                super.drawSeries(canvas, paint, points.subList(runStart, i), seriesRenderer,
                        yAxisValue, seriesIndex, startIndex + runStart / 2);
                runStart = i;
            }
        }
    }

    @Override
    public String getChartType() {
        return "InContinue";
    }
}
