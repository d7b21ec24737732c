/*
 * Draws a scrollable time chart of one urinalysis factor at a time, loading history page by page
 * from a UrinalysisHistoryController bound to the current account. getView builds the renderer and
 * dataset, clears all stored data and loads the first page. Panning or changing the interval then
 * pulls older pages until the visible start is covered. Each loaded record is kept in three stores
 * that must stay in step: urinalysisList, the inherited allData map keyed by measure time times
 * 1000, and the two series. setFactorIndex swaps the y-axis labels and replays urinalysisList into
 * the series.
 */
package com.sellarel.cloud.measure.urinalysis.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.urinalysis.service.UrinalysisHistoryController;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.mcloud.model.ChartData;
import com.sellarel.mcloud.model.ChartSeries;
import com.sellarel.mcloud.renderer.ChartRenderer;
import com.sellarel.mcloud.renderer.SeriesRenderer;
import com.sellarel.mcloud.listener.PanListener;
import com.sellarel.mcloud.util.DataMath;
import com.sellarel.mcloud.util.DataMath.TimePeriod;

import java.util.ArrayList;
import java.util.List;

/**
 * 尿常规趋势图
 * 
 */
public class UrinalysisScalableTrend extends CloudChart<Urinalysis> {

    /**
     * Null until getView runs; refreshChart checks for that, but removePoint repaints it directly,
     * so it must only be called after getView.
     */
    ChartView chartView;
    protected ChartData dataset;
    /**
     * These two series objects outlive each getView call: initDataSets adds the same instances to
     * every new dataset, so their contents are only emptied by an explicit clear().
     */
    private ChartSeries primarySeries = new ChartSeries("");
    private ChartSeries secondarySeries = new ChartSeries("");

    /**
     * firstColor draws the primary series, which holds every value; secondColor draws the
     * secondary series and is also used as the chart background.
     */
    private int firstColor = Color.parseColor("#2da9e6");
    private int secondColor = Color.parseColor("#fa8b28");
    private String timeFormat = "HH:mm";

    //保存数据供切换指标时用
    private List<Urinalysis> urinalysisList = new ArrayList<>();
    /**
     * Position in each record's getShowItemList() that addPoint plots; it starts at 0, which
     * matches the six-level scale that initRenderer installs.
     */
    private int factorIndex = 0;

    public UrinalysisScalableTrend(Context context) {
        super(context);
    }

    @Override
    protected void initController() {
        // The controller is given the account that is current when it is created.
        controller = new UrinalysisHistoryController();
        controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
    }

    @Override
    public void setInterval(TimePeriod interval) {
        // The base class stores the interval first, then older pages are loaded for the new range,
        // and only then is the chart repainted with them.
        super.setInterval(interval);
        uploadDataIfNecessary();
        refreshChart();
    }

    @Override
    public void removePoint(double xValue) {
        // Both series are looked up by the x key, which is measure time times 1000, the same key
        // used in allData and urinalysisList.
        primarySeries.remove(primarySeries.getIndexForKey(xValue));
        secondarySeries.remove(secondarySeries.getIndexForKey(xValue));
        // Walks backwards so that removing an entry does not shift the indices still to be
        // visited; every record with that time is removed, not just the first one.
        for (int i = urinalysisList.size() - 1; i >= 0; i--) {
            if (urinalysisList.get(i).getMeasureTime() * 1000L == xValue) {
                urinalysisList.remove(i);
            }
        }
        allData.remove(xValue);
        chartView.repaint();
    }

