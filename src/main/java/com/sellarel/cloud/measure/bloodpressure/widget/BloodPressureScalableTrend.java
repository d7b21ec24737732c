/*
 * Draws a pannable, time-based chart of blood-pressure history with high, low and rate values, an
 * orange overlay for readings whose health state is false, and a three-point marker for the
 * selected reading. getView builds the renderer and nine series, whose order must match the
 * renderer colors, then loads the first page and wires tap and pan listeners. loadData takes pages
 * from the controller and fills allData, keyed by measure time in milliseconds, along with every
 * series. uploadDataIfNecessary keeps loading pages until the oldest loaded point is earlier than
 * the visible window's start. updateSelectedPoint keeps the marker on a loaded reading, or else
 * moves it to the latest one and reports it to iConvertDataListener; getView must run before
 * setInterval or removePoint, which use chartView.
 */
package com.sellarel.cloud.measure.bloodpressure.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.bloodpressure.controller.BloodPressureRecordController;
import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.model.PointInfo;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;
import com.sellarel.mcloud.listener.PanListener;
import com.sellarel.mcloud.listener.TapListener;
import com.sellarel.mcloud.util.DataMath;

import java.util.List;

/**
 * 血压测量历史记录-血压趋势图表
 */
public class BloodPressureScalableTrend extends CloudChart<BloodPressure> {
    @Override
    protected void initController() {
        // This controller's loadLegacyPage supplies every page that loadData adds to the chart.
        controller = new BloodPressureRecordController();
        // The account current at creation time is the one whose records get paged in.
        controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    private ChartView chartView;
    private ChartData chartDataSet;
    /**
     * Base series holding every loaded reading; the x value is the measure time in milliseconds
     * and the y value is clamped by toClampedValue.
     */
    private ChartSeries matrixSeries = new ChartSeries("matrix");
    private ChartSeries series2Series = new ChartSeries("series2");
    private ChartSeries heartSeries = new ChartSeries("heart");

    /**
     * Overlay series holding only readings whose health state is false; each is drawn with one of
     * the orange renderers.
     */
    private ChartSeries matrixSelectedSeries = new ChartSeries("matrix");
    private ChartSeries series2SelectedSeries = new ChartSeries("series2");
    private ChartSeries heartSelectedSeries = new ChartSeries("heart");
    /**
     * Each selected series holds at most one point, because every path that adds a point first
     * clears it.
     */
    private ChartSeries selectedHighSeries = new ChartSeries("");
    private ChartSeries selectedLowSeries = new ChartSeries("");
    private ChartSeries selectedRateSeries = new ChartSeries("");

    /**
     * These colors feed the renderers and are also reapplied to the selected series when the
     * selection changes.
     */
    private int blueColor = Color.parseColor("#00aeff");
    private int tealColor = Color.parseColor("#44d9de");
    private int redColor = Color.parseColor("#ec4c54");
    private int orangeColor = Color.parseColor("#fa8b28");

    private String timeFormat = "HH:mm";

    /**
     * Keeps y values inside 10..200 and maps null to 10; for example 250 gives 200, 5 gives 10,
     * and 120.5 stays 120.5.
     */
    public double toClampedValue(Float value) {
        if (value != null) {
            if (value >= 200) {
                return 200;
            }
            if (value <= 10) {
                return 10;
            }
            return value;
        }
        return 10;
    }

    public BloodPressureScalableTrend(Context context) {
        super(context);
    }

    /**
     * Clears the loaded readings and the six base and overlay series, then loads one page with
     * forceUpload true. The selected series are not cleared here: updateSelectedPoint inside
     * loadData drops the marker only if its time is missing from the reloaded data.
     */
    private void resetData() {
        allData.clear();
        matrixSeries.clear();
        series2Series.clear();
        heartSeries.clear();
        matrixSelectedSeries.clear();
        series2SelectedSeries.clear();
        heartSelectedSeries.clear();
        loadData(true);
    }

    @Override
    public void setInterval(DataMath.TimePeriod timePeriod) {
        super.setInterval(timePeriod);
        uploadDataIfNecessary();
        updateSelectedPoint();
        // chartView is assigned in getView, so this override needs getView to have run first.
        chartView.invalidate();
    }

    /**
     * Returns true only when the controller gave a non-empty page; uploadDataIfNecessary stops
     * pulling pages on false.
     */
    private boolean loadData(boolean forceUpload) {
        List<BloodPressure> tempDatas = controller.loadLegacyPage(forceUpload);
        for (int i = 0; i < (tempDatas == null ? 0 : tempDatas.size()); i++) {
            BloodPressure data = tempDatas.get(i);
            // Measure time is in seconds and chart x values are in milliseconds; for example
            // 1,700,000,000 s becomes 1,700,000,000,000 ms.
            double time = data.getMeasureTime() * 1000L;
            allData.put(time, data);
            matrixSeries.add(time, toClampedValue(data.getHigh()));
            series2Series.add(time, toClampedValue(data.getLow()));
            heartSeries.add(time, toClampedValue(data.getRate() + 0f));

            // Readings not in health state are added to the orange overlay on top of the base
            // series.
            if (!data.isHealthState()) {
                matrixSelectedSeries.add(time, toClampedValue(data.getHigh()));
                series2SelectedSeries.add(time, toClampedValue(data.getLow()));
                heartSelectedSeries.add(time, toClampedValue(data.getRate() + 0f));
            }
        }
        updateSelectedPoint();
        return (tempDatas != null && tempDatas.size() != 0);
    }

    /**
     * Leaves the selection alone while its time is still a key in allData. Otherwise it picks the
     * reading at matrixSeries' largest x, which is the newest loaded reading, redraws the three
     * markers and notifies the listener. When no reading is found, the listener gets null and the
     * markers stay empty.
     */
    public void updateSelectedPoint() {
        if (selectedHighSeries.getItemCount() == 0 || !allData.containsKey(selectedHighSeries.getX(0))) {
            selectedHighSeries.clear();
            selectedLowSeries.clear();
            selectedRateSeries.clear();
            BloodPressure newPointData = allData.get(matrixSeries.getMaxX());
            if (newPointData == null) {
                if (iConvertDataListener != null) {
                    iConvertDataListener.onMeasureData(null);
                }
            } else {
                double time = newPointData.getMeasureTime() * 1000L;
                selectedHighSeries.add(time, toClampedValue(newPointData.getHigh()));
                selectedLowSeries.add(time, toClampedValue(newPointData.getLow()));
                selectedRateSeries.add(time, toClampedValue(newPointData.getRate() + 0f));
                // Healthy readings use the base series colors; other readings turn all three
                // markers orange.
                if (newPointData.isHealthState()) {
                    selectedHighSeries.setColor(blueColor);
                    selectedLowSeries.setColor(tealColor);
                    selectedRateSeries.setColor(redColor);
                } else {
                    selectedHighSeries.setColor(orangeColor);
                    selectedLowSeries.setColor(orangeColor);
                    selectedRateSeries.setColor(orangeColor);
                }
                if (iConvertDataListener != null) {
                    iConvertDataListener.onMeasureData(newPointData);
                }
            }
        }
    }

    @Override
    public ChartView getView(int days, long current) {
        // Renderer i draws the i-th series added below: three base series (blue, teal, red), three
        // overlays (orange), then the high, low and rate markers.
        int[] colors = new int[]{blueColor, tealColor, redColor, orangeColor, orangeColor, orangeColor, blueColor, tealColor, redColor};
        PointShape[] points = new PointShape[]{PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT,
                PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT};
        renderer = new ChartRenderer();
        setupRenderer(mContext, renderer, colors, points);
        // Overrides the fill that setupRenderer turns on, so every series draws unfilled points.
        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            ((SeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(false);
        }
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setOrientation(ChartRenderer.Orientation.HORIZONTAL);
        renderer.setApplyBackgroundColor(true);
        renderer.setShowGrid(true);
        renderer.setShowLabels(true);
        // Only horizontal panning is allowed, and zoom is off on both axes.
        renderer.setPanEnabled(true, false);
        renderer.setZoomEnabled(false, false);
        renderer.setShowLegend(false);
        renderer.setSelectableBuffer(getDimension(R.dimen.trend_selected_buffer));

        // The Y view starts at 20..180, and the axis limits are 20..206.
        renderer.setYAxisMin(20.0);
        renderer.setYAxisMax(180.0);
        renderer.setYAxisUpperLimit(206.0);
        renderer.setYAxisLowerLimit(20.0);

        // 设置Y轴参考线
        renderer.setReferenceLines(130.0, 70.0);
        // The X window spans days * 86,400,000 ms before current, plus the period padding on each
        // side; for days = 7 that is 604,800,000 ms plus two paddings.
        renderer.setXLabelsPadding(getDimension(R.dimen.trend_label_padding));
        renderer.setYLabelsAlign(Paint.Align.LEFT, 0);

        // 设置X轴可见最大值
        renderer.setXAxisMax((double) (getPaddingTime(DataMath.TimePeriod.fromDays(days)) + current));
        // 设置X轴可见最小值
        renderer.setXAxisMin((double) (current - days * 86400000L - getPaddingTime(DataMath.TimePeriod.fromDays(days))));
        renderer.setLabelsTextSize(getDimension(R.dimen.trend_label_textSize));
        // Panning into the past is unbounded, and on the right it stops at the end of today plus
        // the same padding.
        renderer.setPanLimits(new double[]{Long.MIN_VALUE, DataMath.getEndOfDayMillis() + getPaddingTime(DataMath.TimePeriod.fromDays(days)), 0, 0});
        renderer.setShowGridX(true);
        renderer.setXLabels(9);
        renderer.setXLabelInterval(Double.valueOf(DataMath.getPeriodMillis(DataMath.TimePeriod.fromDays(days))));
        renderer.addYTextLabel(20.0, "");
        // Series must be added in the same order as the colors array above.
        chartDataSet = new ChartData();
        chartDataSet.addSeries(matrixSeries);
        chartDataSet.addSeries(series2Series);
        chartDataSet.addSeries(heartSeries);

        matrixSelectedSeries.setPointMode(1);
        chartDataSet.addSeries(matrixSelectedSeries);

        series2SelectedSeries.setPointMode(1);
        chartDataSet.addSeries(series2SelectedSeries);

        heartSelectedSeries.setPointMode(2);
        chartDataSet.addSeries(heartSelectedSeries);

        // Selected markers use the larger trend_selected_point_size.
        selectedHighSeries.setPointMode(2);
        selectedHighSeries.setPointSize(getDimension(R.dimen.trend_selected_point_size));
        chartDataSet.addSeries(selectedHighSeries);

        selectedLowSeries.setPointMode(2);
        selectedLowSeries.setPointSize(getDimension(R.dimen.trend_selected_point_size));
        chartDataSet.addSeries(selectedLowSeries);

        selectedRateSeries.setPointMode(2);
        selectedRateSeries.setPointSize(getDimension(R.dimen.trend_selected_point_size));
        chartDataSet.addSeries(selectedRateSeries);

        // Runs after the renderer's X range is set, because uploadDataIfNecessary reads
        // renderer.getXAxisMin().
        resetData();
        uploadDataIfNecessary();
        convertChoosedEvent();
        // The listeners below capture chartView, so it is assigned before they can fire.
        chartView = ChartFactory.getTimeChartView(mContext, chartDataSet, renderer, timeFormat);
        chartView.addTapListener(new TapListener() {

            // Moves the marker to the tapped reading, which is looked up in allData by the tapped
            // x value, and uses the same coloring rule as updateSelectedPoint. The view repaints
            // even when the tap hits no point.
            @Override
            public void onSingleTap(MotionEvent e) {
                final PointInfo info = chartView.getSelectedPoint();
                if (info != null) {
                    selectedHighSeries.clear();
                    selectedLowSeries.clear();
                    selectedRateSeries.clear();
                    BloodPressure data = allData.get(info.getXValue());
                    selectedHighSeries.add(info.getXValue(), toClampedValue(data.getHigh()));
                    selectedLowSeries.add(info.getXValue(), toClampedValue(data.getLow()));
                    selectedRateSeries.add(info.getXValue(), toClampedValue(data.getRate() + 0f));
                    if (data.isHealthState()) {
                        selectedHighSeries.setColor(blueColor);
                        selectedLowSeries.setColor(tealColor);
                        selectedRateSeries.setColor(redColor);
                    } else {
                        selectedHighSeries.setColor(orangeColor);
                        selectedLowSeries.setColor(orangeColor);
                        selectedRateSeries.setColor(orangeColor);
                    }
                    if (iConvertDataListener != null) {
                        iConvertDataListener.onMeasureData(data);
                    }
                }
                chartView.repaint();
            }
        });
        chartView.addPanListener(new PanListener() {

            // After a pan, the view loads older pages if the window start moved past the oldest
            // loaded point, then rechecks the selection and repaints.
            @Override
            public void panApplied() {
                uploadDataIfNecessary();
                updateSelectedPoint();
                convertChoosedEvent();
                chartView.repaint();
            }
        });
        return chartView;
    }

    @Override
    protected void uploadDataIfNecessary() {
        double startTime = renderer.getXAxisMin();
        // Pages are pulled until the oldest loaded point is before the window start, or until no
        // page comes back.
        while (true) {
            // For example, with the window starting at 1,000 and the oldest point at 1,500, the
            // test fails and another page loads; once the oldest point reaches 900, the loop ends.
            if (startTime > matrixSeries.getMinX()) {
                Log.v("matrix", "缓存中数据包含显示的范围，不选择继续加载数据");
                break;
            }
            if (!loadData(false)) {
                Log.d("matrix", "本地数据已经全部加载");
                break;
            }
        }
        super.uploadDataIfNecessary();
    }

    /**
     * 设置图表的字号、边距，并为每种颜色添加一个系列渲染器
     */
    protected void setupRenderer(Context context, ChartRenderer renderer,
                                 int[] colors, PointShape[] styles) {
        renderer.setAxisTitleTextSize(getDimension(R.dimen.trend_axis_title_textSize));
        renderer.setChartTitleTextSize(getDimension(R.dimen.trend_title_textSize));
        renderer.setLabelsColor(orangeColor);
        // Only the second entry is set, from trend_left_margin; the other three margins stay 0.
        int[] imageMargins = new int[4];
        // 设置外边距
        imageMargins[1] = (int) (getDimension(R.dimen.trend_left_margin) * 1);
        renderer.setMargins(imageMargins);
        renderer.setPointSize(getDimension(R.dimen.trend_point_size));
        int length = colors.length;
        // One renderer is added per color, so styles, when not null, must be at least as long as
        // colors.
        for (int i = 0; i < length; i++) {
            SeriesRenderer r = new SeriesRenderer();
            r.setColor(colors[i]);
            r.setFillPoints(true);
            if (styles != null) {
                r.setPointStyle(styles[i]);
            }
            r.setLineWidth(getDimension(R.dimen.trend_line_width));
            renderer.addSeriesRenderer(r);
        }
    }

    @Override
    public void removePoint(double key) {
        try {
            matrixSeries.remove(matrixSeries.getIndexForKey(key));
            series2Series.remove(series2Series.getIndexForKey(key));
            heartSeries.remove(heartSeries.getIndexForKey(key));
            selectedHighSeries.remove(selectedHighSeries.getIndexForKey(key));
            selectedLowSeries.remove(selectedLowSeries.getIndexForKey(key));
            selectedRateSeries.remove(selectedRateSeries.getIndexForKey(key));

            matrixSelectedSeries.remove(matrixSelectedSeries.getIndexForKey(key));
            series2SelectedSeries.remove(series2SelectedSeries.getIndexForKey(key));
            heartSelectedSeries.remove(heartSelectedSeries.getIndexForKey(key));
            chartView.repaint();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
