/*
 * Draws a pannable, time-based trend of blood sugar readings on a nonlinear Y scale and reports
 * the selected reading to a listener. Readings come page by page from BloodSugarCacheController
 * and are filtered by measure state. They are kept in allData, keyed by millisecond time,
 * alongside three series: all points, abnormal points and the single selected point. getView
 * configures the renderer, loads data and attaches tap and pan listeners. Panning or changing the
 * interval loads older pages until the cache reaches past the visible left edge, then re-checks
 * the selection. setInterval, refresh and removePoint use chartView, so getView must run first.
 */
package com.sellarel.cloud.measure.bloodsugar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarModule;
import com.sellarel.cloud.measure.bloodsugar.controller.BloodSugarCacheController;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.listener.PanListener;
import com.sellarel.mcloud.listener.TapListener;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.model.PointInfo;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;
import com.sellarel.mcloud.util.DataMath;

import java.util.List;

public class BloodSugarScalableTrend extends CloudChart<BloodSugar> {
    /**
     * sugarTicks are Y positions spaced 1.5 apart and sugarLabels the sugar values printed at them
     * in getView, e.g. position 1.5 reads 5.0 and position 12 reads 30.0. The label steps go 5,
     * then 1 five times, then 5 and 15, which stretches the 5 to 10 range.
     */
    public static final double[] sugarTicks = new double[]{0.0, 1.5, 3.0, 4.5, 6.0, 7.5, 9.0, 10.5, 12.0};
    public static final double[] sugarLabels = new double[]{0.0, 5.0, 6.0, 7.0, 8.0, 9.0, 10.0, 15.0, 30.0};

    /* 血糖数据 */
    private ChartSeries matrixSeries;
    /* 异常数据 */
    private ChartSeries abnormalSeries;
    /* 选中的数据 */
    private ChartSeries selectedSeries;

    private ChartView chartView;

    private ChartData dataSet;

    private int normalColor;
    private int abnormalColor;

    private String timeFormat;

    /**
     * -1显示所有状态的数据，否则只显示该测量状态的数据
     */
    private int measureStateFilter;

    /**
     * Clamps the reading to 0.6 to 33.8 and interpolates it between the paired arrays to get a Y
     * position on the 0 to 12 axis. For example, 7.0 lands on the pair at position 4.5, where
     * getView places the 7.0 label. A null reading returns 0.6 itself without interpolation.
     */
    public double toScaledValue(Float value) {
        if (value != null) {
            if (value >= 33.8) {
                return DataMath.interpolate(sugarTicks, sugarLabels, 33.8d);
            }
            if (value <= 0.6) {
                return DataMath.interpolate(sugarTicks, sugarLabels, 0.6d);
            }
            return DataMath.interpolate(sugarTicks, sugarLabels, value);
        }
        return 0.6;
    }

    public BloodSugarScalableTrend(Context context) {
        super(context);
        matrixSeries = new ChartSeries("matrix");
        abnormalSeries = new ChartSeries("");
        selectedSeries = new ChartSeries("");

        normalColor = Color.parseColor("#28a8e7");
        abnormalColor = Color.parseColor("#fa8b28");

        measureStateFilter = -1;
        timeFormat = "HH:mm";
    }

