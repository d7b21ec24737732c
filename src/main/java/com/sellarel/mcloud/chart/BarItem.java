package com.sellarel.mcloud.chart;

import android.graphics.RectF;

/**
 * The area of the screen that selects one data point when tapped.
 */
public class BarItem {
    private final RectF rect;
    private final double x;
    private final double y;

    public BarItem(RectF rect, double x, double y) {
        this.rect = rect;
        this.x = x;
        this.y = y;
    }

    public RectF getRect() {
        return rect;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
