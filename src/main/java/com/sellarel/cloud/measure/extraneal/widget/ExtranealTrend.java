/*
 * Draws peritoneal dialysis records as a time chart with four value lines (weight from
 * storeVolume, inject, drainage and total) and a one-point marker series per line for the selected
 * record. getView builds the renderer and one ChartData whose series order must match the renderer
 * colors. It then loads every record into allData, keyed by measure time in milliseconds, and
 * attaches tap and pan listeners. Each load runs through loadPdBeans, which merges records into
 * allData, plots them with addBeanToSeries and refreshes the default selection. The chosen record
 * goes to iConvertDataListener, or null when no record can be selected.
 */
package com.sellarel.cloud.measure.extraneal.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.sellarel.cloud.measure.CloudChart;
import com.sellarel.cloud.measure.extraneal.bean.PdBean;
import com.sellarel.cloud.measure.extraneal.controller.ExtranealQueryManager;
import com.sellarel.mcloud.ChartFactory;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.chart.PointShape;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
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
 * @ClassName: ExtranealTrend
 * @Description: 腹透页面的图标变化。
 */
public class ExtranealTrend extends CloudChart<PdBean> {
    /**
     * loadPdBeans reads PdBean lists from this query manager by time range.
     */
    private ExtranealQueryManager dataSource;
    /**
     * This is only assigned near the end of getView, and setInterval calls invalidate on it, so
     * getView must run before setInterval.
     */
    private ChartView chartView;

    /**
     * 图表的数据集
     */
    private ChartData seriesSet;


    /**
     * This time pattern is passed to ChartFactory.getTimeChartView when the view is built.
     */
    private String timeFormat = "HH:mm";
    /**
     * This fixed highlight color is the renderer's selected color and also the ninth series color,
     * which draws dateMarkerSeries.
     */
    private int selectedColor;
    private int totalOutColor;
    private int ufvColor;
    private int upColor;
    private int weightColor;

    /**
     * 体重数据
     */
    private ChartSeries weightSeries = new ChartSeries("weight");
    /**
     * 注入总量
     */
    private ChartSeries upSeries = new ChartSeries("up");
    /**
     * 引流总量
     */
    private ChartSeries ufvSeries = new ChartSeries("ufv");
    /**
     * 剩余总量
     */
    private ChartSeries totalOutSeries = new ChartSeries("totalOut");

    /**
     * 选中点的体重数据
     */
    private ChartSeries weightMarkerSeries = new ChartSeries("");
    /**
     * 选中点的注入总量
     */
    private ChartSeries upMarkerSeries = new ChartSeries("");
    /**
     * 选中点的引流总量
     */
    private ChartSeries ufvMarkerSeries = new ChartSeries("");
    /**
     * 选中点的剩余总量
     */
    private ChartSeries totalOutMarkerSeries = new ChartSeries("");
    /**
     * 选中的日期。
     */
    private ChartSeries dateMarkerSeries = new ChartSeries("", 1);

    /**
     * The color fields must be filled here because getView reads them when it builds the
     * per-series renderers.
     */
    public ExtranealTrend(Context context) {
        super(context);
        this.initColors(context);
    }

    /**
     * 初始化color
     */
    private void initColors(Context context) {
        Resources res = context.getResources();
        // The four line colors come from resources, and setSelectionColors reuses them for the
        // matching marker series.
        weightColor = res.getColor(R.color.pd_weight_chart);
        upColor = res.getColor(R.color.pd_up_chart);
        ufvColor = res.getColor(R.color.pd_ufv_chart);
        totalOutColor = res.getColor(R.color.pd_total_out_chart);
        selectedColor = Color.parseColor("#fa8b28");
    }

    @Override
    protected void initController() {
        dataSource = new ExtranealQueryManager();
    }

    @Override
    public void removePoint(double x) {
    }

    /**
     * This empties the record cache, the four value series and the four value markers;
     * dateMarkerSeries is not cleared.
     */
    private void clearAllSeries() {
        allData.clear();
        weightMarkerSeries.clear();
        upMarkerSeries.clear();
        ufvMarkerSeries.clear();
        totalOutMarkerSeries.clear();
        this.weightSeries.clear();
        this.upSeries.clear();
        this.ufvSeries.clear();
        this.totalOutSeries.clear();
    }

