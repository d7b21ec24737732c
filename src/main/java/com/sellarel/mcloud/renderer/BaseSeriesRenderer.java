/*
 * Holds one series' drawing settings as plain fields with getters. Here only the colour, whether
 * values are written, and their text size have setters; every other field keeps its starting
 * value. ChartStyle.addSeriesRenderer and setValuesTextSize call setChartValuesTextSize, so a
 * chart-wide size replaces this renderer's own.
 */
package com.sellarel.mcloud.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.text.NumberFormat;

/**
 * Style of one series: its colour, its legend entry and the values written next to its points.
 */
public class BaseSeriesRenderer {
    private int color = Color.BLUE;
    private boolean showLegendItem = true;
    private boolean displayChartValues;
    /**
     * Starts at 10. It is overwritten when the renderer is added to a ChartStyle whose values text
     * size is above zero, and again whenever that style's setValuesTextSize runs.
     */
    private float chartValuesTextSize = 10;
    private Paint.Align chartValuesTextAlign = Paint.Align.CENTER;
    private float valueSpacing = 5;
    private NumberFormat valueFormat;
    private DashStyle dashStyle;
    private boolean gradientEnabled;
    /**
     * The gradient fields start at false, zero and colour 0, and no method here changes them.
     */
    private double gradientStartValue;
    private double gradientStopValue;
    private int gradientStartColor;
    private int gradientStopColor;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public boolean isShowLegendItem() {
        return showLegendItem;
    }

    public boolean isDisplayChartValues() {
        return displayChartValues;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public float getChartValuesTextSize() {
        return chartValuesTextSize;
    }

    public void setChartValuesTextSize(float size) {
        this.chartValuesTextSize = size;
    }

    public Paint.Align getChartValuesTextAlign() {
        return chartValuesTextAlign;
    }

    public float getValueSpacing() {
        return valueSpacing;
    }

    public NumberFormat getValueFormat() {
        return valueFormat;
    }

    public DashStyle getDashStyle() {
        return dashStyle;
    }

    public boolean isGradientEnabled() {
        return gradientEnabled;
    }

    public double getGradientStartValue() {
        return gradientStartValue;
    }

    public double getGradientStopValue() {
        return gradientStopValue;
    }

    public int getGradientStartColor() {
        return gradientStartColor;
    }

    public int getGradientStopColor() {
        return gradientStopColor;
    }
}
