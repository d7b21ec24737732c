package com.sellarel.mcloud.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;

import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartPoint;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.model.PointInfo;
import com.sellarel.mcloud.renderer.BaseSeriesRenderer;
import com.sellarel.mcloud.renderer.ChartRenderer.Orientation;
import com.sellarel.mcloud.renderer.ChartStyle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the charts drawn over x/y axes. It lays out the plot inside the margins, maps values to
 * pixels, draws background, grid, labels, axes and legend, and hands each series to the subclass
 * as a flat list of screen x,y pairs. It keeps the tap areas of the last drawing so a tap can be
 * turned back into the nearest data point.
 */
public abstract class ChartRendererBase extends ChartRenderer {

    protected ChartData dataset;
    protected com.sellarel.mcloud.renderer.ChartRenderer renderer;
    protected transient Path path = new Path();
    protected transient PathEffect dashEffect = new DashPathEffect(new float[] { 6, 6 }, 0);

    private transient Context context;
    /** Plot rectangle and value ranges of the last drawing. */
    private int plotLeft, plotTop, plotRight, plotBottom;
    private double minX, maxX;
    private double[] minY = new double[0];
    private double[] maxY = new double[0];
    /** Per scale, the y range the computed labels cover: the axis bounds before the limits. */
    private double[] labelMinY = new double[0];
    private double[] labelMaxY = new double[0];
    private double xPixelsPerUnit;
    private double[] yPixelsPerUnit = new double[0];
    private final transient List<BarItem[]> hitAreas = new ArrayList<BarItem[]>();
    private transient PointInfo pressedPoint;

    protected ChartRendererBase() {
    }

    public ChartRendererBase(Context context, ChartData chartData,
            com.sellarel.mcloud.renderer.ChartRenderer renderer) {
        this.context = context;
        this.dataset = chartData;
        this.renderer = renderer;
    }

    protected void setModel(ChartData chartData, com.sellarel.mcloud.renderer.ChartRenderer renderer) {
        this.dataset = chartData;
        this.renderer = renderer;
    }

    public Context getContext() {
        return context;
    }

    public com.sellarel.mcloud.renderer.ChartRenderer getRenderer() {
        return renderer;
    }

    /** The chart type name ChartFactory knows this chart by, such as "Line" or "Bar". */
    public abstract String getChartType();

    /** Draws the body of one series from its screen points. */
    public abstract void drawSeries(Canvas canvas, Paint paint, List<Float> points,
            BaseSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex);

    /** The tap areas of one series; values holds the data x,y pairs matching points. */
    protected abstract BarItem[] createHitAreas(List<Float> points, List<Double> values,
            float yAxisValue, int seriesIndex, int startIndex);

    /** Whether point markers are drawn over the series body. */
    public boolean hasMarkers(BaseSeriesRenderer seriesRenderer) {
        return false;
    }

    /** The chart drawing the point markers, if this chart has any. */
    public PointRenderer getPointRenderer() {
        return null;
    }

    /**
     * Whether points with an invalid y (NaN, infinite) are still handed to drawSeries, drawn on
     * the zero line; otherwise they are left out.
     */
    protected boolean isDrawable() {
        return false;
    }

    /**
     * Called once the plot is laid out: its edges in pixels and, per scale, the x range, the
     * pixels per y unit and the lowest y value.
     */
    protected void initBounds(int top, int bottom, int left, int right, double[] minX,
            double[] maxX, double[] yPixelsPerUnit, double[] minY) {
    }