    private void reloadData() {
        clearAllSeries();
        // A full reload reads every record from time 0 to Long.MAX_VALUE, and
        // uploadDataIfNecessary then decides whether further batches are needed.
        this.loadPdBeans(true);
        this.uploadDataIfNecessary();
    }

    /**
     * 首先是检查数据源是否全部覆盖，然后选择是否加载更多数据
     * 上传数据，并绘制图形
     */
    @Override
    protected void uploadDataIfNecessary() {

        double start = renderer.getXAxisMin();

        double end = renderer.getXAxisMax();

        // Loading stops once the visible start lies after the time from getMaxY and the time from
        // getMinY lies before the visible end, or once a batch comes back empty. While the weight
        // line has 32 points or fewer, getMaxY returns Double.MAX_VALUE, so the first test cannot
        // pass and only an empty batch ends the loop.
        while (true) {
            if (!(start <= getMaxY()) && !(getMinY() >= end)) {
                Log.v("matrix", "缓存中数据包含显示的范围，不选择继续加载数据");
                break;
            }
            if (!loadPdBeans(false)) {
                Log.d("matrix", "本地数据已经全部加载");
                break;
            }
        }
        // The base class runs only after the loop, once allData and the series hold every loaded
        // record.
        super.uploadDataIfNecessary();
    }

    private boolean loadPdBeans(boolean reload) {
        List<PdBean> beans;
        if (reload) {
            // Without reload, the window ends at getLatestTime() and starts 2764800000 ms earlier
            // (32 × 86400000, so 32 days), or at 0 when no latest record is found.
            beans = dataSource.queryByTimeRange(0, Long.MAX_VALUE);
        } else {
            beans = dataSource.queryByTimeRange(getQueryStart(), getLatestTime());
        }

        // A null list counts as empty: nothing is plotted and the method returns false.
        int beanCount = beans == null ? 0 : beans.size();
        for (int i = 0; i < beanCount; i++) {
            PdBean beanPd = beans.get(i);
            // Measure time is in seconds, and times 1000 it becomes the millisecond key shared by
            // allData and every series x value; for example, 60 s becomes 60000.0.
            double timeInMillis = 1000L * beanPd.getMeasureTime();
            // For a time already cached, the new bean takes over the old bean's nonzero drainage,
            // nonzero inject and positive storeVolume. allData keeps the old bean, while the
            // series receive the merged new one.
            if (allData.containsKey(timeInMillis)) {
                PdBean oldBean = allData.get(timeInMillis);
                if (oldBean != null) {
                    if (oldBean.getDrainage() != 0)
                        beanPd.setDrainage(oldBean.getDrainage());
                    if (oldBean.getInject() != 0)
                        beanPd.setInject(oldBean.getInject());
                    if (oldBean.getStoreVolume() > 0)
                        beanPd.setStoreVolume(oldBean.getStoreVolume());
                }
            } else {
                allData.put(timeInMillis, beanPd);
            }
            // 根据数据源，分四种情况添加数据至四条线，并且确保y轴不越界。
            addBeanToSeries(timeInMillis, beanPd);
        }
        // The default selection is re-picked after each batch because the latest plotted time may
        // have moved.
        refreshSelection();
        // A true result means the batch held records, which tells uploadDataIfNecessary to keep
        // loading.
        boolean more = !(beans == null || beans.size() == 0);
        return more;
    }