    @Override
    protected void initController() {
        // The cache controller is bound to the account that is current at initialisation, and
        // loadPage reads its pages.
        controller = new BloodSugarCacheController();
        controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    /**
     * measureState:
     * <p>
     * -1  : 显示全部血糖数据
     * 其他 : 只显示该测量状态的血糖数据
     */
    public void setMeasureState(int measureState) {
        // The filter only takes effect inside loadPage, so reload below rebuilds the caches.
        measureStateFilter = measureState;
        // The (-1, -1) placeholder does not match any loaded millisecond key, so the
        // refreshSelected run by reload replaces it with the latest point of the filtered cache.
        /* 清掉不符合当前状态的选中数据 */
        selectedSeries.clear();
        selectedSeries.add(-1d, -1d);
        reload();
    }

    private void reload() {
        // allData and the two data series are emptied, and true is passed so loadLegacyPage is
        // asked to start over. selectedSeries is kept, so refreshSelected can keep a selection
        // that still exists.
        allData.clear();
        matrixSeries.clear();
        abnormalSeries.clear();
        loadPage(true);
    }

    /**
     * Returns true whenever the controller returned any rows, even if the filter dropped them all.
     * This keeps uploadDataIfNecessary fetching further pages while the source has data.
     */
    private boolean loadPage(boolean reLoad) {
        List<BloodSugar> data = controller.loadLegacyPage(reLoad);
        int length = data == null ? 0 : data.size();
        for (int i = 0; i < length; i++) {
            BloodSugar b = data.get(i);
            if (measureStateFilter == -1 || measureStateFilter == b.getMeasureState()) {
                // Measure time is multiplied by 1000 so keys and X values share the millisecond
                // scale of the X axis, which getView spans with days * 86400000.
                double measureTime = b.getMeasureTime() * 1000L;
                allData.put(measureTime, b);
                matrixSeries.add(measureTime, toScaledValue(b.getSugar()));

                // The abnormal flag is set on each accepted reading before isHealthState decides
                // whether the point is also added to abnormalSeries.
                b.setAbnormal(BloodSugarModule.requireDiabeteState(b));

                if (!b.isHealthState()) {
                    abnormalSeries.add(measureTime, toScaledValue(b.getSugar()));
                }
            }
        }
        refreshSelected();

        return !(data == null || data.size() == 0);
    }

    private void refreshSelected() {
        /**
         *  处理data缓存更新时逻辑
         */
        if (selectedSeries.getItemCount() == 0 || !allData.containsKey(selectedSeries.getX(0))) {
            selectedSeries.clear();
            BloodSugar ele = allData.get(matrixSeries.getMaxX());
            if (ele == null) {
                if (iConvertDataListener != null) {
                    iConvertDataListener.onMeasureData(null);
                }
            } else {
                // This uses the same millisecond conversion as loadPage, so the selected point
                // lands exactly on its matrix point.
                double measureTime = ele.getMeasureTime() * 1000L;

                ele.setAbnormal(BloodSugarModule.requireDiabeteState(ele));

                selectedSeries.add(measureTime, toScaledValue(ele.getSugar()));
                if (ele.isHealthState()) {
                    selectedSeries.setColor(normalColor);
                } else {
                    selectedSeries.setColor(abnormalColor);
                }
                if (iConvertDataListener != null) {
                    iConvertDataListener.onMeasureData(ele);
                }
            }
        }
    }

    @Override
    public void setInterval(DataMath.TimePeriod interval) {
        super.setInterval(interval);
        uploadDataIfNecessary();
        refreshSelected();
        chartView.invalidate();
    }

    @Override
    protected void uploadDataIfNecessary() {
        // Loads older pages until the earliest cached X is before the visible minimum or a page
        // comes back empty. Example: the visible minimum is Monday 00:00 and the earliest cached
        // reading is on Wednesday, so loadPage(false) repeats until a reading before Monday
        // arrives or the source is exhausted.
        double min = renderer.getXAxisMin();
        double max = renderer.getXAxisMax();
        while (true) {
            Log.d("seriesRange", "min:" + DateUtils.formatDateTime((long) min) + "," + "max:" + DateUtils.formatDateTime((long) max) + "," + DateUtils.formatDateTime((long) matrixSeries.getMinX()) + "," + DateUtils.formatDateTime((long) matrixSeries.getMaxX()));
            if (matrixSeries.getMinX() < min) {
                Log.v("matrix", "缓存中数据包含显示的范围，不选择继续加载数据");
                break;
            } else if (!loadPage(false)) {
                Log.d("matrix", "本地数据已经全部加载");
                break;
            }
        }
        super.uploadDataIfNecessary();
    }

    @Override
    public ChartView getView(int days, long startTime) {
        // Colours and shapes follow the order in which series are added to dataSet below: matrix,
        // abnormal, selected. The selected series' colour is later set per selection.
        int[] colors = new int[]{normalColor, abnormalColor, normalColor};
        PointShape[] rs = new PointShape[]{PointShape.POINT, PointShape.POINT, PointShape.POINT};

        renderer = new ChartRenderer();
        configureRenderer(mContext, renderer, colors, rs);

        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            SeriesRenderer r = (SeriesRenderer) renderer.getSeriesRendererAt(i);
            r.setFillPoints(false);
        }

        renderer.setBackgroundColor(-1);
        renderer.setMarginsColor(-1);

        renderer.setOrientation(ChartRenderer.Orientation.HORIZONTAL);
        renderer.setApplyBackgroundColor(true);
        renderer.setShowAxes(true);
        renderer.setShowLabels(true);

        renderer.setPanEnabled(true, false);

        renderer.setZoomEnabled(false, false);

        renderer.setShowGrid(false);

        renderer.setSelectableBuffer(getDimension(R.dimen.trend_selected_buffer));

        // Y runs from 0 to 12, the span of sugarTicks; the limits of -0.3 and 13 leave a margin
        // around it.
        renderer.setYAxisMin(0.0D);
        renderer.setYAxisMax(12.0D);
        renderer.setYAxisUpperLimit(13.0);
        renderer.setYAxisLowerLimit(-0.3D);
        renderer.setZoomLimits(100.0D, 0.D);

        renderer.setYLabelsPadding(getDimension(R.dimen.trend_label_padding_et));
        renderer.setYLabelsAlign(Paint.Align.LEFT, 0);

        // 显示多长时间的图形
        renderer.setXAxisMax(getPaddingTime(DataMath.TimePeriod.fromDays(days)) + startTime);
        // The window ends at startTime plus padding and begins days * 86400000 ms earlier, minus
        // the same padding. For 7 days that is 604800000 ms before startTime, widened by the 7-day
        // padding.
        renderer.setXAxisMin(startTime - days * 86400000L - getPaddingTime(DataMath.TimePeriod.fromDays(days)));

        Log.d("seriesRange", ">>>getView min:" + DateUtils.formatDateTime((long) renderer.getXAxisMin()) + ",max:" + DateUtils.formatDateTime((long) renderer.getXAxisMax()));

        renderer.setLabelsTextSize(getDimension(R.dimen.trend_label_textSize));

        // The left pan limit is Long.MIN_VALUE, so panning back in time has no bound here; the
        // right limit is the end of today plus the same padding.
        renderer.setPanLimits(new double[]{Long.MIN_VALUE, DataMath.getEndOfDayMillis() + getPaddingTime(DataMath.TimePeriod.fromDays(days)), 0.d, 0.0});

        renderer.setShowGridX(true);
        renderer.setYLabels(9);

        renderer.setXLabelInterval(DataMath.getPeriodMillis(DataMath.TimePeriod.fromDays(days)));

        // The loop labels positions 1.5 to 10.5 with i / 1.5 + 4, giving 5.0 at 1.5 up to 10.0 at
        // 9.0, and 11.0 at 10.5. Position 10.5 is then also given 15.0, its sugarLabels value, and
        // positions 0 and 12 get 0 and 30.0.
        for (float i = 1.5f; i <= 10.5; i += 1.5) {
            renderer.addYTextLabel(i, (i / 1.5 + 4) + "");
        }
        renderer.addYTextLabel(0, "0");
        renderer.addYTextLabel(10.5f, "15.0");
        renderer.addYTextLabel(12, "30.0");

        dataSet = new ChartData();

        dataSet.addSeries(matrixSeries);

        abnormalSeries.setPointMode(1);
        dataSet.addSeries(abnormalSeries);

        selectedSeries.setPointMode(2);
        selectedSeries.setPointSize(getDimension(R.dimen.trend_selected_point_size));
        dataSet.addSeries(selectedSeries);

        // The X range is set and all series are in dataSet before loading, because
        // uploadDataIfNecessary reads that range to decide how many pages to fetch.
        reload();
        uploadDataIfNecessary();

        chartView = ChartFactory.getTimeChartView(mContext, dataSet, renderer, timeFormat);
        chartView.addTapListener(new TapListener() {
            @Override
            public void onSingleTap(MotionEvent e) {
                // The tapped point's X is used as the allData key; every series in dataSet is
                // filled only with times that loadPage also put into allData.
                PointInfo info = chartView.getSelectedPoint();
                if (info != null) {
                    selectedSeries.clear();
                    BloodSugar bloodsugar = allData.get(info.getXValue());
                    selectedSeries.add(info.getXValue(), toScaledValue(bloodsugar.getSugar()));
                    if (bloodsugar.isHealthState()) {
                        selectedSeries.setColor(normalColor);
                    } else {
                        selectedSeries.setColor(abnormalColor);
                    }

                    if (iConvertDataListener != null) {
                        iConvertDataListener.onMeasureData(bloodsugar);
                    }
                }
                chartView.repaint();
            }
        });

        chartView.addPanListener(new PanListener() {
            @Override
            public void panApplied() {
                refresh();
            }
        });
        return chartView;
    }

