package com.sellarel.mcloud.model;

/**
 * The data point chosen by a tap: which series it belongs to and its values.
 */
public class PointInfo {
    private final int seriesIndex;
    private final double xValue;
    private final double value;

    public PointInfo(int seriesIndex, double xValue, double value) {
        this.seriesIndex = seriesIndex;
        this.xValue = xValue;
        this.value = value;
    }

    public int getSeriesIndex() {
        return seriesIndex;
    }

    public double getXValue() {
        return xValue;
    }

    public double getValue() {
        return value;
    }
}