    @Override
    public void drawItem(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        com.sellarel.mcloud.renderer.ChartRenderer r = renderer;
        // the series leave their line width on the paint; every drawing starts from the same state
        paint.setStrokeWidth(0);
        paint.setPathEffect(null);
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(r.isAntialiasing());
        int legendSize = resolveWidth(r, height / 5, r.getAxisTitleTextSize());
        int[] margins = r.getMargins();
        int left = x + margins[1];
        int top = y + margins[0];
        int right = x + width - margins[3];
        int bottom = y + height - margins[2] - legendSize;
        int gridTop = top + Math.round(r.getGridTopMargin());

        drawBlock(r, canvas, x, y, width, height, paint, false, ChartStyle.NO_COLOR);
        if (r.getMarginsColor() != ChartStyle.NO_COLOR) {
            drawBlock(r, canvas, x, y, width, top - y, paint, true, r.getMarginsColor());
            drawBlock(r, canvas, x, bottom, width, y + height - bottom, paint, true, r.getMarginsColor());
            drawBlock(r, canvas, x, top, left - x, bottom - top, paint, true, r.getMarginsColor());
            drawBlock(r, canvas, right, top, x + width - right, bottom - top, paint, true,
                    r.getMarginsColor());
        }
        if (r.getGridBackgroundColor() != ChartStyle.NO_COLOR) {
            drawBlock(r, canvas, left, top, right - left, bottom - top, paint, true,
                    r.getGridBackgroundColor());
        }
        if (right <= left || bottom <= gridTop) {
            return;
        }

        layout(left, gridTop, right, bottom);
        int scales = r.getScalesCount();
        double[] minXs = new double[scales];
        double[] maxXs = new double[scales];
        for (int i = 0; i < scales; i++) {
            minXs[i] = minX;
            maxXs[i] = maxX;
        }
        initBounds(gridTop, bottom, left, right, minXs, maxXs, yPixelsPerUnit, minY);

        drawTitles(canvas, paint, x, y, width, left, top, bottom);
        drawXAxisLabels(canvas, paint, left, gridTop, bottom);
        for (int i = 0; i < scales; i++) {
            drawYAxisLabels(canvas, paint, i, x, x + width, left, right, gridTop, bottom);
        }
        drawReferenceLines(canvas, paint, left, right);
        if (r.isShowAxes()) {
            paint.setColor(r.getAxesColor());
            paint.setStyle(Style.STROKE);
            canvas.drawLine(left, bottom, right, bottom, paint);
            canvas.drawLine(left, gridTop, left, bottom, paint);
            if (scales > 1) {
                canvas.drawLine(right, gridTop, right, bottom, paint);
            }
        }

        canvas.save();
        canvas.clipRect(left, gridTop, right, bottom);
        drawAllSeries(canvas, paint, r, gridTop, bottom);
        drawPressedPoint(canvas, paint);
        canvas.restore();

        if (r.isShowLegend()) {
            String[] titles = new String[dataset.getSeriesCount()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = dataset.getSeriesAt(i).getTitle();
            }
            drawLabels(canvas, r, titles, left, right, y, width, height, legendSize, paint, false);
        }
    }

