/*
 * Draws a pannable time chart of blood oxygen and pulse rate records on one Y axis of chart
 * positions from 0 to 10, with oxygen readings labelled in the upper positions and rate readings
 * in the lower ones. Readings reach those positions through paired lookup tables. Records arrive
 * page by page from a BloodOxygenController and are cached in allData under their millisecond
 * timestamp. Each record also becomes a point in the oxygen and rate series, and an unhealthy
 * record is added again to the abnormal series. getView must run first, because it builds the
 * renderer and chart view that the paging, selection, interval and removal code rely on. One
 * record stays selected, either the newest one or the last one tapped, and it is passed to
 * iConvertDataListener whenever it is replaced.
 */
package com.sellarel.cloud.measure.bloodoxygen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.bloodoxygen.controller.BloodOxygenController;
import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.listener.PanListener;
import com.sellarel.mcloud.listener.TapListener;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.model.PointInfo;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;
import com.sellarel.mcloud.util.DataMath;

import java.util.List;

/**
 * 血氧动态记录
 *
 */
public class BloodOxygenScalableTrend extends CloudChart<BloodOxygen> {

    /**
     * Set only in getView; setInterval, removePoint and both listeners call it, so getView must
     * have run before them.
     */
    private ChartView chartView;
    /**
     * Holds all six series in the order of the colors array in getView, so renderer i draws series
     * i.
     */
    private ChartData dataSet;
    /**
     * Every loaded record adds one point here at its millisecond timestamp. The smallest X drives
     * paging and the largest X picks the default selection.
     */
    private ChartSeries oxygenSeries = new ChartSeries("matrix");
    private ChartSeries rateSeries = new ChartSeries("series2");
    /**
     * Receives a second copy of the points of each record whose isHealthState() is false, drawn in
     * abnormalColor at the same coordinates as the normal point.
     */
    private ChartSeries abnormalOxygenSeries = new ChartSeries("matrix");
    private ChartSeries abnormalRateSeries = new ChartSeries("series2");

    /**
     * Each holds at most one point, the selected record, colored by that record's health state.
     */
    private ChartSeries selectedOxygenSeries = new ChartSeries("");
    private ChartSeries selectedRateSeries = new ChartSeries("");
    private int normalRateColor, normalOxygenColor;
    /**
     * The orange used for the abnormal series, for unhealthy selected points and for the axes.
     */
    private int abnormalColor = Color.parseColor("#fa8b28");
    private String timeFormat = "HH:mm";
    /**
     * Pairs chart positions (input) with pulse rate readings (output); the label loop in getView
     * writes rateScaleOutput[i] at position i, so position 3 reads 100.
     */
    public static final double[] rateScaleInput = new double[] { 0, 1, 2, 3, 4};
    public static final double[] rateScaleOutput = new double[] { 25, 50, 75, 100, 125};
    /**
     * The same pairing for oxygen: positions 5 to 10 against readings 75 to 100 in steps of 5, so
     * position 8 carries 90.
     */
    public static final double[] oxygenScaleInput = new double[] { 5, 6, 7, 8, 9,10 };
    public static final double[] oxygenScaleOutput = new double[] { 75, 80, 85, 90, 95, 100};

    public BloodOxygenScalableTrend(Context context) {
        super(context);
        normalRateColor = context.getResources().getColor(R.color.chart_heart_trend_nomal);
        normalOxygenColor = context.getResources().getColor(R.color.chart_ox_trend_nomal);
    }