    /**
     * 根据数据源，分四种情况添加数据至四条线，并且确保y轴不越界。
     */
    private void addBeanToSeries(double timeInMillis, PdBean beanPd) {
        // 如果称重则添加该数据
        if (beanPd.getStoreVolume() > 0) {
            // storeVolume is mapped onto the ml scale to line up with the right-hand kg labels.
            // From 40 up it rises 50 ml per unit from 500 (70 gives 30 × 3000 / 60 + 500 = 2000),
            // capped at 3600. Below 40 it scales by 12.5 (20 gives 250).
            float weight = beanPd.getStoreVolume();
            if (weight >= 40) {
                weight = (1.0f * (weight - 40) * 3000) / 60 + 500;
                if (weight > 3600) weight = 3600;
            } else {
                weight = (1.0f * weight * 500) / 40;
            }

            this.weightSeries.add(timeInMillis, weight);
        }
        // 如果有引流则添加该数据
        if (beanPd.getDrainage() != 0) {
            int drainage = beanPd.getDrainage();
            // Drainage is clamped to -2000..3600, inside the y-axis limits of -2100 and 3700 set
            // in getView.
            if (drainage > 3600) {
                drainage = 3600;
            } else if (drainage < -2000) {
                drainage = -2000;
            }
            this.ufvSeries.add(timeInMillis, drainage);
        }

        // 如果有注入则添加该数据
        if (beanPd.getInject() != 0) {
            // Inject is only capped above at 3600, and negative values pass through unchanged.
            int inject = beanPd.getInject();
            if (inject > 3600) {
                inject = 3600;
            }

            this.upSeries.add(timeInMillis, inject);
        }
        // 如果有总量变化则添加
        if (beanPd.getTotal() != Integer.MIN_VALUE) {
            // Integer.MIN_VALUE from getTotal means no total. Other totals are clamped to
            // -2000..3600, and the empty branch leaves in-range values as they are.
            int total = beanPd.getTotal();
            if (total < 3600) {
                if (total >= -2000) {

                } else {
                    total = -2000;
                }
            } else {
                total = 3600;
            }

            this.totalOutSeries.add(timeInMillis, total);
        }
    }

    private long getQueryStart() {
        // When getLatestTime finds no record it returns 0, and the incremental query then starts
        // at 0 as well.
        return getLatestTime() > 0 ? getLatestTime() - 2764800000L : 0;
    }

    public long getLatestTime() {
        // This looks up the record stored exactly at getMaxY's x and converts its seconds to
        // milliseconds. With no record at that key, including the Double.MAX_VALUE case, the
        // result is 0.
        BaseMeasureData latestBean = allData.get(getMaxY());
        return latestBean != null ? latestBean.getMeasureTime() * 1000 : 0;
    }

    /**
     * 判断是否有任期点被选中
     */
    private boolean hasSelectedPoint() {
        // A selection only counts if the weight or total marker holds a point whose x is still a
        // key in allData; the inject and drainage markers are not checked, so clearing allData
        // drops the selection.
        return (weightMarkerSeries.getItemCount() != 0 && allData.containsKey(weightMarkerSeries.getX(0))) || (totalOutMarkerSeries.getItemCount() != 0 && allData.containsKey(totalOutMarkerSeries.getX(0)));
    }

    private double getMaxY() {
        // Each of the weight, inject and drainage lines with more than 32 points contributes its
        // earliest x, and the largest of these wins. If weight has 32 or fewer points the result
        // stays Double.MAX_VALUE, because the comparisons can only raise it. For example, weight
        // starting at 100, inject at 150 and drainage too short gives 150.
        double maxWeight = weightSeries.getItemCount() <= 32 ? Double.MAX_VALUE : weightSeries.getMinX();
        double maxUp = upSeries.getItemCount() <= 32 ? Double.MAX_VALUE : upSeries.getMinX();
        double maxUfv = ufvSeries.getItemCount() <= 32 ? Double.MAX_VALUE : ufvSeries.getMinX();
        if (maxWeight < maxUp && maxUp != Double.MAX_VALUE) {
            maxWeight = maxUp;
        }
        if (maxWeight < maxUfv && maxUfv != Double.MAX_VALUE) {
            maxWeight = maxUfv;
        }
        return maxWeight;
    }

    private double getMinY() {
        // The result is the latest x across the weight, drainage and inject lines, and the total
        // line is not used. An empty series counts as Double.MIN_VALUE, the smallest positive
        // double, so with all three empty no record matches the result.
        double minWeight = weightSeries.getItemCount() <= 0 ? Double.MIN_VALUE : weightSeries.getMaxX();
        double minUp = upSeries.getItemCount() <= 0 ? Double.MIN_VALUE : upSeries.getMaxX();
        double minUfv = ufvSeries.getItemCount() <= 0 ? Double.MIN_VALUE : ufvSeries.getMaxX();
        if (minWeight < minUfv) minWeight = minUfv;
        if (minWeight < minUp) minWeight = minUp;
        return minWeight;
    }