    /** Works out the value ranges and the pixel scale of the plot. */
    private void layout(int left, int top, int right, int bottom) {
        com.sellarel.mcloud.renderer.ChartRenderer r = renderer;
        int scales = r.getScalesCount();
        plotLeft = left;
        plotTop = top;
        plotRight = right;
        plotBottom = bottom;
        minX = r.getXAxisMin();
        maxX = r.getXAxisMax();
        minY = new double[scales];
        maxY = new double[scales];
        yPixelsPerUnit = new double[scales];
        labelMinY = new double[scales];
        labelMaxY = new double[scales];
        double dataMinX = Double.MAX_VALUE;
        double dataMaxX = -Double.MAX_VALUE;
        double[] dataMinY = new double[scales];
        double[] dataMaxY = new double[scales];
        for (int i = 0; i < scales; i++) {
            dataMinY[i] = Double.MAX_VALUE;
            dataMaxY[i] = -Double.MAX_VALUE;
        }
        for (int i = 0; i < dataset.getSeriesCount(); i++) {
            ChartSeries s = dataset.getSeriesAt(i);
            if (s.getItemCount() == 0) {
                continue;
            }
            int scale = scaleOf(s);
            dataMinX = Math.min(dataMinX, s.getMinX());
            dataMaxX = Math.max(dataMaxX, s.getMaxX());
            dataMinY[scale] = Math.min(dataMinY[scale], s.getMinY());
            dataMaxY[scale] = Math.max(dataMaxY[scale], s.getMaxY());
        }
        if (Double.isNaN(minX)) {
            minX = dataMinX == Double.MAX_VALUE ? 0 : dataMinX;
        }
        if (Double.isNaN(maxX)) {
            maxX = dataMaxX == -Double.MAX_VALUE ? minX + 1 : dataMaxX;
        }
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        for (int i = 0; i < scales; i++) {
            double low = r.getYAxisMin(i);
            double high = r.getYAxisMax(i);
            if (Double.isNaN(low)) {
                low = dataMinY[i] != Double.MAX_VALUE ? dataMinY[i] : i > 0 ? minY[0] : 0;
            }
            if (Double.isNaN(high)) {
                high = dataMaxY[i] != -Double.MAX_VALUE ? dataMaxY[i] : i > 0 ? maxY[0] : low + 1;
            }
            labelMinY[i] = low;
            labelMaxY[i] = high;
            if (i == 0) {
                if (!Double.isNaN(r.getYAxisLowerLimit())) {
                    low = Math.min(low, r.getYAxisLowerLimit());
                }
                if (!Double.isNaN(r.getYAxisUpperLimit())) {
                    high = Math.max(high, r.getYAxisUpperLimit());
                }
            }
            if (high <= low) {
                high = low + 1;
            }
            minY[i] = low;
            maxY[i] = high;
            yPixelsPerUnit[i] = (bottom - top) / (high - low);
        }
        xPixelsPerUnit = (right - left) / (maxX - minX);
    }

    private int scaleOf(ChartSeries series) {
        int scale = series.getScaleNumber();
        return scale >= 0 && scale < minY.length ? scale : 0;
    }

    /** Screen position of a value pair (x, y) on the given y scale. */
    public double[] toScreenPoint(double[] value, int scale) {
        if (scale < 0 || scale >= minY.length) {
            scale = 0;
        }
        return new double[] { plotLeft + (value[0] - minX) * xPixelsPerUnit,
                plotBottom - (value[1] - minY[scale]) * yPixelsPerUnit[scale] };
    }

    /** The value pair (x, y) on the given y scale at a screen position. */
    public double[] toRealPoint(float screenX, float screenY, int scale) {
        if (scale < 0 || scale >= minY.length) {
            scale = 0;
        }
        return new double[] { minX + (screenX - plotLeft) / xPixelsPerUnit,
                minY[scale] + (plotBottom - screenY) / yPixelsPerUnit[scale] };
    }

    private void drawTitles(Canvas canvas, Paint paint, int x, int y, int width, int left, int top,
            int bottom) {
        com.sellarel.mcloud.renderer.ChartRenderer r = renderer;
        paint.setColor(r.getLabelsColor());
        paint.setStyle(Style.FILL);
        paint.setTextAlign(Align.CENTER);
        String title = r.getChartTitle();
        if (title != null && title.length() > 0) {
            paint.setTextSize(r.getChartTitleTextSize());
            canvas.drawText(title, x + width / 2f, y + r.getChartTitleTextSize(), paint);
        }
        paint.setTextSize(r.getAxisTitleTextSize());
        String xTitle = r.getXTitle();
        if (xTitle != null && xTitle.length() > 0) {
            canvas.drawText(xTitle, x + width / 2f, bottom + r.getLabelsTextSize() * 4 / 3
                    + r.getXLabelsPadding() + r.getAxisTitleTextSize(), paint);
        }
        String yTitle = r.getYTitle(0);
        if (yTitle != null && yTitle.length() > 0) {
            drawText(canvas, yTitle, x + r.getAxisTitleTextSize(), (top + bottom) / 2f, paint, -90);
        }
    }

