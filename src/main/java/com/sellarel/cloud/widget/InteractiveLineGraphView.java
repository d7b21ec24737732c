/*
 * Draws a long-term oxygen record as two time lines, saturation on the left axis and pulse rate on
 * the right, inside a chart view it adds as its only child. setRecord builds the series and the
 * renderer and stores the record's bounds in start and end, in milliseconds. Dragging pans
 * sideways within those bounds, gesture zoom is off, and zoomIn and zoomOut change the shown span
 * through zoom, which keeps it between five minutes and the whole record.
 */
package com.sellarel.cloud.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;

import java.util.List;

/**
 * The saturation (left axis) and pulse rate (right axis) of a long-term oxygen record against the
 * time it ran. A drag moves along the record; zoomIn and zoomOut halve or double the time shown,
 * never beyond the record nor below five minutes.
 */
public class InteractiveLineGraphView extends FrameLayout {
    private static final int OXYGEN_COLOR = Color.rgb(0x5B, 0xCC, 0x78);
    private static final int RATE_COLOR = Color.rgb(0xCC, 0x5B, 0x8E);
    /**
     * Smallest span in milliseconds that is ever shown: 5 × 60 × 1000 = 300000.
     */
    private static final double MIN_SPAN = 5 * 60 * 1000;

    private ChartRenderer renderer;
    private ChartView chartView;
    /**
     * Millisecond bounds of the record set by setRecord; pan limits and zoom both clamp to them.
     */
    private double start;
    private double end;

    public InteractiveLineGraphView(Context context) {
        super(context);
    }

    public InteractiveLineGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Shows a record, the whole of it; samples of 0 (no reading) are left out. */
    public void setRecord(BloodOxygenLong record) {
        // The previous chart is dropped first; a null record or one without a measure time leaves
        // the view empty and zoom inert.
        removeAllViews();
        chartView = null;
        if (record == null || record.getMeasureTime() == null) {
            return;
        }
        // Measure time is in seconds; the chart works in milliseconds.
        start = record.getMeasureTime() * 1000.0;
        // A period below one second is raised to one; a period of 4 gives 4000 ms between samples.
        long period = Math.max(1, record.getPeriodSec()) * 1000L;
        ChartSeries oxygen = new ChartSeries("SpO2", 0);
        ChartSeries rate = new ChartSeries("PR", 1);
        List<Integer> oxygenValues = record.getOxygenLongList();
        List<Integer> rateValues = record.getRateLongList();
        // Sample i sits at start + i × period; the longer list sets the count, and the shorter one
        // simply ends early.
        int count = Math.max(oxygenValues.size(), rateValues.size());
        for (int i = 0; i < count; i++) {
            double time = start + i * period;
            // Zero readings are skipped, so they leave gaps instead of drops to the axis.
            if (i < oxygenValues.size() && oxygenValues.get(i) > 0) {
                oxygen.add(time, oxygenValues.get(i));
            }
            if (i < rateValues.size() && rateValues.get(i) > 0) {
                rate.add(time, rateValues.get(i));
            }
        }
        // 100 samples at 4000 ms give 99 × 4000 = 396000 ms, so end = start + 396000; 10 samples
        // give only 36000, so end = start + MIN_SPAN, which keeps end − start at least MIN_SPAN.
        end = start + Math.max(MIN_SPAN, (count - 1) * (double) period);
        ChartData data = new ChartData();
        data.addSeries(oxygen);
        data.addSeries(rate);

        // Renderers are added in the same order as the series, oxygen then rate, so scale 0 is
        // saturation and scale 1 pulse rate.
        renderer = new ChartRenderer(2);
        for (int color : new int[] { OXYGEN_COLOR, RATE_COLOR }) {
            SeriesRenderer seriesRenderer = new SeriesRenderer();
            seriesRenderer.setColor(color);
            seriesRenderer.setLineWidth(dp(1.5f));
            renderer.addSeriesRenderer(seriesRenderer);
        }
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setMargins(new int[] { (int) dp(12), (int) dp(36), (int) dp(4), (int) dp(36) });
        renderer.setLabelsTextSize(dp(11));
        renderer.setPointSize(dp(1));
        renderer.setShowLegend(false);
        renderer.setShowGridY(true);
        renderer.setTimeTicks(true);
        // Saturation shows 70 to 100, widened down to the record's minimum when that is lower;
        // pulse rate shows 40 to 160, widened to the record's own extremes.
        renderer.setYAxisMin(Math.min(70, record.getOxygenMin()), 0);
        renderer.setYAxisMax(100, 0);
        renderer.setYAxisMin(Math.min(40, record.getRateMin()), 1);
        renderer.setYAxisMax(Math.max(160, record.getRateMax()), 1);
        // Left-axis labels belong to saturation and right-axis labels to pulse rate.
        renderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
        renderer.setYLabelsAlign(Paint.Align.LEFT, 1);
        renderer.setYLabelsPadding(dp(4));
        renderer.setXLabelsPadding(dp(2));
        renderer.setXAxisMin(start);
        renderer.setXAxisMax(end);
        // Only horizontal panning is allowed, and only between start and end; the zero limits
        // leave the vertical axis unchanged.
        renderer.setPanEnabled(true, false);
        renderer.setZoomEnabled(false, false);
        renderer.setPanLimits(new double[] { start, end, 0, 0 });

        // The time axis is labelled in hours and minutes.
        chartView = ChartFactory.getTimeChartView(getContext(), data, renderer, "HH:mm");
        addView(chartView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) dp(200)));
    }

    /** Shows half the time, around the same middle. */
    public void zoomIn() {
        zoom(0.5);
    }

    /** Shows twice the time, as far as the record goes. */
    public void zoomOut() {
        zoom(2);
    }

    /**
     * Keeps the middle of the view unless that would leave the record. With a record spanning 0 to
     * 3600000 ms and the view at 3000000–3600000, zoomOut gives span 1200000 and low 2700000,
     * clamped to end − span = 2400000, so 2400000–3600000 is shown.
     */
    private void zoom(double factor) {
        if (chartView == null) {
            return;
        }
        double min = renderer.getXAxisMin();
        double max = renderer.getXAxisMax();
        // The span is capped at the record length and floored at MIN_SPAN; the cap can never fall
        // below the floor because end − start is at least MIN_SPAN.
        double span = Math.max(MIN_SPAN, Math.min(end - start, (max - min) * factor));
        double low = (min + max) / 2 - span / 2;
        low = Math.max(start, Math.min(end - span, low));
        renderer.setXAxisMin(low);
        renderer.setXAxisMax(low + span);
        chartView.repaint();
    }
}