    private void refreshSelection() {
        // Only when no valid selection exists does the record at the latest plotted time become
        // the default selection.
        if (!hasSelectedPoint()) {
            clearSelectionSeries();
            PdBean bean = allData.get(getMinY());
            // With no record at that time, the markers stay cleared and the listener receives
            // null.
            if (bean == null) {
                // 告知数据源，空白需要处理。
                if (iConvertDataListener != null) {
                    iConvertDataListener.onMeasureData(null);
                }
                return;
            }
            // The x is rebuilt from the cached bean's seconds, which reproduces the key it was
            // stored under.
            double timeInMillis = 1000L * bean.getMeasureTime();
            setSelectionColors();
            updateSelectedSeries(timeInMillis, bean);
            if (ExtranealTrend.this.iConvertDataListener != null) {
                ExtranealTrend.this.iConvertDataListener.onMeasureData(bean);
            }
        }
    }

    /**
     * 再选中状态下，画线框。
     */
    private void setSelectionColors() {
        // Each marker takes its own line's color here, and the renderer colors in getView pair
        // markers with lines the same way.
        totalOutMarkerSeries.setColor(totalOutColor);
        ufvMarkerSeries.setColor(ufvColor);
        upMarkerSeries.setColor(upColor);
        weightMarkerSeries.setColor(weightColor);
    }

    private void updateSelectedSeries(double timeInMillis, PdBean beanPd) {

        // A tap on an x with no cached record arrives here as null, so the markers stay cleared.
        if (beanPd == null) {
            return;
        }
        // 若存在，称重数据，将称重属性同步在四根线的选中状态数据上。
        if (beanPd.getStoreVolume() > 0) {
            // This uses the same storeVolume-to-ml mapping as addBeanToSeries but without the 3600
            // cap; for example, 110 gives 70 × 50 + 500 = 4000.
            float weight = beanPd.getStoreVolume();
            if (weight >= 40) {
                weight = (1.0f * (weight - 40) * 3000) / 60 + 500;
            } else {
                weight = (1.0f * weight * 500) / 40;
            }
            weightMarkerSeries.add(timeInMillis, weight);
        }

        // 若存在，引流数据，将引流属性同步在四根线的选中状态数据上。
        if (beanPd.getDrainage() != 0) {
            int drainage = beanPd.getDrainage();
            if (drainage > 3600) {
                drainage = 3600;
            } else if (drainage < -2000) {
                drainage = -2000;
            }
            ufvMarkerSeries.add(timeInMillis, drainage);
        }
        // 若存在，注入属性，将注入属性同步在四根线的选中状态数据上。
        if (beanPd.getInject() != 0) {
            // Here inject is clamped on both sides to -2000..3600, while the inject line only caps
            // it above.
            int inject = beanPd.getInject();

            if (inject > 3600) {
                inject = 3600;
            } else if (inject < -2000) {
                inject = -2000;
            }
            upMarkerSeries.add(timeInMillis, inject);
        }

        // 若存在，差值数据，将差值属性同步在四根线的选中状态数据上。
        if (beanPd.getTotal() != Integer.MIN_VALUE) {
            // Totals follow the same rule as the total line, clamped to -2000..3600.
            int total = beanPd.getTotal();
            if (total < 3600) {
                if (total >= -2000) {

                } else {
                    total = -2000;
                }
            } else {
                total = 3600;
            }

            totalOutMarkerSeries.add(timeInMillis, total);
        }
    }

    /**
     * Only the four value markers are cleared; dateMarkerSeries is left untouched.
     */
    private void clearSelectionSeries() {
        totalOutMarkerSeries.clear();
        ufvMarkerSeries.clear();
        upMarkerSeries.clear();
        weightMarkerSeries.clear();
    }

    /**
     * 更改周期，重载数据，刷新选中再制图。
     */
    @Override
    public void setInterval(DataMath.TimePeriod timePeriod) {
        // The base class applies the new period first, so uploadDataIfNecessary sees the new x
        // range when deciding whether to load more.
        super.setInterval(timePeriod);

        uploadDataIfNecessary();
        refreshSelection();
        chartView.invalidate();
    }