    private void drawXAxisLabels(Canvas canvas, Paint paint, int left, int top, int bottom) {
        com.sellarel.mcloud.renderer.ChartRenderer r = renderer;
        Double[] textLocations = r.getXTextLabelLocations();
        List<Double> ticks = computeTicks(minX, maxX, r.getXLabels());
        if (textLocations.length > 0) {
            ticks = withoutNear(ticks, textLocations);
        }
        paint.setTextSize(r.getLabelsTextSize());
        paint.setTextAlign(Align.CENTER);
        paint.setStyle(Style.FILL);
        drawTimeTicks(ticks, textLocations, canvas, paint, left, top, bottom, xPixelsPerUnit, minX,
                maxX);
    }

    /** The ticks that have no text label within half a tick step of them. */
    private static List<Double> withoutNear(List<Double> ticks, Double[] textLocations) {
        if (ticks.size() == 0) {
            return ticks;
        }
        double step = ticks.size() > 1 ? Math.abs(ticks.get(1) - ticks.get(0)) : Double.MAX_VALUE;
        List<Double> kept = new ArrayList<Double>();
        for (Double tick : ticks) {
            boolean near = false;
            for (Double location : textLocations) {
                if (Math.abs(location - tick) < step / 2) {
                    near = true;
                    break;
                }
            }
            if (!near) {
                kept.add(tick);
            }
        }
        return kept;
    }

    /**
     * Draws the x ticks: their labels below the plot and, when the grid is shown, a vertical line
     * each; then the x text labels.
     */
    protected void drawTimeTicks(List<Double> ticks, Double[] textLocations, Canvas canvas,
            Paint paint, int left, int top, int bottom, double xPixelsPerUnit, double minX,
            double maxX) {
        com.sellarel.mcloud.renderer.ChartRenderer r = renderer;
        for (Double tick : ticks) {
            float x = (float) (left + xPixelsPerUnit * (tick - minX));
            if (r.isShowLabels()) {
                paint.setColor(r.getXLabelsColor());
                drawText(canvas, formatValue(null, tick), x, bottom + r.getLabelsTextSize() * 4 / 3
                        + r.getXLabelsPadding(), paint, r.getXLabelsAngle());
            }
            if (r.isShowGrid()) {
                drawGridLine(canvas, paint, x, top, x, bottom);
            }
        }
        drawXTextLabels(textLocations, canvas, paint, r.isShowLabels(), left, top, bottom,
                xPixelsPerUnit, minX, maxX);
    }

    /** Draws the x text labels that fall inside the window, with grid lines when shown. */
    protected void drawXTextLabels(Double[] textLocations, Canvas canvas, Paint paint,
            boolean showLabels, int left, int top, int bottom, double xPixelsPerUnit, double minX,
            double maxX) {
        com.sellarel.mcloud.renderer.ChartRenderer r = renderer;
        for (Double location : textLocations) {
            if (location < minX || location > maxX) {
                continue;
            }
            float x = (float) (left + xPixelsPerUnit * (location - minX));
            if (showLabels) {
                paint.setColor(r.getXLabelsColor());
                drawText(canvas, r.getXTextLabel(location), x, bottom + r.getLabelsTextSize() * 4 / 3
                        + r.getXLabelsPadding(), paint, r.getXLabelsAngle());
            }
            if (r.isShowGrid()) {
                drawGridLine(canvas, paint, x, top, x, bottom);
            }
        }
    }

    private void drawGridLine(Canvas canvas, Paint paint, float x1, float y1, float x2, float y2) {
        int color = paint.getColor();
        Style style = paint.getStyle();
        PathEffect effect = paint.getPathEffect();
        paint.setColor(renderer.getGridColor());
        paint.setStyle(Style.STROKE);
        if (renderer.isGridDashed()) {
            paint.setPathEffect(dashEffect);
        }
        canvas.drawLine(x1, y1, x2, y2, paint);
        paint.setColor(color);
        paint.setStyle(style);
        paint.setPathEffect(effect);
    }

