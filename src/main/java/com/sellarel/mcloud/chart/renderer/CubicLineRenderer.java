package com.sellarel.mcloud.chart.renderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.renderer.ChartRenderer;

import java.util.List;

/**
 * Line chart whose line runs through the points as a smooth curve: each segment is a cubic
 * whose control points lie a third of the way along it, level with its ends.
 */
public class CubicLineRenderer extends LineRenderer {

    public CubicLineRenderer(Context context, ChartData chartData, ChartRenderer renderer) {
        super(context, chartData, renderer);
    }

    @Override
    protected void drawPolylineList(Canvas canvas, List<Float> points, Paint paint, boolean circular) {
        if (points.size() < 4) {
            super.drawPolylineList(canvas, points, paint, circular);
            return;
        }
        Path curve = new Path();
        curve.moveTo(points.get(0), points.get(1));
        for (int i = 2; i + 1 < points.size(); i += 2) {
            float x0 = points.get(i - 2);
            float y0 = points.get(i - 1);
            float x1 = points.get(i);
            float y1 = points.get(i + 1);
            float third = (x1 - x0) / 3;
            curve.cubicTo(x0 + third, y0, x1 - third, y1, x1, y1);
        }
        if (circular) {
            curve.close();
        }
        canvas.drawPath(curve, paint);
    }

    @Override
    public String getChartType() {
        return "Cubic";
    }
}