    /**
     * Runs after each pan. It loads older pages if the view moved left of the cache, then
     * re-checks that the selection still exists before repainting.
     */
    public void refresh() {
        uploadDataIfNecessary();
        convertChoosedEvent();
        refreshSelected();
        chartView.repaint();
    }

    /**
     * 配置属于血糖的信息
     *
     * @param context
     * @param renderer dataSet的渲染效果
     * @param colors   每个series的颜色数组，其中Series个数与color{}一致
     * @param rs       每个series的线条形状数组，其中Series的个数与r{}一致
     * @return void
     */
    protected void configureRenderer(Context context, ChartRenderer renderer, int[] colors, PointShape[] rs) {
        // Adds one SeriesRenderer per colour; when rs is non-null it needs at least as many
        // entries as colors. The margins array puts the trend_left_margin dimension in its second
        // slot and 0 in the others.
        renderer.setAxisTitleTextSize(getDimension(R.dimen.trend_axis_title_textSize));
        renderer.setChartTitleTextSize(getDimension(R.dimen.trend_title_textSize));
        renderer.setSelectedColor(abnormalColor);
        renderer.setMargins(new int[]{0, (int) getDimension(R.dimen.trend_left_margin), 0, 0});
        renderer.setPointSize(getDimension(R.dimen.trend_point_size));

        for (int i = 0, len = colors.length; i < len; i++) {
            SeriesRenderer r = new SeriesRenderer();
            r.setColor(colors[i]);
            r.setFillPoints(true);
            if (rs != null) {
                r.setPointStyle(rs[i]);
            }
            r.setLineWidth(getDimension(R.dimen.trend_line_width));
            renderer.addSeriesRenderer(r);
        }
    }

    @Override
    public void removePoint(double timeInMillis) {
        // Removes the point at this time from each series. If it was the selected point,
        // selectedSeries is left empty, so the next refreshSelected selects the reading at the
        // latest matrix X.
        matrixSeries.remove(matrixSeries.getIndexForKey(timeInMillis));
        selectedSeries.remove(selectedSeries.getIndexForKey(timeInMillis));
        abnormalSeries.remove(abnormalSeries.getIndexForKey(timeInMillis));
        chartView.repaint();
    }
}