    /**
     * Y labels of one scale: the text labels, and unless only custom labels are wanted, computed
     * ticks that have no text label close by. Scale 0 sits on the left axis, the others on the
     * right one. Too many ticks for the plot height are thinned out.
     */
    private void drawYAxisLabels(Canvas canvas, Paint paint, int scale, int viewLeft, int viewRight,
            int left, int right, int top, int bottom) {
        com.sellarel.mcloud.renderer.ChartRenderer r = renderer;
        Map<Double, String> textLabels = r.getYTextLabels(scale);
        Double[] textLocations = textLabels.keySet().toArray(new Double[0]);
        List<Double> ticks = new ArrayList<Double>();
        if (!r.isCustomYLabelsEnabled()) {
            int count = Math.min(r.getYLabels(),
                    (int) ((bottom - top) / Math.max(1f, r.getLabelsTextSize() * 1.5f)));
            ticks = withoutNear(roundTicks(labelMinY[scale], labelMaxY[scale], count), textLocations);
        }
        paint.setTextSize(r.getLabelsTextSize());
        paint.setStyle(Style.FILL);
        Align align = r.getYLabelsAlign(scale);
        float padding = r.getYLabelsPadding();
        float x;
        if (scale == 0) {
            x = align == Align.LEFT ? viewLeft + padding : left - padding;
        } else {
            x = align == Align.LEFT ? right + padding : viewRight - padding;
        }
        for (Double tick : ticks) {
            drawYLabel(canvas, paint, scale, formatValue(null, tick), tick, x, align, left, right);
        }
        for (Map.Entry<Double, String> label : textLabels.entrySet()) {
            drawYLabel(canvas, paint, scale, label.getValue(), label.getKey(), x, align, left, right);
        }
    }

    private void drawYLabel(Canvas canvas, Paint paint, int scale, String text, double value,
            float x, Align align, int left, int right) {
        if (value < minY[scale] || value > maxY[scale]) {
            return;
        }
        float y = (float) (plotBottom - (value - minY[scale]) * yPixelsPerUnit[scale]);
        if (renderer.isShowYLabels()) {
            paint.setColor(renderer.getLabelsColor());
            paint.setTextAlign(align);
            canvas.drawText(text, x, y + renderer.getLabelsTextSize() / 3, paint);
        }
        if (scale == 0 && renderer.isShowGridY()) {
            drawGridLine(canvas, paint, left, y, right, y);
        }
    }

