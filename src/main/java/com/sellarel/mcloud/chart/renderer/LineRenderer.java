/*
 * Draws line series onto a canvas: when fill-below is enabled it paints a closed polygon under the
 * line first, then strokes the polyline over it. It also builds square click areas centred on each
 * point and draws a short legend line. Point markers are delegated to a PointRenderer, which is
 * rebuilt from the same context, data and style whenever the model is set, so markers always
 * follow the current model.
 */
package com.sellarel.mcloud.chart.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;

import com.sellarel.mcloud.chart.BarItem;
import com.sellarel.mcloud.chart.ChartRendererBase;
import com.sellarel.mcloud.chart.PointRenderer;
import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.renderer.BaseSeriesRenderer;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The line chart rendering class.
 */
public class LineRenderer extends ChartRendererBase {
    /** The renderer for the points in the line chart. */
    private PointRenderer pointRenderer;

    /**
     * Leaves pointRenderer null, so getPointRenderer returns null until setModel assigns one.
     */
    LineRenderer() {
    }

    /**
     * Builds a new line chart instance.
     *
     * @param context
     *            the context.
     * @param chartSeries
     *            曲线集合
     * @param chartStyle
     *            曲线风格
     */
    public LineRenderer(Context context, ChartData chartSeries, ChartRenderer chartStyle) {
        super(context, chartSeries, chartStyle);
        pointRenderer = new PointRenderer(context, chartSeries, chartStyle);
    }

    @Override
    protected void setModel(ChartData chartSeries, ChartRenderer chartStyle) {
        super.setModel(chartSeries, chartStyle);
        // Replaces the point renderer so its markers follow the new data and style rather than the
        // previous ones.
        pointRenderer = new PointRenderer(getContext(), chartSeries, chartStyle);
    }

    /**
     * Expects points as a flat x,y list with at least one pair, because index 0 is read
     * unconditionally when fill is on; the paint's stroke width is restored at the end, while its
     * color and style are left as set here.
     */
    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points, BaseSeriesRenderer chartSeries, float yAxisValue,
                    int seriesIndex, int startIndex) {
        int length = points.size();
        SeriesRenderer r = (SeriesRenderer) chartSeries;
        float originalStrokeWidth = paint.getStrokeWidth();
        paint.setStrokeWidth(r.getLineWidth());
        // 设置线宽

        if (r.isFillBelowLine()) {
            paint.setColor(r.getFillBelowLineColor());
            // Works on a copy so that the stroked line below is still drawn from the caller's
            // unmodified points.
            List<Float> fillPoints = new ArrayList<Float>();
            for (Float pt : points) {
                fillPoints.add(pt);
            }

            // the starting point
            fillPoints.set(0, points.get(0) + 1);
            // end points
            fillPoints.add(fillPoints.get(length - 2));
            // The appended pairs close the polygon down to the axis, e.g. points [10,50,20,40]
            // with yAxisValue 100 become [11,50,20,40,20,100,11,100]: the last x at the axis, then
            // the first x (moved 1 px right) at the axis.
            fillPoints.add(yAxisValue);
            fillPoints.add(fillPoints.get(0));
            fillPoints.add(fillPoints.get(length + 1));

            // Visits every odd index across all length+4 entries and clamps negative y values to
            // 0, so the fill never extends above the top of the canvas.
            for (int i = 0; i < length + 4; i += 2) {
                if (fillPoints.get(i + 1) < 0) {
                    fillPoints.set(i + 1, 0f);
                }
            }
            paint.setStyle(Style.FILL);

            drawPolylineList(canvas, fillPoints, paint, true);
        }
        paint.setColor(chartSeries.getColor());
        paint.setStyle(Style.STROKE);

        drawPolylineList(canvas, points, paint, false);
        paint.setStrokeWidth(originalStrokeWidth);
    }

    @Override
    protected BarItem[] createHitAreas(List<Float> points, List<Double> values, float bottom, int length, int valueLength) {
        int v = 0;
        int length2 = points.size();
        // Creates one hit area per x,y pair; values must hold an x,y value pair for each point,
        // because v advances by 2 per point.
        BarItem[] clickable = new BarItem[length2 / 2];
        for (int j = 0; j < length2; j += 2) {
            // 初始化可点击区域
            float radius = renderer.getPointSize();
            // Builds a square of side 2 * pointSize centred on the point, e.g. point (100,50) with
            // size 3 gives RectF(97,47,103,53).
            clickable[j / 2] = new BarItem(
                            new RectF(points.get(j) - radius, points.get(j + 1) - radius,
                                            points.get(j) + radius, points.get(j + 1)
                                                            + radius), values.get(v), values
                                            .get(v + 1));
            v += 2;
        }
        return clickable;
    }

    @Override
    public int getItemWidth(int index) {
        // Matches the 30-pixel legend line drawn in drawItemMarker.
        return 30;
    }

    @Override
    public void drawItemMarker(Canvas canvas, BaseSeriesRenderer r, float x, float y, int seriesIndex, Paint paint) {
        // Draws the 30-pixel legend line; the marker, if any, is then drawn 5 px in from its
        // start.
        canvas.drawLine(x, y, x + 30, y, paint);
        if (hasMarkers(r)) {
            pointRenderer.drawItemMarker(canvas, r, x + 5, y, seriesIndex, paint);
        }
    }

    @Override
    public boolean hasMarkers(BaseSeriesRenderer r) {
        // Any shape other than the plain POINT counts as a marker.
        PointShape shape = ((SeriesRenderer) r).getPointShape();
        return (shape != PointShape.POINT);
    }

    /**
     * The point render for the line.
     *
     * @return the point render
     */
    @Override
    public PointRenderer getPointRenderer() {
        return pointRenderer;
    }

    @Override
    public String getChartType() {
        return "Line";
    }
}
