package com.sellarel.mcloud.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One series of (x, y) values, kept in ascending x order whatever order they are added in. Items
 * with the same x stay in the order they were added.
 * <p>
 * The point mode tells the time chart how to draw the series: 0 as a line, 1 as dots only, 2 as
 * one marker in the series' own colour and point size (drawn only while the series holds exactly
 * one item).
 */
public class ChartSeries {
    private String title;
    private final int scaleNumber;
    private final List<Double> xs = new ArrayList<Double>();
    private final List<Double> ys = new ArrayList<Double>();
    private int pointMode;
    private int color;
    private float pointSize;
    private boolean enabled = true;

    public ChartSeries(String title) {
        this(title, 0);
    }

    /**
     * @param scaleNumber the y scale the series is drawn against
     */
    public ChartSeries(String title, int scaleNumber) {
        this.title = title;
        this.scaleNumber = scaleNumber;
    }

    public synchronized void add(double x, double y) {
        int index = xs.size();
        // insert after every item with x <= the new x
        int low = 0;
        int high = index - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (xs.get(mid) <= x) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        xs.add(low, x);
        ys.add(low, y);
    }

    /**
     * Removes the item at index. An index outside the series (such as getIndexForKey's answer
     * for a key that is not there) removes nothing: the screens remove a deleted record's key
     * from every series, also from those that never held it.
     */
    public synchronized void remove(int index) {
        if (index >= 0 && index < xs.size()) {
            xs.remove(index);
            ys.remove(index);
        }
    }

    public synchronized void clear() {
        xs.clear();
        ys.clear();
    }

    public synchronized int getItemCount() {
        return xs.size();
    }

    public synchronized double getX(int index) {
        return xs.get(index);
    }

    public synchronized double getY(int index) {
        return ys.get(index);
    }

    /**
     * Index of an item whose x equals key. When there is none, the result is negative:
     * -(insertion index) - 1.
     */
    public synchronized int getIndexForKey(double key) {
        int low = 0;
        int high = xs.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            double x = xs.get(mid);
            if (x < key) {
                low = mid + 1;
            } else if (x > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -(low + 1);
    }

    /** Smallest x, or Double.MAX_VALUE for an empty series. */
    public synchronized double getMinX() {
        return xs.isEmpty() ? Double.MAX_VALUE : xs.get(0);
    }

    /** Largest x, or -Double.MAX_VALUE for an empty series. */
    public synchronized double getMaxX() {
        return xs.isEmpty() ? -Double.MAX_VALUE : xs.get(xs.size() - 1);
    }

    /** Smallest y, or Double.MAX_VALUE for an empty series. */
    public synchronized double getMinY() {
        double min = Double.MAX_VALUE;
        for (double y : ys) {
            min = Math.min(min, y);
        }
        return min;
    }

    /** Largest y, or -Double.MAX_VALUE for an empty series. */
    public synchronized double getMaxY() {
        double max = -Double.MAX_VALUE;
        for (double y : ys) {
            max = Math.max(max, y);
        }
        return max;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getScaleNumber() {
        return scaleNumber;
    }

    public int getPointMode() {
        return pointMode;
    }

    public void setPointMode(int pointMode) {
        this.pointMode = pointMode;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float pointSize) {
        this.pointSize = pointSize;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