    private void drawReferenceLines(Canvas canvas, Paint paint, int left, int right) {
        PathEffect effect = paint.getPathEffect();
        paint.setColor(renderer.getAxesColor());
        paint.setStyle(Style.STROKE);
        paint.setPathEffect(dashEffect);
        for (double value : renderer.getReferenceLines()) {
            if (value >= minY[0] && value <= maxY[0]) {
                float y = (float) (plotBottom - (value - minY[0]) * yPixelsPerUnit[0]);
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        paint.setPathEffect(effect);
    }

    /** The x ticks between min and max, about count of them; none when count is 0 or less. */
    protected List<Double> computeTicks(double min, double max, int count) {
        return roundTicks(min, max, count);
    }

    /**
     * Evenly spaced ticks between min and max on round steps (1, 2, 5 times a power of ten),
     * about count of them. None when count is 0 or less.
     */
    private static List<Double> roundTicks(double min, double max, int count) {
        List<Double> ticks = new ArrayList<Double>();
        if (count <= 0 || !(max > min) || Double.isInfinite(max - min)) {
            return ticks;
        }
        double rawStep = (max - min) / count;
        double magnitude = Math.pow(10, Math.floor(Math.log10(rawStep)));
        double normal = rawStep / magnitude;
        double step;
        if (normal <= 1) {
            step = magnitude;
        } else if (normal <= 2) {
            step = 2 * magnitude;
        } else if (normal <= 5) {
            step = 5 * magnitude;
        } else {
            step = 10 * magnitude;
        }
        // the step's decimal digits times a whole number, so 3 steps of 0.2 give 0.6 exactly
        BigDecimal exactStep = BigDecimal.valueOf(step);
        double epsilon = step / 1e6;
        for (long k = (long) Math.ceil((min - epsilon) / step); k * step <= max + epsilon; k++) {
            ticks.add(exactStep.multiply(BigDecimal.valueOf(k)).doubleValue());
        }
        return ticks;
    }

    private void drawAllSeries(Canvas canvas, Paint paint, com.sellarel.mcloud.renderer.ChartRenderer r,
            int top, int bottom) {
        hitAreas.clear();
        int count = Math.min(dataset.getSeriesCount(), r.getSeriesRendererCount());
        for (int i = 0; i < count; i++) {
            ChartSeries series = dataset.getSeriesAt(i);
            hitAreas.add(null);
            if (!series.isEnabled()) {
                continue;
            }
            int scale = scaleOf(series);
            float zeroY = (float) Math.max(top,
                    Math.min(bottom, plotBottom + minY[scale] * yPixelsPerUnit[scale]));
            List<Float> points = new ArrayList<Float>();
            List<Double> values = new ArrayList<Double>();
            int startIndex = collectPoints(series, scale, zeroY, points, values);
            if (points.isEmpty()) {
                continue;
            }
            BaseSeriesRenderer seriesRenderer = r.getSeriesRendererAt(i);
            paint.setStyle(Style.STROKE);
            paint.setColor(seriesRenderer.getColor());
            drawSeriesItem(series, canvas, paint, points, seriesRenderer, zeroY, i, r.getOrientation(),
                    startIndex);
            hitAreas.set(i, createHitAreas(points, values, zeroY, i, startIndex));
        }
    }

    /**
     * Fills points with the screen pairs and values with the value pairs of the items in the
     * visible x range, plus one item on each side so lines run to the edges. Returns the index of
     * the first item taken.
     */
    private int collectPoints(ChartSeries series, int scale, float zeroY, List<Float> points,
            List<Double> values) {
        int n = series.getItemCount();
        int first = 0;
        while (first < n - 1 && series.getX(first + 1) < minX) {
            first++;
        }
        int last = n - 1;
        while (last > first && series.getX(last - 1) > maxX) {
            last--;
        }
        int startIndex = -1;
        for (int k = first; k <= last; k++) {
            double xValue = series.getX(k);
            double yValue = series.getY(k);
            float screenY;
            if (isInvalidValue(yValue)) {
                if (!isDrawable()) {
                    continue;
                }
                screenY = zeroY;
            } else {
                screenY = (float) (plotBottom - (yValue - minY[scale]) * yPixelsPerUnit[scale]);
            }
            if (startIndex < 0) {
                startIndex = k;
            }
            points.add((float) (plotLeft + (xValue - minX) * xPixelsPerUnit));
            points.add(screenY);
            values.add(xValue);
            values.add(yValue);
        }
        return Math.max(startIndex, 0);
    }

    /** Draws one series: its body, its point markers and its values. */
    protected void drawSeriesItem(ChartSeries series, Canvas canvas, Paint paint, List<Float> points,
            BaseSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex,
            Orientation orientation, int startIndex) {
        drawSeries(canvas, paint, points, seriesRenderer, yAxisValue, seriesIndex, startIndex);
        if (hasMarkers(seriesRenderer) && getPointRenderer() != null) {
            getPointRenderer().drawSeries(canvas, paint, points, seriesRenderer, yAxisValue,
                    seriesIndex, startIndex);
        }
        if (seriesRenderer.isDisplayChartValues()) {
            paint.setTextSize(seriesRenderer.getChartValuesTextSize());
            paint.setTextAlign(seriesRenderer.getChartValuesTextAlign());
            drawChartValues(canvas, series, seriesRenderer, paint, points, seriesIndex, startIndex);
        }
    }

    /** Writes each point's y value above it. */
    protected void drawChartValues(Canvas canvas, ChartSeries series,
            BaseSeriesRenderer seriesRenderer, Paint paint, List<Float> points, int seriesIndex,
            int startIndex) {
        paint.setColor(seriesRenderer.getColor());
        paint.setStyle(Style.FILL);
        int index = startIndex;
        for (int i = 0; i + 1 < points.size(); i += 2) {
            if (!isDrawable()) {
                while (index < series.getItemCount() && isInvalidValue(series.getY(index))) {
                    index++;
                }
            }
            if (index >= series.getItemCount()) {
                break;
            }
            double value = series.getY(index);
            if (!isInvalidValue(value)) {
                drawText(canvas, formatValue(seriesRenderer.getValueFormat(), value), points.get(i),
                        points.get(i + 1) - seriesRenderer.getValueSpacing(), paint, 0);
            }
            index++;
        }
    }

    /** Draws text at (x, y), turned by angle degrees around that point. */
    protected void drawText(Canvas canvas, String text, float x, float y, Paint paint,
            float angle) {
        if (text == null) {
            return;
        }
        if (angle != 0) {
            canvas.save();
            canvas.rotate(angle, x, y);
            canvas.drawText(text, x, y, paint);
            canvas.restore();
        } else {
            canvas.drawText(text, x, y, paint);
        }
    }

    /** Marks the point being pressed, while the finger is down. */
    public void setPressedPoint(PointInfo point) {
        this.pressedPoint = point;
    }

    private void drawPressedPoint(Canvas canvas, Paint paint) {
        if (pressedPoint == null || pressedPoint.getSeriesIndex() >= dataset.getSeriesCount()) {
            return;
        }
        ChartSeries series = dataset.getSeriesAt(pressedPoint.getSeriesIndex());
        double[] screen = toScreenPoint(new double[] { pressedPoint.getXValue(),
                pressedPoint.getValue() }, scaleOf(series));
        paint.setColor(renderer.getSelectedColor());
        paint.setStyle(Style.FILL);
        canvas.drawCircle((float) screen[0], (float) screen[1], renderer.getSelectableBuffer(), paint);
    }

    /**
     * The data point whose tap area, widened by the renderer's selectable buffer, holds the screen
     * point and whose centre is nearest to it; null when there is none.
     */
    @Override
    public PointInfo createPointInfo(ChartPoint screenPoint) {
        float buffer = renderer.getSelectableBuffer();
        PointInfo best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int s = 0; s < hitAreas.size(); s++) {
            BarItem[] areas = hitAreas.get(s);
            if (areas == null) {
                continue;
            }
            for (int i = 0; i < areas.length; i++) {
                BarItem area = areas[i];
                if (area == null) {
                    continue;
                }
                RectF rect = area.getRect();
                if (screenPoint.getX() < rect.left - buffer || screenPoint.getX() > rect.right + buffer
                        || screenPoint.getY() < rect.top - buffer
                        || screenPoint.getY() > rect.bottom + buffer) {
                    continue;
                }
                double dx = screenPoint.getX() - rect.centerX();
                double dy = screenPoint.getY() - rect.centerY();
                double distance = dx * dx + dy * dy;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new PointInfo(s, area.getX(), area.getY());
                }
            }
        }
        return best;
    }

    /** Width of the plot in pixels per unit of x, as of the last drawing. */
    public double getXPixelsPerUnit() {
        return xPixelsPerUnit;
    }

    /** Height of the plot in pixels per unit of y on a scale, as of the last drawing. */
    public double getYPixelsPerUnit(int scale) {
        return scale < yPixelsPerUnit.length ? yPixelsPerUnit[scale] : 0;
    }
}
