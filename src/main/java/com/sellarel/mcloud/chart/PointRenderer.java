/*
 * Draws a series as separate markers and builds square touch areas around them. Points arrive as a
 * flat list of x, y pairs, and drawSeries and createHitAreas both walk it two entries at a time.
 * drawShape is shared by drawSeries and drawItemMarker, so the item marker matches the plotted
 * ones. Shape and fill come from the series renderer when it is a SeriesRenderer; otherwise the
 * marker is an unfilled point.
 */
package com.sellarel.mcloud.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.renderer.BaseSeriesRenderer;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;

import java.util.List;

/**
 * Scatter chart: a marker of the series' point shape at each point, sized by the renderer's point
 * size. Line charts use it for their point markers.
 */
public class PointRenderer extends ChartRendererBase {

    public PointRenderer(Context context, ChartData chartData, ChartRenderer renderer) {
        super(context, chartData, renderer);
    }

    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points,
            BaseSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex) {
        paint.setColor(seriesRenderer.getColor());
        // The caller's paint style is saved here and put back after the loop, because the same
        // Paint goes on to other drawing.
        Style style = paint.getStyle();
        paint.setStyle(isFilled(seriesRenderer) ? Style.FILL : Style.STROKE);
        // A trailing x without its y is skipped by the i + 1 bound.
        for (int i = 0; i + 1 < points.size(); i += 2) {
            drawShape(canvas, paint, shapeOf(seriesRenderer), points.get(i), points.get(i + 1));
        }
        paint.setStyle(style);
    }

    private static PointShape shapeOf(BaseSeriesRenderer seriesRenderer) {
        return seriesRenderer instanceof SeriesRenderer
                ? ((SeriesRenderer) seriesRenderer).getPointShape() : PointShape.POINT;
    }

    private static boolean isFilled(BaseSeriesRenderer seriesRenderer) {
        return seriesRenderer instanceof SeriesRenderer && ((SeriesRenderer) seriesRenderer).isFillPoints();
    }

    private void drawShape(Canvas canvas, Paint paint, PointShape shape, float x, float y) {
        // Only CIRCLE uses the point size, as its radius; every other shape draws a single dot
        // with the paint.
        if (shape == PointShape.CIRCLE) {
            canvas.drawCircle(x, y, renderer.getPointSize(), paint);
        } else {
            canvas.drawPoint(x, y, paint);
        }
    }

    @Override
    protected BarItem[] createHitAreas(List<Float> points, List<Double> values, float yAxisValue,
            int seriesIndex, int startIndex) {
        // values is read at the same indices as points, so it must hold each point's data x and y
        // in the same order. Each area is a square of side twice the point size: size 5 at (100,
        // 40) gives (95, 35, 105, 45).
        BarItem[] areas = new BarItem[points.size() / 2];
        float size = renderer.getPointSize();
        for (int i = 0; i + 1 < points.size(); i += 2) {
            float x = points.get(i);
            float y = points.get(i + 1);
            areas[i / 2] = new BarItem(new RectF(x - size, y - size, x + size, y + size),
                    values.get(i), values.get(i + 1));
        }
        return areas;
    }

    @Override
    public int getItemWidth(int i) {
        return 10;
    }

    @Override
    public void drawItemMarker(Canvas canvas, BaseSeriesRenderer seriesRenderer, float x, float y,
            int seriesIndex, Paint paint) {
        // The shape is centred in the item width of 10, at x + 5.
        drawShape(canvas, paint, shapeOf(seriesRenderer), x + getItemWidth(seriesIndex) / 2f, y);
    }

    @Override
    public String getChartType() {
        return "Scatter";
    }
}