    @Override
    protected void initController() {
        controller = new BloodOxygenController();
        controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    /**
     * 对脉率数据进行放大
     *
     * @param rate 脉率数据
     * @return 放大后脉率数据
     */
    public double scaleRate(Integer rate) {
     double result = 0;
        if (rate != null) {
          // The rate is clamped to the range 30 to 200 before the lookup: 250 becomes 200, 20
          // becomes 30, and 120 stays as it is.
          if (rate >= 200) {
                rate = 200;
            } else if (rate <= 30) {
                rate = 30;
            }
            result = DataMath.interpolate(rateScaleInput, rateScaleOutput,rate);
        } else {
            result = 30;
        }
        return result;
    }

    /**
     * 对血氧数据进行放大
     *
     * @param oxygen 血氧数据
     * @return 放大后血氧数据
     */
    public double scaleOxygen(Integer oxygen) {
        double result = 0;
        if (oxygen != null) {
            // The oxygen reading is clamped to the range 75 to 99 before the lookup: 100 becomes
            // 99 and 60 becomes 75.
            if (oxygen >= 99) {
                oxygen = 99;
            } else if (oxygen <= 75) {
                oxygen = 75;
            }
            result = DataMath.interpolate(oxygenScaleInput, oxygenScaleOutput, oxygen);
        } else {
            result = 75;
        }

        return result;
    }

    /**
     * Starts again from the first page. It clears the cache and the four data series but leaves
     * the two selection series, so updateSelectedPoint can check whether the old selection is
     * still present after the reload.
     */
    private void resetData() {
        //清除数据点
        allData.clear();
        oxygenSeries.clear();
        rateSeries.clear();
        abnormalOxygenSeries.clear();
        abnormalRateSeries.clear();
        loadData(true);
    }

    /**
     * Appends one page of records to allData and to the series, then refreshes the selection. It
     * returns false for a null or empty page, and uploadDataIfNecessary uses that result to stop
     * paging.
     */
    private boolean loadData(boolean isFirstLoad) {
        List<BloodOxygen> datas = controller.loadLegacyPage(isFirstLoad);
        for (int i = 0, c = datas == null ? 0 : datas.size(); i < c; i++) {
            BloodOxygen source = datas.get(i);
            //MeasureTime*1000，时间戳转换成毫秒
            double timestampFixed = source.getMeasureTime() * 1000l;
            // The key is the same double used as the X value, so the X of a selected or tapped
            // point finds its record.
            allData.put(timestampFixed, source);
            oxygenSeries.add(timestampFixed, scaleOxygen(source.getOxygen()));
            rateSeries.add(timestampFixed, scaleRate(source.getRate()));
            //数据不在正常范围内时，同时加入异常点
            if (!source.isHealthState()) {
                // Unhealthy records are therefore plotted twice, once in the normal series and
                // once here, at identical coordinates.
                abnormalOxygenSeries.add(timestampFixed, scaleOxygen(source.getOxygen()));
                abnormalRateSeries.add(timestampFixed, scaleRate(source.getRate()));
            }
        }

        // This call runs even for an empty page, so a first load with no records and no selection
        // reports null to the listener.
        updateSelectedPoint();
        if (datas == null || datas.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 刷新选中的点
     */
    private void updateSelectedPoint() {
        //没有选中点，或选中点已不在数据中时，改为选中最新的数据
        if (selectedOxygenSeries.getItemCount() == 0
                || !allData.containsKey(selectedOxygenSeries.getX(0))) {

            selectedOxygenSeries.clear();
            selectedRateSeries.clear();
            // The default selection is the record at the largest X of oxygenSeries, which is the
            // newest loaded timestamp.
            BloodOxygen selected = allData.get(oxygenSeries.getMaxX());
            // No record was found, for example because nothing is loaded yet. The listener gets
            // null and both selection series stay empty.
            if (selected == null) {
                if (iConvertDataListener != null) {
                    iConvertDataListener.onMeasureData(null);
                }
            } else {
                // The selected X is computed the same way as in loadData, so it matches the
                // allData key and survives later checks.
                double timestampFixed = selected.getMeasureTime() * 1000l;
                selectedOxygenSeries.add(timestampFixed, scaleOxygen(selected.getOxygen()));
                selectedRateSeries.add(timestampFixed, scaleRate(selected.getRate()));
                //按健康状态设置颜色，异常时为橙色
                if (selected.isHealthState()) {
                    selectedOxygenSeries.setColor(normalOxygenColor);
                    selectedRateSeries.setColor(normalRateColor);
                } else {
                    selectedOxygenSeries.setColor(abnormalColor);
                    selectedRateSeries.setColor(abnormalColor);
                }

                if (iConvertDataListener != null) {
                    iConvertDataListener.onMeasureData(selected);
                }
            }
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setInterval(DataMath.TimePeriod period) {
        super.setInterval(period);
        // Paging and reselection run after the super call, and then invalidate redraws the chart
        // with the refreshed series.
        uploadDataIfNecessary();
        updateSelectedPoint();
        chartView.invalidate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ChartView getView(final int numOfDays, final long startTime) {

        // There is one color per series, in the order the series are added to dataSet below:
        // oxygen, rate, abnormal oxygen, abnormal rate, selected oxygen and selected rate.
        // configureRenderer makes one SeriesRenderer for each entry.
        int[] colors = new int[] { normalOxygenColor, normalRateColor, abnormalColor, abnormalColor,
                normalOxygenColor, normalRateColor };
        PointShape[] pointShapes = new PointShape[] { PointShape.POINT, PointShape.POINT, PointShape.POINT,
                PointShape.POINT,PointShape.POINT, PointShape.POINT };

        renderer = new ChartRenderer();
        configureRenderer(mContext, renderer, colors, pointShapes);

        // 不显示数值
        final int seriesCount = renderer.getSeriesRendererCount();
        // This turns off the chart values that configureRenderer switched on for every series.
        for (int i = 0; i < seriesCount; i++) {
            SeriesRenderer r = (SeriesRenderer) renderer.getSeriesRendererAt(i);
            r.setDisplayChartValues(false);
        }

        // 背景
        renderer.setBackgroundColor(-1);
        renderer.setMarginsColor(-1);
        renderer.setOrientation(ChartRenderer.Orientation.HORIZONTAL);

        renderer.setClickEnabled(true);

        // 可拖动
        renderer.setPanEnabled(true);
        renderer.setExternalZoomEnabled(true);
        renderer.setPanEnabled(true, false);
        renderer.setZoomEnabled(false, false);
        renderer.setZoomButtonsVisible(false);

        // 操作反馈点背景宽度
        renderer.setSelectableBuffer(this.getDimension(R.dimen.trend_selected_buffer));

        // 设置Y轴的范围
        renderer.setYAxisMin(0.0);
        // The Y range covers chart positions 0 to 10, the positions used by the scale tables and
        // the label loop, not raw readings.
        renderer.setYAxisMax(10.0);
        renderer.setYAxisUpperLimit(11.0);
        renderer.setYAxisLowerLimit(0.0);

        renderer.setZoomLimits(100.0, 0.0);

        // X轴标注间距
        renderer.setXLabelsPadding(this.getDimension(R.dimen.trend_label_padding)); // pixel
        renderer.setYLabelsAlign(Paint.Align.LEFT, 0);
        // 设置X轴的范围
        renderer.setXAxisMax((double) (getPaddingTime(DataMath.TimePeriod.fromDays(numOfDays)) + startTime));
        // The window ends padding after startTime and begins numOfDays days plus the same padding
        // before it. For 7 days the start is startTime - 604,800,000 - padding.
        renderer.setXAxisMin((double) (startTime - numOfDays * 86400000L - getPaddingTime(DataMath.TimePeriod.fromDays(numOfDays))));

        // X轴字体大小
        renderer.setLabelsTextSize(this.getDimension(R.dimen.trend_label_textSize));
        // 拖动范围
        renderer.setPanLimits(new double[] { -9.223372036854776E18, DataMath.getEndOfDayMillis()
                + getPaddingTime(DataMath.TimePeriod.fromDays(numOfDays)), 0, 0 });

        renderer.setShowGrid(true);
        // Y轴标注个数
        renderer.setYLabels(11);

        // Places one X label for each period that corresponds to the given day count.
        renderer.setXLabelInterval(Double.valueOf(DataMath.getPeriodMillis(DataMath.TimePeriod.fromDays(numOfDays))));

        // 设置Y轴标注
        for (int i = 0; i <= 10; i++) {
            // Positions 2..4 read 75, 100 and 125 (rate, as rateScaleOutput). Positions 6..10 read
            // 80..100 in steps of 5 (oxygen); for example, 7 gives (7-5)*5+75 = 85. Positions 0, 1
            // and 5 stay blank.
            if (i > 1 && i < 5) {
                renderer.addYTextLabel(i, (int) rateScaleOutput[i] + "");
            } else if (i > 5 && i <= 10) {
                renderer.addYTextLabel(i, ((i - 5) * 5 + 75) + "");
            } else {
                renderer.addYTextLabel(i, "");
            }

        }

        // The series are added in the same order as colors, which keeps each series paired with
        // its renderer.
        dataSet = new ChartData();
        dataSet.addSeries(oxygenSeries);
        dataSet.addSeries(rateSeries);
        abnormalOxygenSeries.setPointMode(1);
        dataSet.addSeries(abnormalOxygenSeries);
        abnormalRateSeries.setPointMode(1);
        dataSet.addSeries(abnormalRateSeries);
        selectedOxygenSeries.setPointMode(2);
        // Selected points use their own size dimension rather than the renderer-wide point size.
        selectedOxygenSeries.setPointSize(this.getDimension(R.dimen.trend_selected_point_size));
        dataSet.addSeries(selectedOxygenSeries);
        selectedRateSeries.setPointMode(2);
        selectedRateSeries.setPointSize(this.getDimension(R.dimen.trend_selected_point_size));
        dataSet.addSeries(selectedRateSeries);

        // The order matters here: renderer is already assigned, and uploadDataIfNecessary reads
        // its X-axis minimum to decide how many pages to load after the first.
        resetData();
        uploadDataIfNecessary();
        convertChoosedEvent();

        // chartView exists only from here on, so listeners and later calls can use it.
        chartView = ChartFactory.getTimeChartView(mContext, dataSet, renderer, timeFormat);

        chartView.addTapListener(new TapListener() {

            @Override
            public void onSingleTap(MotionEvent event) {
                // Replaces the selection with the record under the tapped point, looks it up in
                // allData by X, colors it and reports it. A tap away from any point leaves the
                // selection alone but still repaints.
                PointInfo point = chartView.getSelectedPoint();

                if (point != null) {
                    selectedOxygenSeries.clear();
                    selectedRateSeries.clear();

                    //以时间戳为key获取数据
                    BloodOxygen source = allData.get(point.getXValue());
                    selectedOxygenSeries.add(point.getXValue(), scaleOxygen(source.getOxygen()));
                    selectedRateSeries.add(point.getXValue(), scaleRate(source.getRate()));
                    //设置颜色
                    if (source.isHealthState()) {
                        selectedOxygenSeries.setColor(normalOxygenColor);
                        selectedRateSeries.setColor(normalRateColor);
                    } else {
                        selectedOxygenSeries.setColor(abnormalColor);
                        selectedRateSeries.setColor(abnormalColor);
                    }

                    if (iConvertDataListener != null) {
                        iConvertDataListener.onMeasureData(source);
                    }
                }
                chartView.repaint();
            }
        });
        chartView.addPanListener(new PanListener() {

            @Override
            public void panApplied() {
                //刷新数据
                uploadDataIfNecessary();
                // After a pan, more pages are loaded to cover the new visible start.
                // updateSelectedPoint then keeps the current selection unless its record has left
                // allData.
                convertChoosedEvent();
                //更新选中点
                updateSelectedPoint();
                chartView.repaint();
            }

        });

        return chartView;
    }

    @Override
    protected void uploadDataIfNecessary() {
        // The visible start is read once. Each loaded page lowers oxygenSeries.getMinX() until it
        // drops below this value or the data runs out.
        double latestStartRenderer = renderer.getXAxisMin();
        while (true) {
            // Paging stops once the oldest cached point lies before the visible start. Otherwise
            // pages keep loading until one comes back empty.
            if (oxygenSeries.getMinX() < latestStartRenderer) {
                Log.v("matrix", "缓存中数据包含显示的范围，不选择继续加载数据");
                break;
            }

            boolean remote = loadData(false);
            if (!remote) {
                Log.d("matrix", "本地数据已经全部加载");
                break;
            }
        }
        // The parent step runs after the local paging loop ends, whichever way it ended.
        super.uploadDataIfNecessary();
    }

    /**
     * @param context
     * @param renderer
     * @param colors
     * @param pointStyles
     */
    protected void configureRenderer(Context context, ChartRenderer renderer, int[] colors, PointShape[] pointStyles) {
        // Adds one SeriesRenderer for each colors entry, in order. When pointStyles is given, it
        // needs at least as many entries as colors, because it is indexed in the same loop.
        renderer.setAxisTitleTextSize(this.getDimension(R.dimen.trend_axis_title_textSize));
        renderer.setChartTitleTextSize(this.getDimension(R.dimen.trend_title_textSize));
        renderer.setAxesColor(abnormalColor);
        renderer.setMargins(new int[] { 0, (int) this.getDimension(R.dimen.trend_left_margin), 0, 0 });

        renderer.setPointSize(this.getDimension(R.dimen.trend_point_size));
        for (int i = 0; i < colors.length; i++) {
            SeriesRenderer r = new SeriesRenderer();
            r.setColor(colors[i]);
            // 默认显示标签值
            r.setDisplayChartValues(true);
            if (pointStyles != null) {
                r.setPointStyle(pointStyles[i]);
            }

            r.setLineWidth(this.getDimension(R.dimen.trend_line_width));

            renderer.addSeriesRenderer(r);
        }
    }

    @Override
    public void removePoint(double timestamp) {
        // Drops the timestamp from all six series, including both selection series, then repaints.
        oxygenSeries.remove(oxygenSeries.getIndexForKey(timestamp));
        rateSeries.remove(rateSeries.getIndexForKey(timestamp));
        selectedOxygenSeries.remove(selectedOxygenSeries.getIndexForKey(timestamp));
        selectedRateSeries.remove(selectedRateSeries.getIndexForKey(timestamp));
        abnormalOxygenSeries.remove(abnormalOxygenSeries.getIndexForKey(timestamp));
        abnormalRateSeries.remove(abnormalRateSeries.getIndexForKey(timestamp));
        chartView.repaint();
    }
}
