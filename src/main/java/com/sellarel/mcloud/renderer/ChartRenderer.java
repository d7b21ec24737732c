package com.sellarel.mcloud.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import com.sellarel.mcloud.model.ChartBand;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Style of a chart over x/y axes: the visible window of each axis, labels and their text, grid,
 * touch limits and bar sizes. The y axis may have several scales (for example a second axis on
 * the right); the x axis is shared.
 * <p>
 * An axis bound left unset (NaN) is taken from the data. The y upper and lower limits widen the
 * plotted range of the first scale beyond its axis bounds, so values up to the limits stay
 * visible above or below the outermost labels.
 */
public class ChartRenderer extends ChartStyle {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    private Orientation orientation = Orientation.HORIZONTAL;
    private final int scalesCount;
    private String xTitle = "";
    private final String[] yTitles;
    private float axisTitleTextSize = 12;
    private double xAxisMin = Double.NaN;
    private double xAxisMax = Double.NaN;
    private final double[] yAxisMin;
    private final double[] yAxisMax;
    private double yAxisUpperLimit = Double.NaN;
    private double yAxisLowerLimit = Double.NaN;
    private int xLabels = 5;
    private int yLabels = 5;
    private Double xLabelInterval;
    private boolean timeTicks;
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private final List<Map<Double, String>> yTextLabels = new ArrayList<Map<Double, String>>();
    private boolean customYLabelsEnabled;
    private float xLabelsPadding;
    private float yLabelsPadding;
    private float xLabelsAngle;
    private final Paint.Align[] yLabelsAlign;
    private int marginsColor = NO_COLOR;
    private int[] margins = new int[] { 20, 30, 10, 20 };
    private int gridColor = Color.argb(75, 200, 200, 200);
    private int gridBackgroundColor = NO_COLOR;
    private float gridTopMargin;
    private double[] referenceLines = new double[0];
    private final List<ChartBand> bands = new ArrayList<ChartBand>();
    private boolean panXEnabled = true;
    private boolean panYEnabled = true;
    private boolean zoomXEnabled = true;
    private double[] panLimits;
    private double zoomMax;
    private double zoomMin;
    private float pointSize = 3;
    private int selectedColor = Color.argb(80, 250, 139, 40);
    private float barWidth = -1;
    private double barSpacing;

    public ChartRenderer() {
        this(1);
    }

    /**
     * @param scalesCount how many y scales the chart has
     */
    public ChartRenderer(int scalesCount) {
        this.scalesCount = scalesCount;
        yTitles = new String[scalesCount];
        yAxisMin = new double[scalesCount];
        yAxisMax = new double[scalesCount];
        yLabelsAlign = new Paint.Align[scalesCount];
        for (int i = 0; i < scalesCount; i++) {
            yTitles[i] = "";
            yAxisMin[i] = Double.NaN;
            yAxisMax[i] = Double.NaN;
            yLabelsAlign[i] = i == 0 ? Paint.Align.RIGHT : Paint.Align.LEFT;
            yTextLabels.add(new TreeMap<Double, String>());
        }
    }

    public int getScalesCount() {
        return scalesCount;
    }

    public Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public String getXTitle() {
        return xTitle;
    }

    public void setXTitle(String title) {
        this.xTitle = title;
    }

    public String getYTitle(int scale) {
        return yTitles[scale];
    }