    /**
     * 配置图表渲染器及每条曲线的样式。
     */
    private void configureRenderer(Context context, ChartRenderer renderer1, int[] colors, PointShape[] styles) {
        renderer1.setAxisTitleTextSize(getDimension(R.dimen.trend_axis_title_textSize));
        renderer1.setChartTitleTextSize(getDimension(R.dimen.trend_title_textSize));
        renderer1.setSelectedColor(selectedColor);
        // The first, second and fourth margins come from the top, left and right margin
        // dimensions, and the third is zero.
        renderer1.setMargins(new int[]{(int) (getDimension(R.dimen.pd_chart_top_marge)),
                (int) (getDimension(R.dimen.pd_chart_left_marge)),
                0,
                (int) (getDimension(R.dimen.pd_chart_right_marge))});
        renderer1.setPointSize(getDimension(R.dimen.trend_point_size));
        // One SeriesRenderer is added per color in array order, and styles must be null or at
        // least as long as colors.
        int length = colors.length;

        for (int i = 0; i < length; i++) {
            SeriesRenderer rendererTemp = new SeriesRenderer();
            rendererTemp.setColor(colors[i]);
            rendererTemp.setFillPoints(true);
            if (styles != null) {
                rendererTemp.setPointStyle(styles[i]);
            }
            rendererTemp.setLineWidth(getDimension(R.dimen.pd_trend_line_width));
            renderer1.addSeriesRenderer(rendererTemp);
        }
    }

    /**
     * 构造Y轴上的标注。
     */
    private void buildAxisLabels() {
        // The loop runs from -2000 to 3250 in steps of 250. Multiples of 500 get a left ml label,
        // and positive ones also get a right kg label counting 40 to 90 from 500 to 3000, matching
        // the weight mapping. The 250 offsets get blank labels on both sides.
        int baniChi = 30;
        for (int i = -2000; i < 3500; i = i + 250) {
            if (i % 500 == 0) {
                renderer.addYTextLabel(i, "" + i);
                if (i > 0) {
                    renderer.addYTextLabel(i, "" + (baniChi += 10), 1);
                }
            } else {
                renderer.addYTextLabel(i, "");
                renderer.addYTextLabel(i, "", 1);
            }
        }
        // The top tick at 3500 stays blank, the labels "3500" and "100" sit at 3350, and the unit
        // names sit at 3700.
        renderer.addYTextLabel(3500.0D, "");
        renderer.addYTextLabel(3350.0D, "3500");
        renderer.addYTextLabel(3350.0D, "100", 1);
        renderer.addYTextLabel(3700.0D, "ml");
        renderer.addYTextLabel(3700.0D, "kg", 1);
    }

