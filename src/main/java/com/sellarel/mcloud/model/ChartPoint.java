/*
 * Holds a mutable screen position in pixels; the no-argument constructor leaves x and y at 0 until
 * the setters change them.
 */
package com.sellarel.mcloud.model;

/**
 * A point on the screen, in pixels.
 */
public class ChartPoint {
    private float x;
    private float y;

    public ChartPoint() {
    }

    public ChartPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
