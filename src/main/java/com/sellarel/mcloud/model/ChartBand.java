package com.sellarel.mcloud.model;

/**
 * A horizontal band of the plot, between two values of the first y scale, filled with one colour.
 */
public class ChartBand {
    public double low;
    public double high;
    public int color;
}