    @Override
    public ChartView getView(int days, long mEndDate) {
        // The nine entries follow the order in which the series are added below: four lines, four
        // markers in the same colors, then the date marker in the selected color.
        int[] colors = {weightColor, upColor, ufvColor, totalOutColor, weightColor, upColor, ufvColor, totalOutColor, selectedColor};
        PointShape[] pointStyles = {PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT, PointShape.POINT};
        // 图表实例化
        this.renderer = new ChartRenderer(2);

        // 设置线的样式
        ExtranealTrend.this.configureRenderer(mContext, renderer, colors, pointStyles);

        // This undoes the fill set by configureRenderer, so every series draws unfilled points.
        int scount = renderer.getSeriesRendererCount();
        for (int i = 0; i < scount; i++) {
            SeriesRenderer renderer2 = (SeriesRenderer) renderer.getSeriesRendererAt(i);
            renderer2.setFillPoints(false);
        }
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setOrientation(ChartRenderer.Orientation.HORIZONTAL);
        renderer.setApplyBackgroundColor(true);
        renderer.setShowLegend(true);
        renderer.setShowGrid(true);
        // Panning is horizontal only, and zoom is fully off.
        renderer.setPanEnabled(true, false);
        renderer.setZoomEnabled(false, false);
        renderer.setZoomButtonsVisible(false);


        renderer.setSelectableBuffer(this.getDimension(R.dimen.trend_selected_buffer));

        // Scale 0 shows -2000..3500 within limits of -2100..3700, and scale 1 spans -2100..3700 so
        // its kg labels line up at the same heights.
        renderer.setYAxisMin(-2000);
        renderer.setYAxisMax(3500);
        renderer.setYAxisUpperLimit(3700);
        renderer.setYAxisLowerLimit(-2100);

        renderer.setYAxisMax(3700, 1);
        renderer.setYAxisMin(-2100, 1);

        buildAxisLabels();
        renderer.setZoomLimits(0, 100);

        renderer.setXLabelsPadding(getDimension(R.dimen.trend_label_padding));
        renderer.setYLabelsAlign(Paint.Align.LEFT, 0);
        renderer.setYLabelsAlign(Paint.Align.RIGHT, 1);
        // The window ends at mEndDate plus padding and starts days × 86400000 ms earlier, minus
        // the same padding; days = 7 spans 604800000 ms plus both paddings.
        renderer.setXAxisMax(mEndDate + getPaddingTime(DataMath.TimePeriod.fromDays(days)));
        renderer.setXAxisMin(mEndDate - days * 86400000L - getPaddingTime(DataMath.TimePeriod.fromDays(days)));
        renderer.setLabelsTextSize(this.getDimension(R.dimen.trend_label_textSize_up));
        // Panning is unbounded on the left and stops at the end of today plus the same padding.
        renderer.setPanLimits(new double[]{Long.MIN_VALUE, DataMath.getEndOfDayMillis() + getPaddingTime(DataMath.TimePeriod.fromDays(days)), 0.0D, 0.0D});
        renderer.setShowLabels(true);
        renderer.setXLabels(12);
        renderer.setYLabels(7);
        renderer.setShowLegend(false);
        renderer.setXLabelInterval(DataMath.getPeriodMillis(DataMath.TimePeriod.fromDays(days)));
        // 设置曲线
        seriesSet = new ChartData();

        // 设置统计数据集，四根曲线的纵坐标比较
        seriesSet.addSeries(weightSeries);
        seriesSet.addSeries(upSeries);
        seriesSet.addSeries(ufvSeries);
        seriesSet.addSeries(totalOutSeries);

        // 设置选中的数据集
        this.weightMarkerSeries.setPointMode(2);
        this.weightMarkerSeries.setPointSize(this.getDimension(R.dimen.trend_selected_point_size));
        seriesSet.addSeries(weightMarkerSeries);
        this.upMarkerSeries.setPointMode(2);
        this.upMarkerSeries.setPointSize(this.getDimension(R.dimen.trend_selected_point_size));
        seriesSet.addSeries(upMarkerSeries);
        this.ufvMarkerSeries.setPointMode(2);
        this.ufvMarkerSeries.setPointSize(this.getDimension(R.dimen.trend_selected_point_size));
        seriesSet.addSeries(ufvMarkerSeries);
        this.totalOutMarkerSeries.setPointMode(2);
        this.totalOutMarkerSeries.setPointSize(this.getDimension(R.dimen.trend_selected_point_size));
        seriesSet.addSeries(totalOutMarkerSeries);
        // 日期数据源
        this.dateMarkerSeries.setPointMode(2);
        this.dateMarkerSeries.setPointSize(this.getDimension(R.dimen.trend_selected_point_size));
        seriesSet.addSeries(dateMarkerSeries);

        // Data is loaded and the default selection is reported before chartView exists, so the
        // listener can receive a record during getView.
        reloadData();
        uploadDataIfNecessary();
        convertChoosedEvent();
        chartView = ChartFactory.getTimeChartView(mContext, seriesSet, renderer, timeFormat);
        chartView.addTapListener(new TapListener() {
            @Override
            public void onSingleTap(MotionEvent event) {
                PointInfo info = chartView.getSelectedPoint();
                if (info != null) {
                    clearSelectionSeries();
                    // The tapped x is used directly as the allData key, so a point that is not a
                    // cached record yields null.
                    PdBean bean = allData.get(info.getXValue());
                    updateSelectedSeries(info.getXValue(), bean);
                    if (ExtranealTrend.this.iConvertDataListener != null) {
                        ExtranealTrend.this.iConvertDataListener.onMeasureData(bean);
                    }
                }
                chartView.repaint();
            }
        });

        chartView.addPanListener(new PanListener() {
            @Override
            public void panApplied() {
                // A pan shifts the visible window, so more records may load and the default
                // selection is re-picked if the old one is gone.
                uploadDataIfNecessary();
                refreshSelection();

                convertChoosedEvent();
                chartView.repaint();
            }
        });
        return chartView;
    }
}
