/*
 * Builds a fixed, non-interactive scatter chart of blood sugar readings, with one series per entry
 * of periods. The constructor derives the X axis length, chartKey, from DateUtils.getDaysInMonth.
 * buildChart asks buildSeries for the data, which pulls each period's readings from
 * BloodSugarDataManager and turns them into points with clamped Y values. It then configures a
 * renderer with hidden axes, no pan or zoom, and text only on odd X labels.
 */
package com.sellarel.cloud.measure.bloodsugar.widget;

import android.content.Context;
import android.graphics.Color;

import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarDataManager;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.listener.PanListener;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;
import com.sellarel.mcloud.util.ChartBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * @classname：BloodSugarHistoryChart
 * @description: 历史表格曲线
 */
public class BloodSugarHistoryChart extends ChartBuilder {

    private BloodSugarDataManager controller;

    private Context context;

    private List<Integer> periods;

    private Integer firstId;

    private Integer secondId;

    /**
     * Holds firstId then secondId; it is cleared before filling, so it has exactly these two
     * entries after construction.
     */
    private List<Integer> idList = new ArrayList<>();

    private int normalColor = 0;
    private int abnormalColor = 0;

    private ChartRenderer renderer;

    private ChartData dataSet;

    private int chartKey;

    public BloodSugarHistoryChart(Context context, BloodSugarDataManager controller, Integer firstId, Integer secondId, List<Integer> periods) {
        this.context = context;
        this.controller = controller;

        this.normalColor = context.getResources().getColor(R.color.chart_ox_trend_nomal);
        this.abnormalColor = context.getResources().getColor(R.color.point_bp_history_abnormal);
        this.secondId = secondId;
        this.firstId = firstId;
        this.periods = periods;

        // The two ids are joined with a hyphen and passed to DateUtils.getDaysInMonth. The result
        // is the X axis maximum and the last X label position in buildChart.
        this.chartKey = DateUtils.getDaysInMonth(firstId + "-" + secondId);
        this.idList.clear();
        this.idList.add(firstId);
        this.idList.add(secondId);
    }

    /**
     * Clamps a reading into 0 to 35 so it matches the Y axis set in buildChart. For example, 40.2
     * becomes 35, -1.0 becomes 0, 7.3 stays 7.3, and null yields 0.
     */
    public double toChartValue(Float value) {
        double chartValue = 0;
        if (value == null) {
            return chartValue;
        }

        if (value > 35) {
            chartValue = 35d;
        } else if (value < 0) {
            chartValue = 0d;
        } else {
            chartValue = value;
        }

        return chartValue;
    }

    /**
     * Produces one series per period, in the order of periods. A period with no readings still
     * gets a series, so the list length always equals the period count.
     */
    private List<ChartSeries> buildSeries() {
        List<ChartSeries> series = new ArrayList<>();

        if (periods != null && periods.size() > 0) {
            for (Integer period : periods) {
                List<BloodSugar> pageList = controller.getMonthlyLimitData(firstId, secondId, period);

                if (pageList != null && pageList.size() > 0 && periods != null && periods.size() != 0) {
                    ChartSeries s = toSeries(pageList);
                    series.add(s);
                } else {
                    // The placeholder point sits at Y 100, above the 0 to 35 Y axis, so the period
                    // adds a series without a point inside the visible Y range.
                    ChartSeries s = new ChartSeries("empty bloodglucose");
                    s.add(100d, 100d);
                    series.add(s);
                }

            }
        }
        return series;
    }

    private ChartSeries toSeries(List<BloodSugar> pageList) {
        ChartSeries series = new ChartSeries("");
        for (BloodSugar ele : pageList) {
            double value = toChartValue(ele.getSugar().floatValue());
            // X is DateUtils.toAxisValue of the stored measure time; Y is the sugar value clamped
            // by toChartValue.
            series.add(DateUtils.toAxisValue(ele.getMeasureTime().longValue()), value);
        }
        return series;
    }

    public com.sellarel.mcloud.ChartView buildChart() {

        List<ChartSeries> dta = buildSeries();

        dataSet = new ChartData();
        // The colour and shape arrays get one entry per series, and each series is added to
        // dataSet at the same index.
        int[] color = new int[dta.size()];
        PointShape[] shapes = new PointShape[dta.size()];
        for (int i = 0; i < dta.size(); i++) {
            shapes[i] = PointShape.CIRCLE;
            color[i] = normalColor;
            dataSet.addSeries(dta.get(i));
        }

        // createChart builds the renderer from these arrays; fill points is then switched on for
        // every series renderer it reports.
        renderer = createChart(context, color, shapes);

        renderer.setPointSize(5);
        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            SeriesRenderer r = (SeriesRenderer) renderer.getSeriesRendererAt(i);
            r.setFillPoints(true);
        }

        // fillChartInfo sets X from 0 to chartKey and Y from -2 to 37. The Y range is narrowed
        // below to 0 to 35, the same bounds toChartValue clamps to.
        fillChartInfo(renderer, "", "", "", 0.0, Double.valueOf(chartKey), -2.0, 37.0, Color.LTGRAY, Color.LTGRAY);

        renderer.setBackgroundColor(-1);
        renderer.setMarginsColor(-1);

        renderer.setOrientation(ChartRenderer.Orientation.HORIZONTAL);
        renderer.setApplyBackgroundColor(true);

        renderer.setShowAxes(false);
        renderer.setShowLabels(false);

        // Pan and zoom are off on both axes, so the chart shows the full 0 to chartKey range.
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setShowGrid(false);

        renderer.setYLabels(8);
        renderer.setXLabels(0);

        renderer.setYAxisMax(35);

        renderer.setYAxisMin(0);
        renderer.addYTextLabel(0, "");
        renderer.addYTextLabel(35, "");

        // Labels cover 0 through chartKey inclusive, but only odd positions get text. With
        // chartKey 30, positions 1, 3 … 29 are printed and 0, 2 … 30 stay blank.
        for (int i = 0; i <= this.chartKey; i++) {

            if (i % 2 == 0) {
                renderer.addXTextLabel(i, "");

            } else {
                renderer.addXTextLabel(i, i + "");
            }

        }

        final com.sellarel.mcloud.ChartView chartView = ChartFactory.getChartView(context, dataSet, renderer);

        chartView.addPanListener(new PanListener() {
            @Override
            public void panApplied() {
                chartView.repaint();
            }
        });

        return chartView;
    }
}
