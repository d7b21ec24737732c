package com.sellarel.mcloud.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Style shared by every chart: background, title, legend, labels, margins, the series renderers
 * and what touch may do (pan, zoom, tap).
 */
public class ChartStyle {
    /** A colour value meaning "not set". */
    public static final int NO_COLOR = 0;

    private String chartTitle = "";
    private float chartTitleTextSize = 15;
    private int backgroundColor = Color.BLACK;
    private boolean applyBackgroundColor;
    private boolean showAxes = true;
    private int axesColor = Color.LTGRAY;
    private boolean showXLabels = true;
    private boolean showYLabels = true;
    private int labelsColor = Color.GRAY;
    private float labelsTextSize = 10;
    private boolean showLegend = true;
    private float legendTextSize = 12;
    private int legendHeight;
    private boolean showGridX;
    private boolean showGridY;
    private boolean antialiasing = true;
    private float valuesTextSize;
    private final List<BaseSeriesRenderer> seriesRenderers = new ArrayList<BaseSeriesRenderer>();
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;
    private boolean externalZoomEnabled = true;
    private boolean zoomButtonsVisible;
    private boolean clickEnabled;
    private float selectableBuffer = 15;

    public String getChartTitle() {
        return chartTitle;
    }

    public void setChartTitle(String title) {
        this.chartTitle = title;
    }

    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    public void setChartTitleTextSize(float size) {
        this.chartTitleTextSize = size;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public boolean isBackgroundEnabled() {
        return applyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public void setShowAxes(boolean show) {
        this.showAxes = show;
    }

    public int getAxesColor() {
        return axesColor;
    }

    public void setAxesColor(int color) {
        this.axesColor = color;
    }

    /** Whether the x labels are shown. */
    public boolean isShowLabels() {
        return showXLabels;
    }

    public boolean isShowYLabels() {
        return showYLabels;
    }

    /** Shows or hides the labels of both axes. */
    public void setShowLabels(boolean show) {
        this.showXLabels = show;
        this.showYLabels = show;
    }

    public void setShowXLabels(boolean show) {
        this.showXLabels = show;
    }

    public void setShowYLabels(boolean show) {
        this.showYLabels = show;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float size) {
        this.labelsTextSize = size;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean show) {
        this.showLegend = show;
    }

    public float getLegendTextSize() {
        return legendTextSize;
    }

    public int getLegendHeight() {
        return legendHeight;
    }

    /** Whether grid lines are drawn at the x ticks. */
    public boolean isShowGrid() {
        return showGridX;
    }

    /** Whether grid lines are drawn at the y ticks. */
    public boolean isShowGridY() {
        return showGridY;
    }

    /** Grid lines at the ticks of both axes. */
    public void setShowGrid(boolean show) {
        this.showGridX = show;
        this.showGridY = show;
    }

    public void setShowGridX(boolean show) {
        this.showGridX = show;
    }

    public void setShowGridY(boolean show) {
        this.showGridY = show;
    }

    public boolean isAntialiasing() {
        return antialiasing;
    }

    public void setAntialiasing(boolean antialiasing) {
        this.antialiasing = antialiasing;
    }

    /**
     * Text size of the values written next to points, for every series renderer, those added
     * later included.
     */
    public void setValuesTextSize(float size) {
        this.valuesTextSize = size;
        for (BaseSeriesRenderer r : seriesRenderers) {
            r.setChartValuesTextSize(size);
        }
    }

    public void addSeriesRenderer(BaseSeriesRenderer r) {
        if (valuesTextSize > 0) {
            r.setChartValuesTextSize(valuesTextSize);
        }
        seriesRenderers.add(r);
    }

    public BaseSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return seriesRenderers.size();
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    /** Whether a pinch is reported to the view's DataRefreshListener. */
    public boolean isExternalZoomEnabled() {
        return externalZoomEnabled;
    }

    public void setExternalZoomEnabled(boolean enabled) {
        this.externalZoomEnabled = enabled;
    }

    /** The chart has no zoom buttons of its own; the flag is kept for the screens that set it. */
    public void setZoomButtonsVisible(boolean visible) {
        this.zoomButtonsVisible = visible;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    /** How far from a point, in pixels, a tap still selects it. */
    public float getSelectableBuffer() {
        return selectableBuffer;
    }

    public void setSelectableBuffer(float buffer) {
        this.selectableBuffer = buffer;
    }
}
