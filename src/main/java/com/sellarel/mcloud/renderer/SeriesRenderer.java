package com.sellarel.mcloud.renderer;

import com.sellarel.mcloud.chart.PointShape;

/**
 * Style of one line or scatter series: point shape, filled or hollow points, line width and an
 * optional fill below the line.
 */
public class SeriesRenderer extends BaseSeriesRenderer {
    private PointShape pointShape = PointShape.POINT;
    private boolean fillPoints;
    private float lineWidth = 1;
    private boolean fillBelowLine;
    private int fillBelowLineColor;

    public PointShape getPointShape() {
        return pointShape;
    }

    public void setPointStyle(PointShape shape) {
        this.pointShape = shape;
    }

    public boolean isFillPoints() {
        return fillPoints;
    }

    public void setFillPoints(boolean fill) {
        this.fillPoints = fill;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public boolean isFillBelowLine() {
        return fillBelowLine;
    }

    public int getFillBelowLineColor() {
        return fillBelowLineColor;
    }
}
