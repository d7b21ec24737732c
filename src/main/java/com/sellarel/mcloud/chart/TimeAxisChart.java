/*
 * Draws a time-based line chart: vertical time grid lines with date or clock labels, a wrapping
 * legend, each series as a single marker, as dots only or as a polyline with optional fill, and
 * horizontal highlight bands. initRange stores the vertical pixel mapping and x range that
 * drawPolyline later uses, through toPixelY and drawHighlights, to place the bands, so bands use
 * whatever values the latest layout left in those fields. The drawing methods share the path,
 * startPoint and endPoint fields as scratch objects and reset or overwrite them before each use.
 * computeTicks supplies the time marks, either sampled from the first series' x values or placed
 * on a grid aligned to a cached day origin.
 */
package com.sellarel.mcloud.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Xfermode;

import com.sellarel.mcloud.model.ChartBand;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartPoint;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.renderer.BaseSeriesRenderer;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.ChartStyle;
import com.sellarel.mcloud.renderer.DashStyle;
import com.sellarel.mcloud.renderer.SeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeAxisChart extends BaseChart {
    private String title;
    /**
     * Computed on the first regular-tick request and then kept, so later ranges keep placing ticks
     * on the same grid.
     */
    private Double timeOrigin;
    private Style savedStyle;
    /**
     * Scratch objects reused by the drawing methods; each caller resets the path or overwrites the
     * point coordinates before use.
     */
    private ChartPoint startPoint = new ChartPoint();
    private ChartPoint endPoint = new ChartPoint();
    private ChartPoint tempPoint = new ChartPoint();
    private Path path = new Path();
    /**
     * The fields from here to rangeEnd are written by initRange; until it runs they are zero.
     */
    private int axisOffset;
    private double scale;
    private double offsetValue;
    private int baseY;
    /**
     * Only the no-argument constructor sets ratio and complement; the public constructor leaves
     * both at 0.
     */
    private float ratio;
    private float complement;
    private int rangeStart;
    private int rangeEnd;

    TimeAxisChart() {
        // complement is 1 - ratio, so 0.33 gives 0.67.
        ratio = 0.33f;
        complement = 1 - ratio;
    }

    public TimeAxisChart(Context context, ChartData data, ChartRenderer renderer) {
        super(context, data, renderer);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected void drawTimeMarks(List<Double> mark, Double[] valueMark, Canvas canvas, Paint paint, int left, int top, int bottom, double xPixelsPerUnit, double minX, double maxX) {
        // The paint's stroke width is switched to series 0's line width for the grid and restored
        // at the end; if that lookup throws, the current width is kept.
        int length = mark.size();
        float strokeWidth = paint.getStrokeWidth();
        try {
            SeriesRenderer seriesRenderer = (SeriesRenderer) chartRenderer.getSeriesRendererAt(0);
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (length > 0) {
            boolean showlabels = chartRenderer.isShowLabels();
            boolean showGrid = chartRenderer.isShowGrid();
            for (int i = 0; i < length; i++) {
                long timeMark = Math.round(mark.get(i));
                // Maps the rounded mark to pixels, e.g. left 40, a mark 3,600,000 ms after minX
                // and 0.0001 px/ms give x = 400.
                float startX = (float) (left + (timeMark - minX) * xPixelsPerUnit);
                if (showlabels) {
                    paint.setColor(chartRenderer.getXLabelsColor());
                    // Labels sit below the plot by 4/3 of the label text size plus the configured
                    // padding.
                    drawText(canvas, formatTime(timeMark), startX,
                            bottom + chartRenderer.getLabelsTextSize() * 4.0f / 3.0f + chartRenderer.getXLabelsPadding(),
                            paint, chartRenderer.getXLabelsAngle());
                }
                if (showGrid) {
                    // Color, style and path effect are saved so the dashed grid style does not
                    // leak into the label and series drawing that follows.
                    int color = paint.getColor();
                    Style style = paint.getStyle();
                    PathEffect pathEffect = paint.getPathEffect();
                    paint.setColor(chartRenderer.getGridColor());
                    if (chartRenderer.isGridDashed()) {
                        paint.setPathEffect(gridEffect);
                    }
                    path.reset();
                    path.moveTo(startX, bottom);
                    paint.setStyle(Style.STROKE);
                    path.lineTo(startX, top);
                    // Closing a two-point path adds a return segment that retraces the same
                    // vertical line.
                    path.close();
                    canvas.drawPath(path, paint);
                    paint.setPathEffect(pathEffect);
                    paint.setColor(color);
                    paint.setStyle(style);
                }
            }
        }
        // Value marks are drawn after the time marks, still with the series line width, which is
        // only restored afterwards.
        drawXTextLabels(valueMark, canvas, paint, true, left, top, bottom, xPixelsPerUnit, minX, maxX);
        paint.setStrokeWidth(strokeWidth);
    }

    /** Midnight marks show the date (or "today"), other marks show the time of day. */
    private String formatTime(long timeMark) {
        // Uses the default calendar and time zone for both the mark and the current day.
        Calendar current = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMark);
        String dateText;
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd", Locale.CHINA);
        // Only marks falling exactly on 00:00 are shown as dates; e.g. midnight on a past March 5
        // gives "03-05", while 14:30 on any day gives "14:30".
        if (cal.get(Calendar.HOUR_OF_DAY) == 00 && cal.get(Calendar.MINUTE) == 00) {
            if (cal.get(Calendar.YEAR) == current.get(Calendar.YEAR) && cal.get(Calendar.MONTH) == current.get(Calendar.MONTH)
                    && cal.get(Calendar.DAY_OF_MONTH) == current.get(Calendar.DAY_OF_MONTH)) {
                // The English word is used unless the default locale string equals that of
                // Locale.CHINA or Locale.CHINESE, in which case the Chinese text is used.
                if (!Locale.getDefault().toString().equals(Locale.CHINA.toString()) && !Locale.getDefault().toString().equals(Locale.CHINESE.toString())) {
                    dateText = "today";
                } else {
                    dateText = "今天";
                }
            } else {
                dateText = formatter.format(cal.getTime());
            }
        } else {
            // Reuses the same formatter with a time-of-day pattern instead of the month-day one.
            formatter.applyLocalizedPattern("HH:mm");
            dateText = formatter.format(new Date(timeMark));
        }
        return dateText;
    }

    @Override
    public boolean acceptsSeries(BaseSeriesRenderer series) {
        // Returning false means drawSeries never hands the series to the point renderer.
        return false;
    }

    @Override
    protected int drawLabels(Canvas canvas, ChartStyle renderer, String[] labels, int left, int right, int y, int width, int height, int legendSize, Paint paint, boolean calculateOnly) {
        // The legend height starts at 32 and grows by one text size per wrapped row.
        float legendHeight = 32;
        int color = paint.getColor();
        if (renderer.isShowLegend()) {
            float lastLabelX = left;
            float lastLabelY = y + height - legendSize + 32;
            paint.setTextAlign(Align.LEFT);
            paint.setTextSize(renderer.getLegendTextSize());
            // The last two labels and renderers are left out of the legend; with fewer than two
            // labels the count is negative and nothing is drawn.
            int length = Math.min(labels.length - 2, renderer.getSeriesRendererCount() - 2);
            for (int i = 0; i < length; i++) {
                BaseSeriesRenderer series = renderer.getSeriesRendererAt(i);
                float ticksOffset = getLegendShapeWidth(i);
                if (series.isShowLegendItem()) {
                    String text = labels[i];
                    // Items take their series color only when labels and renderers match in
                    // number, otherwise they are drawn light gray.
                    if (labels.length == renderer.getSeriesRendererCount()) {
                        paint.setColor(series.getColor());
                    } else {
                        paint.setColor(Color.LTGRAY);
                    }
                    float[] widths = new float[text.length()];
                    paint.getTextWidths(text, widths);
                    float textWidth = 0;
                    for (float f : widths) {
                        textWidth += f;
                    }
                    // Item width is 10 px of spacing, the legend shape width and the measured text
                    // width.
                    float w = 10 + ticksOffset + textWidth;
                    float length1 = lastLabelX + w;
                    // Every item after the first wraps to a new row at the left edge when it would
                    // run past the available width.
                    if (i > 0 && isLegendOverflow(length1, renderer, right, width)) {
                        lastLabelX = left;
                        lastLabelY += renderer.getLegendTextSize();
                        legendHeight += renderer.getLegendTextSize();
                        length1 = lastLabelX + w;
                    }
                    // An item that still does not fit, such as an overlong first label, is cut
                    // with breakText to the remaining space and gets "..." appended.
                    if (isLegendOverflow(length1, renderer, right, width)) {
                        float extraSpace = right - lastLabelX - ticksOffset - 10;
                        if (isVertical(renderer)) {
                            extraSpace = width - lastLabelX - ticksOffset - 10;
                        }
                        int nbChar = paint.breakText(text, true, extraSpace, widths);
                        text = text.substring(0, nbChar) + "...";
                    }
                    // In measure-only mode the row layout and height are still computed but
                    // nothing is drawn.
                    if (!calculateOnly) {
                        drawString(canvas, text, lastLabelX, lastLabelY, paint);
                        drawLegendShape(canvas, series, lastLabelX + ticksOffset + 5, lastLabelY, i, paint);
                    }
                    lastLabelX += w;
                }
            }
        }
        paint.setColor(color);
        // E.g. text size 12 with one wrapped row returns 12 + 32 + 12 = 56.
        return Math.round(renderer.getLegendTextSize() + legendHeight);
    }

    @Override
    protected void initRange(int paddingTop, int baseY, int rangeStart, int rangeEnd, double[] minX, double[] maxX, double[] scaleY, double[] minY) {
        // Each layout sets the baseY, scale, y offset and x range that toPixelY and drawHighlights
        // depend on, so a resized view or a new y range moves the bands with it. Scale and offset
        // come from axis 0.
        this.baseY = baseY;
        this.axisOffset = paddingTop;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.scale = scaleY[0];
        this.offsetValue = minY[0];
    }

    /**
     * Used both to apply a series dash style and to put back the stroke settings saved before it.
     */
    private void applyPaint(Cap capChart, Join sidesChart, float mitter, Style chartStyle, PathEffect pathEffect, Paint paint) {
        paint.setStrokeCap(capChart);
        paint.setStrokeJoin(sidesChart);
        paint.setStrokeMiter(mitter);
        paint.setPathEffect(pathEffect);
        paint.setStyle(chartStyle);
    }

    @Override
    protected void drawSeries(ChartSeries allSeries, Canvas canvas, Paint paint, List<Float> points,
                              BaseSeriesRenderer series, float yAxisValue, int seriesIndex, ChartRenderer.Orientation or, int axis) {
        DashStyle dashStyle = series.getStroke();
        // Stroke settings are captured first because the dash style overwrites them and they are
        // restored at the end of the method.
        Cap currentCap = paint.getStrokeCap();
        Join currentJoin = paint.getStrokeJoin();
        float currentMitter = paint.getStrokeMiter();
        PathEffect currentEffect = paint.getPathEffect();
        Style currentStyle = paint.getStyle();
        if (dashStyle != null) {
            DashPathEffect effect = null;
            if (dashStyle.getIntervals() != null) {
                // With no intervals the effect stays null, which clears any path effect the paint
                // had.
                effect = new DashPathEffect(dashStyle.getIntervals(), dashStyle.getPhase());
            }
            applyPaint(dashStyle.getCap(), dashStyle.getJoin(), dashStyle.getMiter(), Style.FILL_AND_STROKE, effect, paint);
        }
        if (allSeries.getDrawMode() == 2) {
            // Mode 2 draws a single marker, mode 1 draws dots only, and any other mode draws the
            // line body.
            drawMarkers(allSeries, canvas, paint, points, series);
        } else if (allSeries.getDrawMode() == 1) {
            // dots only, no connecting lines
            paint.setStrokeWidth(((SeriesRenderer) series).getLineWidth());
            float strokeWidth = paint.getStrokeWidth();
            paint.setColor(series.getColor());
            paint.setStyle(Style.STROKE);
            // Dots are drawn at each point except the last, which the call after the loop draws;
            // at least one x,y pair is required.
            for (int k = 0; k < points.size() && k + 3 < points.size(); k += 2) {
                startPoint.setX(points.get(k));
                startPoint.setY(points.get(k + 1));
                endPoint.setX(points.get(k + 2));
                endPoint.setY(points.get(k + 3));
                drawDot(canvas, points.get(k), points.get(k + 1), chartRenderer.getPointRadius(), paint);
            }
            drawDot(canvas, points.get(points.size() - 2), points.get(points.size() - 1), chartRenderer.getPointRadius(), paint);
            paint.setStrokeWidth(strokeWidth);
        } else {
            drawSeriesBody(canvas, paint, points, series, yAxisValue, seriesIndex, axis);
        }
        if (acceptsSeries(series)) {
            PointRenderer pointsRenderer = getPointRenderer();
            if (pointsRenderer != null) {
                pointsRenderer.drawSeriesBody(canvas, paint, points, series, yAxisValue, seriesIndex, axis);
            }
        }
        paint.setTextSize(series.getChartValuesTextSize());
        // Horizontal orientation centers value text, otherwise it is left-aligned; a series that
        // displays values overrides this with its own alignment.
        if (or == ChartRenderer.Orientation.HORIZONTAL) {
            paint.setTextAlign(Align.CENTER);
        } else {
            paint.setTextAlign(Align.LEFT);
        }
        if (series.isDisplayChartValues()) {
            paint.setTextAlign(series.getChartValuesTextAlign());
            drawChartValuesText(canvas, allSeries, series, paint, points, seriesIndex, axis);
        }
        // The saved stroke settings are restored only when a dash style was applied.
        if (dashStyle != null) {
            applyPaint(currentCap, currentJoin, currentMitter, currentStyle, currentEffect, paint);
        }
    }

    @Override
    public void drawSeriesBody(Canvas canvas, Paint paint, List<Float> points, BaseSeriesRenderer chartSeries, float yAxisValue, int seriesIndex, int axis) {
        int length = points.size();
        SeriesRenderer series = (SeriesRenderer) chartSeries;
        // The stroke width is set to the series line width before being captured, so the width in
        // effect afterwards is the line width.
        paint.setStrokeWidth(series.getLineWidth());
        float strokeWidth = paint.getStrokeWidth();
        if (series.isFillBelowLine()) {
            paint.setColor(series.getFillBelowLineColor());
            List<Float> fillPoints = new ArrayList<Float>();
            for (Float point : points) {
                fillPoints.add(point);
            }
            // close the polygon down to the axis value, clamped to the top edge
            fillPoints.set(0, points.get(0) + 1);
            fillPoints.add(fillPoints.get(length - 2));
            fillPoints.add(yAxisValue);
            fillPoints.add(fillPoints.get(0));
            fillPoints.add(fillPoints.get(length + 1));
            // Any y above the top edge, that is below 0, is raised to 0.
            for (int i = 0; i < length + 4; i += 2) {
                if (fillPoints.get(i + 1) < 0) {
                    fillPoints.set(i + 1, (float) 0);
                }
            }
            paint.setStyle(Style.FILL);
            drawPolyline(canvas, fillPoints, paint, true);
        }
        paint.setColor(chartSeries.getColor());
        paint.setStyle(Style.STROKE);
        drawPolyline(canvas, points, paint, false);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void drawPolyline(Canvas canvas, List<Float> points, Paint paint, boolean circular) {
        // Segments connect consecutive x,y pairs, each with a dot at its start; at least one pair
        // is needed because the last dot reads the final pair.
        paint.setStyle(Style.STROKE);
        path.reset();
        for (int i = 0; i < points.size() && i + 3 < points.size(); i += 2) {
            startPoint.setX(points.get(i));
            startPoint.setY(points.get(i + 1));
            endPoint.setX(points.get(i + 2));
            endPoint.setY(points.get(i + 3));
            drawSegment(canvas, paint, startPoint, endPoint);
            drawDot(canvas, points.get(i), points.get(i + 1), chartRenderer.getPointRadius(), paint);
        }
        drawDot(canvas, points.get(points.size() - 2), points.get(points.size() - 1),
                chartRenderer.getPointRadius(), paint);
        // Bands are drawn after the line and dots, so they paint over them across the rangeStart
        // to rangeEnd span.
        drawHighlights(canvas, paint, rangeStart, rangeEnd);
    }

    private void drawSegment(Canvas canvas, Paint paint, ChartPoint firstPoint, ChartPoint secondPoint) {
        if (chartRenderer.isSmoothLine()) {
            path.reset();
            savedStyle = paint.getStyle();
            paint.setStyle(Style.STROKE);
            path.moveTo(firstPoint.getX(), firstPoint.getY());
            // Both control points sit 40% of the horizontal distance from the start, the first at
            // the start's y and the second at the end's y; e.g. (0,100) to (50,20) uses controls
            // (20,100) and (20,20).
            float eX = (secondPoint.getX() - firstPoint.getX()) / 2.5f;
            path.cubicTo(firstPoint.getX() + eX, firstPoint.getY(), (secondPoint.getX() - firstPoint.getX()) / 2.5f
                    + firstPoint.getX(), secondPoint.getY(), secondPoint.getX(), secondPoint.getY());
            canvas.drawPath(path, paint);
            paint.setStyle(savedStyle);
        } else {
            canvas.drawLine(firstPoint.getX(), firstPoint.getY(), secondPoint.getX(), secondPoint.getY(),
                    paint);
        }
    }

    private float toPixelY(double yValue) {
        // Larger values map higher on screen; e.g. baseY 400, scale 2, offset 10 and value 60 give
        // 400 - 2 * 50 = 300.
        return (float) ((double) (this.baseY) - this.scale * (yValue - this.offsetValue));
    }

    private void drawHighlights(Canvas canvas, Paint paint, float leftX, float rightX) {
        if (chartRenderer.getHighlightBands() == null || chartRenderer.getHighlightBands().size() == 0) {
            return;
        }
        for (ChartBand band : chartRenderer.getHighlightBands()) {
            Style style = paint.getStyle();
            int color = paint.getColor();
            paint.setStyle(Style.FILL);
            paint.setColor(band.color);
            // band.max gives the top edge and band.min the bottom, each band filled across the
            // full x span, with style and color restored after each band.
            float top = toPixelY(band.max);
            float bottom = toPixelY(band.min);
            canvas.drawRect(leftX, top, rightX, bottom, paint);
            paint.setStyle(style);
            paint.setColor(color);
        }
    }

    private void drawDot(Canvas canvas, float centerX, float centerY, float radius, Paint paint) {
        Style style = paint.getStyle();
        // The transfer mode is saved and restored around the filled circle along with the style.
        Xfermode mode = paint.getXfermode();
        paint.setStyle(Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setStyle(style);
        paint.setXfermode(mode);
    }

    private void drawMarkers(ChartSeries allSeries, Canvas canvas, Paint paint, List<Float> points, BaseSeriesRenderer chartSeries) {
        // A marker is drawn only when the list holds exactly one x,y pair, using the series data's
        // marker color and radius.
        if (points != null && points.size() == 2) {
            int colorLast = paint.getColor();
            paint.setColor(allSeries.getMarkerColor());
            drawDot(canvas, points.get(0), points.get(1), allSeries.getMarkerRadius(), paint);
            paint.setColor(colorLast);
        }
    }

    @Override
    public String getChartType() {
        return "TimeSpecialChart";
    }

    @Override
    protected List<Double> computeTicks(double min, double max, int count) {
        List<Double> labels = new ArrayList<Double>();
        {
            // In irregular mode ticks come from the first series' own x values inside [min, max].
            if (!chartRenderer.isRegularTimeLabels()) {
                if (chartData.getSeriesCount() > 0) {
                    ChartSeries series = chartData.getSeriesAt(0);
                    int length = series.getItemCount();
                    int numLabels = 0;
                    int first = -1;
                    for (int i = 0; i < length; i++) {
                        double key = series.getX(i);
                        if (min <= key && key <= max) {
                            numLabels++;
                            if (first < 0) {
                                first = i;
                            }
                        }
                    }
                    float step;
                    // With fewer in-range values than requested, all are used, taken as
                    // consecutive indices from the first in-range one.
                    if (numLabels < count) {
                        for (int i = first; i < first + numLabels; i++) {
                            labels.add(series.getX(i));
                        }
                    } else {
                        // Otherwise indices are sampled every numLabels/count steps from index 0,
                        // e.g. 20 in range and count 5 give step 4 and indices 0, 4, 8, keeping
                        // only in-range values until count ticks exist.
                        step = (float) numLabels / count;
                        int nbLabels = 0;
                        for (int i = 0; i < length && nbLabels < count; i++) {
                            double time = series.getX(Math.round(i * step));
                            if (min <= time && time <= max) {
                                labels.add(time);
                                nbLabels++;
                            }
                        }
                    }
                } else {
                    labels = super.computeTicks(min, max, count);
                }
            } else {
                // 8.64E07 ms is one day; ticks are aligned to local midnight
                if (timeOrigin == null) {
                    // Rounds min down to a UTC day boundary, adds a day, then adds the zone
                    // offset; in UTC+8 getTimezoneOffset is -480 minutes, so the origin moves back
                    // 8 hours onto a local midnight.
                    timeOrigin = min - min % 8.64E07 + 8.64E07
                            + new Date(Math.round(min)).getTimezoneOffset() * 60 * 1000;
                }
                // At most 25 intervals are used; a zero or negative range produces no ticks.
                double step = (max - min) / (count > 25 ? 25 : count);
                if (step <= 0) {
                } else {
                    double diff = 8.64E07;
                    if (chartRenderer.getXStep() == null) {
                        // Below a day the interval halves from one day until it is within (step,
                        // 2*step]; e.g. 6 hours over 10 ticks gives step 2,160,000 ms and an
                        // interval of 2,700,000 ms. Above a day it doubles until it reaches the
                        // step.
                        if (step <= 8.64E07) {
                            while (step < diff / 2) {
                                diff = diff / 2;
                            }
                        } else {
                            while (step > diff) {
                                diff = diff * 2;
                            }
                        }
                    } else {
                        diff = chartRenderer.getXStep();
                    }
                    // The first tick is the grid point origin - k*diff nearest to min; e.g. origin
                    // 100, min 35 and diff 30 give k = 2 and a first tick at 40, then 70 and so on
                    // below max.
                    double newMin = timeOrigin - Math.floor((timeOrigin - min) / diff) * diff;

                    double t = newMin;
                    while (t < max) {
                        labels.add(t);
                        t += diff;
                    }
                }
            }
        }
        return labels;
    }
}