    /**
     * @Description: 设置 ChartRenderer 属性
     */
    private void configureRenderer(Context context, ChartRenderer renderer, int[] colors, PointShape[] styles) {
        // Adds one SeriesRenderer per colour, in array order, so the colour at index i styles the
        // series at index i in the dataset. When styles is non-null it must be at least as long as
        // colors.
        renderer.setAxisTitleTextSize(getDimension(R.dimen.trend_axis_title_textSize));
        renderer.setChartTitleTextSize(getDimension(R.dimen.trend_title_textSize));
        renderer.setBackgroundColor(secondColor);
        renderer.setMargins(new int[]{
                0, (int) getDimension(R.dimen.trend_left_margin), 0, 0
        });
        renderer.setPointSize(getDimension(R.dimen.trend_point_size));
        int length = colors.length;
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

    /**
     * Builds a fresh renderer whose x window ends at millis and reaches back the given number of
     * days, padded on both sides. For days = 7 the minimum is millis - 7 * 86400000 = millis -
     * 604800000, minus the padding from getPaddingTime.
     */
    private void initRenderer(int days, long millis) {
        //配置renderer
        int[] colors = {
                firstColor, secondColor
        };

        PointShape[] styles = {
                PointShape.POINT, PointShape.POINT
        };
        renderer = new ChartRenderer();
        configureRenderer(mContext, renderer, colors, styles);
        // configureRenderer turned point filling on; this loop turns it off again for every series
        // it added.
        int length = renderer.getSeriesRendererCount();
        for (int i = 0; i < length; i++) {
            ((SeriesRenderer)renderer.getSeriesRendererAt(i)).setFillPoints(false);
        }
        renderer.setXLabels(-1);
        renderer.setYLabels(-1);
        renderer.setOrientation(ChartRenderer.Orientation.HORIZONTAL);
        renderer.setShowLegend(true);
        renderer.setShowXLabels(true);
        renderer.setShowYLabels(true);
        renderer.setShowGridX(true);
        renderer.setShowGridY(false);
        renderer.setZoomEnabled(false);//是否启用缩放
        renderer.setSelectableBuffer(getDimension(R.dimen.trend_selected_buffer));
        renderer.setZoomLimits(100.0, 0.0);
        renderer.setXLabelsPadding(getDimension(R.dimen.trend_label_padding_uls));
        renderer.setYLabelsAlign(Paint.Align.LEFT, 0);
        renderer.setXAxisMax(millis + getPaddingTime(TimePeriod.fromDays(days)));
        renderer.setXAxisMin(millis - days * 86400000L - getPaddingTime(TimePeriod.fromDays(days)));
        Log.d("seriesRange", ">>>getView min:" + DateUtils.formatDateTime((long)renderer.getXAxisMin()) + ",max:"
                + DateUtils.formatDateTime((long)renderer.getXAxisMax()));
        renderer.setLabelsTextSize(getDimension(R.dimen.trend_lable_text_size));
        // The lower pan bound is the lowest long value, so panning back into older data is not
        // limited in practice. The upper bound stops at the end of today plus the same padding
        // used for the axis.
        renderer.setPanLimits(new double[]{
                -9223372036854775808d,
                DataMath.getEndOfDayMillis() + getPaddingTime(TimePeriod.fromDays(days)),
                0, 0
        });
        renderer.setClickEnabled(true);
        // Installs the same scale that setFactorIndex uses for index 0.
        setSemiQuantScale6Alt();
        renderer.setXLabelInterval(Double.valueOf(DataMath.getPeriodMillis(TimePeriod.fromDays(days))));
    }

    private void initDataSets() {
        // The primary series is added first and the secondary series second, so they pick up
        // firstColor and secondColor respectively from the renderer order.
        dataset = new ChartData();
        dataset.addSeries(primarySeries);
        secondarySeries.setPointMode(1);
        dataset.addSeries(secondarySeries);

    }

    @Override
    public ChartView getView(int days, long millis) {
        // The renderer must exist before clearData, because loading pages reads the renderer. The
        // dataset must also exist before the chart view is built around it.
        initRenderer(days, millis);
        initDataSets();
        clearData();//先清除数据，然后重新加载
        chartView = ChartFactory.getTimeChartView(mContext, dataset, renderer, timeFormat);
        bindPanListener(chartView);
        return chartView;
    }

    /**
     * Empties the list, the map and both series, then fetches the first page again with
     * loadData(true). This way a repeated getView does not stack duplicate points onto the reused
     * series.
     */
    private void clearData() {
        urinalysisList.clear();
        allData.clear();
        primarySeries.clear();
        secondarySeries.clear();
        loadData(true);
    }

    /**
     * @Description: 注册平移监听
     */
    private void bindPanListener(ChartView chartView) {
        chartView.addPanListener(new PanListener() {

            @Override
            public void panApplied() {
                onPanApplied();
            }
        });
    }

    /**
     * 滚动后检测是否有更多数据
     */
    private void onPanApplied() {
        // Older pages are loaded before convertChoosedEvent runs, so that step works on the data
        // that was just extended.
        uploadDataIfNecessary();
        convertChoosedEvent();
    }

    public void refreshChart() {
        if (chartView != null) {
            chartView.repaint();
        }
    }

    /**
     * 加载数据，有数据时返回true
     */
    private boolean loadData(boolean first) {
        // Passes first through to the controller's loadLegacyPage. Every record in the page is
        // stored in urinalysisList, in allData under time times 1000 and in the series. The method
        // returns true only for a non-empty page, and that is what ends paging in
        // uploadDataIfNecessary.
        boolean result = false;
        List<Urinalysis> items = controller.loadLegacyPage(first);

        int size = items == null ? 0 : items.size();
        for (int i = 0; i < size; i++) {
            Urinalysis urinalysis = items.get(i);
            double date = urinalysis.getMeasureTime() * 1000L;
            urinalysisList.add(urinalysis);
            allData.put(date, urinalysis);
            addPoint(date, urinalysis);
        }

        if (items != null && items.size() != 0) {
            result = true;
        }
        return result;
    }

    /**
     * Plots the factor at factorIndex from the record's show list; that list must have an entry at
     * that index.
     */
    private void addPoint(double date, Urinalysis urinalysis) {
        Urinalysis.FactorItem factorItem = urinalysis.getShowItemList().get(factorIndex);
        int value = factorItem.value;
        //pH值大于0时加一显示
        if ("PH".equals(factorItem.name) && value > 0) {
            value++;
        }
        primarySeries.add(date, value);
        // Abnormal values are plotted twice, once in each series, so they appear drawn over in the
        // second colour.
        if (!isStateNormal(factorItem)) {
            secondarySeries.add(date, value);
        }
    }

    /**
     * 根据图表显示区间决定是否加载更多数据
     */
    @Override
    protected void uploadDataIfNecessary() {
        // The axis bounds are read once, so each pass of the loop compares the same min against
        // the oldest loaded x, which moves further back with each page.
        double min = renderer.getXAxisMin();
        double max = renderer.getXAxisMax();
        // Pages keep loading while the visible start reaches or passes the oldest loaded point. The
        // loop ends only when the range is covered or the controller returns an empty page.
        while (true) {
            Log.d("seriesRange", "min:" + DateUtils.formatDateTime((long)min) + ",max:" + DateUtils.formatDateTime((long)max)
                    + "," + DateUtils.formatDateTime((long)primarySeries.getMinX()) + ","
                    + DateUtils.formatDateTime((long)primarySeries.getMaxX()));
            if (min <= primarySeries.getMinX()) {
                boolean hasData = loadData(false);
                if (!hasData) {// 本地数据已经全部加载
                    Log.d("matrix", "本地数据已经全部加载");
                    break;
                }
            } else {
                Log.v("matrix", "缓存中数据包含显示的范围，不选择继续加载数据");
                break;
            }
        }
        // The local series are extended before the base class handles its own part of the load.
        super.uploadDataIfNecessary();
    }

    /**
     * Only state 1 counts as normal; any other state value puts the point into the secondary
     * series as well.
     */
    private boolean isStateNormal(Urinalysis.FactorItem factorItem) {
        return factorItem.state == 1;
    }

    /**
     * Six labelled levels at y = 0 to 5, with blank labels at -1 and 6 so the extreme levels are
     * not drawn on the chart border. The label count of 8 covers -1 through 6.
     */
    private void setSemiQuantScale6() {
        renderer.clearYTextLabels();
        int index = 0;
        renderer.setYAxisMin(-1);
        renderer.setYAxisMax(6);
        renderer.setYAxisLowerLimit(-1);
        renderer.setYAxisUpperLimit(6);
        renderer.setYLabels(8);
        renderer.addYTextLabel(-1f, "");
        renderer.addYTextLabel(index++, "-");
        renderer.addYTextLabel(index++, "+-");
        renderer.addYTextLabel(index++, "+");
        renderer.addYTextLabel(index++, "++");
        renderer.addYTextLabel(index++, "+++");
        renderer.addYTextLabel(index++, "++++");
        renderer.addYTextLabel(6, "");
    }

    /**
     * Seven gravity labels at y = 0 to 6, stepping by 0.005, with blank padding labels at -1 and
     * 7.
     */
    private void setSpecificGravityScale() {
        renderer.clearYTextLabels();
        int index = 0;
        renderer.setYAxisMin(-1);
        renderer.setYAxisMax(7);
        renderer.setYAxisLowerLimit(-1);
        renderer.setYAxisUpperLimit(7);
        renderer.setYLabels(9);
        renderer.addYTextLabel(-1f, "");
        renderer.addYTextLabel(index++, "1.000");
        renderer.addYTextLabel(index++, "1.005");
        renderer.addYTextLabel(index++, "1.010");
        renderer.addYTextLabel(index++, "1.015");
        renderer.addYTextLabel(index++, "1.020");
        renderer.addYTextLabel(index++, "1.025");
        renderer.addYTextLabel(index++, "1.030");
        renderer.addYTextLabel(7, "");
    }

    /**
     * Five labelled levels at y = 0 to 4, with blank padding at -1 and 5.
     */
    private void setSemiQuantScale5() {
        renderer.clearYTextLabels();
        int index = 0;
        renderer.setYAxisMin(-1);
        renderer.setYAxisMax(5);
        renderer.setYAxisLowerLimit(-1);
        renderer.setYAxisUpperLimit(5);
        renderer.setYLabels(7);
        renderer.addYTextLabel(-1f, "");
        renderer.addYTextLabel(index++, "-");
        renderer.addYTextLabel(index++, "+-");
        renderer.addYTextLabel(index++, "+");
        renderer.addYTextLabel(index++, "++");
        renderer.addYTextLabel(index++, "+++");
        renderer.addYTextLabel(5, "");
    }

    private void setSemiQuantScale5Alt() {
        renderer.clearYTextLabels();
        int index = 0;
        renderer.setYAxisMin(-1);
        renderer.setYAxisMax(5);
        renderer.setYAxisLowerLimit(-1);
        renderer.setYAxisUpperLimit(5);
        renderer.setYLabels(7);
        renderer.addYTextLabel(-1f, "");
        renderer.addYTextLabel(index++, "-");
        renderer.addYTextLabel(index++, "+-");
        renderer.addYTextLabel(index++, "+");
        renderer.addYTextLabel(index++, "++");
        renderer.addYTextLabel(index++, "+++");
        renderer.addYTextLabel(5, "");
    }

    /**
     * Four labelled levels at y = 0 to 3, with blank padding at -1 and 4.
     */
    private void setSemiQuantScale4() {
        renderer.clearYTextLabels();
        int index = 0;
        renderer.setYAxisMin(-1);
        renderer.setYAxisMax(4);
        renderer.setYAxisLowerLimit(-1);
        renderer.setYAxisUpperLimit(4);
        renderer.setYLabels(6);
        renderer.addYTextLabel(-1f, "");
        renderer.addYTextLabel(index++, "-");
        renderer.addYTextLabel(index++, "+");
        renderer.addYTextLabel(index++, "++");
        renderer.addYTextLabel(index++, "+++");
        renderer.addYTextLabel(4, "");
    }

    private void setSemiQuantScale4Alt() {
        renderer.clearYTextLabels();
        int index = 0;
        renderer.setYAxisMin(-1);
        renderer.setYAxisMax(4);
        renderer.setYAxisLowerLimit(-1);
        renderer.setYAxisUpperLimit(4);
        renderer.setYLabels(6);
        renderer.addYTextLabel(-1f, "");
        renderer.addYTextLabel(index++, "-");
        renderer.addYTextLabel(index++, "+");
        renderer.addYTextLabel(index++, "++");
        renderer.addYTextLabel(index++, "+++");
        renderer.addYTextLabel(4, "");
    }

    /**
     * Numeric axis from -1 to 8 whose labels step by 0.5, starting from 5.0 at y = 0.
     */
    private void setNumericScale() {
        renderer.clearYTextLabels();
        int index = 0;
        renderer.setYAxisMin(-1);
        renderer.setYAxisMax(8);
        renderer.setYAxisLowerLimit(-1);
        renderer.setYAxisUpperLimit(8);
        renderer.setYLabels(10);
        renderer.addYTextLabel(-1f, "");
        renderer.addYTextLabel(index++, "5.0");
        index++;
        renderer.addYTextLabel(index++, "6.0");
        index++;
        renderer.addYTextLabel(index++, "7.0");
        index++;
        renderer.addYTextLabel(index++, "8.0");
        renderer.addYTextLabel(8, "");

        // Labels y = i as 5 + 0.5 * i, so i = 0 gives "5.0", i = 3 gives "6.5" and i = 8 gives
        // "9.0"; i = -1 gets the blank label.
        for (int i = -1; i < 9; i++) {
            if (i == -1 || i == 9) {
                renderer.addYTextLabel(i, "");
            } else {
                renderer.addYTextLabel(i, 5 + 0.5f * i + "");
            }
        }

    }

    private void setSemiQuantScale6Alt() {
        renderer.clearYTextLabels();
        int index = 0;
        renderer.setYAxisMin(-1);
        renderer.setYAxisMax(6);
        renderer.setYAxisLowerLimit(-1);
        renderer.setYAxisUpperLimit(6);
        renderer.setYLabels(8);
        renderer.addYTextLabel(-1f, "");
        renderer.addYTextLabel(index++, "-");
        renderer.addYTextLabel(index++, "+-");
        renderer.addYTextLabel(index++, "+");
        renderer.addYTextLabel(index++, "++");
        renderer.addYTextLabel(index++, "+++");
        renderer.addYTextLabel(index++, "++++");
        renderer.addYTextLabel(6, "");

    }

    private void setSemiQuantScale6Alt2() {
        renderer.clearYTextLabels();
        int index = 0;
        renderer.setYAxisMin(-1);
        renderer.setYAxisMax(6);
        renderer.setYAxisLowerLimit(-1);
        renderer.setYAxisUpperLimit(6);
        renderer.setYLabels(8);
        renderer.addYTextLabel(-1f, "");
        renderer.addYTextLabel(index++, "-");
        renderer.addYTextLabel(index++, "+-");
        renderer.addYTextLabel(index++, "+");
        renderer.addYTextLabel(index++, "++");
        renderer.addYTextLabel(index++, "+++");
        renderer.addYTextLabel(index++, "++++");
        renderer.addYTextLabel(6, "");
    }

    /**
     * Repeating the current index returns early without redrawing. Otherwise both series are
     * cleared, the y scale is switched and every kept record is replotted with the new factor.
     */
    public void setFactorIndex(int factorIndex) {
        if (this.factorIndex != factorIndex) {
            this.factorIndex = factorIndex;
        } else {
            return;
        }
        primarySeries.clear();
        secondarySeries.clear();
        // An index above 8 leaves the previous y labels in place while still replotting the
        // points.
        switch (factorIndex) {
            case 0:
                setSemiQuantScale6Alt();
                break;
            case 1:
                setSemiQuantScale6Alt2();
                break;
            case 2:
                setSemiQuantScale6();
                break;
            case 3:
                setSpecificGravityScale();
                break;
            case 4:
                setSemiQuantScale5();
                break;
            case 5:
                setSemiQuantScale5Alt();
                break;
            case 6:
                setSemiQuantScale4();
                break;
            case 7:
                setSemiQuantScale4Alt();
                break;
            case 8:
                setNumericScale();
                break;
            default:
                break;
        }
        // Replays from urinalysisList rather than reloading, so only pages already fetched appear
        // under the new factor.
        for (Urinalysis urinalysis : urinalysisList) {
            addPoint(urinalysis.getMeasureTime() * 1000L, urinalysis);
        }
        refreshChart();
    }

}