    public void setYTitle(String title) {
        yTitles[0] = title;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public void setAxisTitleTextSize(float size) {
        this.axisTitleTextSize = size;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMin(double min) {
        this.xAxisMin = min;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setXAxisMax(double max) {
        this.xAxisMax = max;
    }

    public double getYAxisMin(int scale) {
        return yAxisMin[scale];
    }

    public double getYAxisMin() {
        return yAxisMin[0];
    }

    public void setYAxisMin(double min) {
        setYAxisMin(min, 0);
    }

    public void setYAxisMin(double min, int scale) {
        yAxisMin[scale] = min;
    }

    public double getYAxisMax(int scale) {
        return yAxisMax[scale];
    }

    public double getYAxisMax() {
        return yAxisMax[0];
    }

    public void setYAxisMax(double max) {
        setYAxisMax(max, 0);
    }

    public void setYAxisMax(double max, int scale) {
        yAxisMax[scale] = max;
    }

    public double getYAxisUpperLimit() {
        return yAxisUpperLimit;
    }

    public void setYAxisUpperLimit(double limit) {
        this.yAxisUpperLimit = limit;
    }

    public double getYAxisLowerLimit() {
        return yAxisLowerLimit;
    }

    public void setYAxisLowerLimit(double limit) {
        this.yAxisLowerLimit = limit;
    }

    /** How many x labels to aim for; 0 or less draws none besides the text labels. */
    public int getXLabels() {
        return xLabels;
    }

    public void setXLabels(int count) {
        this.xLabels = count;
    }

    /** How many y labels to aim for; 0 or less draws none besides the text labels. */
    public int getYLabels() {
        return yLabels;
    }

    public void setYLabels(int count) {
        this.yLabels = count;
    }

    /** Distance between x ticks of a time axis, or null to let the chart choose. */
    public Double getTickSpacing() {
        return xLabelInterval;
    }

    public void setXLabelInterval(double interval) {
        this.xLabelInterval = interval;
    }

    /**
     * Whether a time axis puts its ticks at regular times (every label interval, or a span the
     * chart chooses) rather than on the data points.
     */
    public boolean isTimeTicks() {
        return timeTicks || xLabelInterval != null;
    }

    public void setTimeTicks(boolean timeTicks) {
        this.timeTicks = timeTicks;
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public Double[] getXTextLabelLocations() {
        return xTextLabels.keySet().toArray(new Double[0]);
    }

    public String getXTextLabel(Double x) {
        return xTextLabels.get(x);
    }

    public void addYTextLabel(double y, String text) {
        addYTextLabel(y, text, 0);
    }

    public void addYTextLabel(double y, String text, int scale) {
        yTextLabels.get(scale).put(y, text);
    }

    public Map<Double, String> getYTextLabels(int scale) {
        return yTextLabels.get(scale);
    }

    public void clearYTextLabels() {
        for (Map<Double, String> labels : yTextLabels) {
            labels.clear();
        }
    }

    /** Whether only the y text labels are drawn, without the computed ones. */
    public boolean isCustomYLabelsEnabled() {
        return customYLabelsEnabled;
    }

    public void setCustomYLabelsEnabled(boolean enabled) {
        this.customYLabelsEnabled = enabled;
    }

    public float getXLabelsPadding() {
        return xLabelsPadding;
    }

    public void setXLabelsPadding(float padding) {
        this.xLabelsPadding = padding;
    }

    public float getYLabelsPadding() {
        return yLabelsPadding;
    }

    public void setYLabelsPadding(float padding) {
        this.yLabelsPadding = padding;
    }

    public float getXLabelsAngle() {
        return xLabelsAngle;
    }

    public int getXLabelsColor() {
        return getLabelsColor();
    }

    public Paint.Align getYLabelsAlign(int scale) {
        return yLabelsAlign[scale];
    }

    public void setYLabelsAlign(Paint.Align align) {
        setYLabelsAlign(align, 0);
    }

    public void setYLabelsAlign(Paint.Align align, int scale) {
        yLabelsAlign[scale] = align;
    }

    /** Colour of the area outside the plot, or NO_COLOR to leave it as the background. */
    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    /** Margins around the plot in pixels: top, left, bottom, right. */
    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public int getGridColor() {
        return gridColor;
    }

    public boolean isGridDashed() {
        return false;
    }

    public int getGridBackgroundColor() {
        return gridBackgroundColor;
    }

    public void setGridBackgroundColor(int color) {
        this.gridBackgroundColor = color;
    }

    /** Space in pixels left free between the top margin and the plot. */
    public float getGridTopMargin() {
        return gridTopMargin;
    }

    public void setGridTopMargin(float margin) {
        this.gridTopMargin = margin;
    }

    /** Values of the first y scale marked by a dashed horizontal line. */
    public double[] getReferenceLines() {
        return referenceLines;
    }

    public void setReferenceLines(double... values) {
        this.referenceLines = values;
    }

    public List<ChartBand> getBands() {
        return bands;
    }

    public boolean isPanXEnabled() {
        return isPanEnabled() && panXEnabled;
    }

    public boolean isPanYEnabled() {
        return isPanEnabled() && panYEnabled;
    }

    public void setPanEnabled(boolean x, boolean y) {
        setPanEnabled(x || y);
        this.panXEnabled = x;
        this.panYEnabled = y;
    }

    public boolean isZoomXEnabled() {
        return isZoomEnabled() && zoomXEnabled;
    }

    /** Zooming works on the x axis only; y counts only toward zoom being enabled at all. */
    public void setZoomEnabled(boolean x, boolean y) {
        setZoomEnabled(x || y);
        this.zoomXEnabled = x;
    }

    /**
     * How far panning may move the window: min x, max x, min y, max y. A pair of equal values
     * leaves that axis unlimited.
     */
    public double[] getPanLimits() {
        return panLimits;
    }

    public void setPanLimits(double[] limits) {
        this.panLimits = limits;
    }

    /**
     * Largest and smallest x span that zooming may reach; ignored while max is not above min.
     */
    public void setZoomLimits(double max, double min) {
        this.zoomMax = max;
        this.zoomMin = min;
    }

    public double getZoomMax() {
        return zoomMax;
    }

    public double getZoomMin() {
        return zoomMin;
    }

    /** Radius of the dots drawn at the points of a line. */
    public float getPointSize() {
        return pointSize;
    }

    public void setPointSize(float size) {
        this.pointSize = size;
    }

    /** Colour of the circle marking a point while it is being tapped. */
    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    public boolean isFixedBarWidth() {
        return barWidth > 0;
    }

    /** Half the width of a bar, in pixels. */
    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float width) {
        this.barWidth = width;
    }

    public double getBarSpacing() {
        return barSpacing;
    }
}
