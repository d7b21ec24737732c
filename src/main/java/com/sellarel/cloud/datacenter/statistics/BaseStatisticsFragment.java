/*
 * Shows how many measurement records of each type fall within a recent window of days, as a pie
 * chart with a legend list, a total count, an abnormal count and an extreme-value view that the
 * subclass supplies. The window length comes from the fragment argument and later from the seek
 * bar. Each change runs loadStatistics and refreshView, which query the StatisticsSource through
 * fetchItems and queryItems. Subclasses fill the colors, textColors and names maps by type in
 * initLegends during onAttach, and every query first builds zero-count legends from those maps.
 * Only type-0 queries reset and accumulate total and abnormal, which the no-data hints and header
 * counts then read.
 */
package com.sellarel.cloud.datacenter.statistics;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 统计页面基类：按天数统计各类型记录，并以饼图和图例展示。
 */
public abstract class BaseStatisticsFragment<D extends BaseMeasureData, T extends StatisticsSource<D>> extends
        BaseFragment {

    protected PieChart chart, extraChart;
    private SeekBar seekBar;
    protected RelativeLayout backgroundLayout;
    private TextView totalView, abnormalView;
    protected ListView legendList, extraLegendList;
    protected TextView afterEatView, beforeEatView, headerView,
            afterEatNoDateView, beforeEatNoDateView;
    private LinearLayout extremeLayout;
    protected LinearLayout statisticalLayout, extraLayout;

    protected TextView toast7Day, toast30Day, hintView;
    private LinearLayout layout7Day, layout30Day;

    private View rootView;
    /**
     * Stays null until getStatisticsSource first creates it, so other code reads it through that
     * method.
     */
    private T statisticsSource;
    // 各统计类型对应的颜色。
    protected SparseIntArray colors = new SparseIntArray();
    /**
     * Colour of the count text for each type; must hold the same keys as colors, because
     * buildEmptyLegends reads it by index rather than by key.
     */
    protected SparseIntArray textColors = new SparseIntArray();

    /**
     * Legend label for each type; needs the same key set as colors for the same index-based
     * reading.
     */
    protected SparseArray<String> names = new SparseArray<String>();

    /**
     * Lowest and highest records in the current window, replaced on each loadStatistics call for
     * subclasses to use, for example in createExtremeView.
     */
    protected D minData, maxData;
    /**
     * Window length in days; it starts from the bundle_offset argument and then takes the seek bar
     * progress as is.
     */
    protected int days;

    /**
     * Read once when the fragment object is constructed, not on each refresh.
     */
    protected Account account = AccountProxy.getInstance().getCurrentAccount();

    /**
     * 按照时间条件统计时，总的条数
     */
    protected long total = 0;
    /**
     * 异常总次数
     */
    private long abnormal = 0;

    public BaseStatisticsFragment() {
        super();
    }

    public long getTotal() {
        return total;
    }

    public long getAbnormal() {
        return abnormal;
    }

    /**
     * 读取统计天数，并交由子类初始化。
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getArguments must return a bundle here or this line throws; a bundle without the key
        // yields 0 days.
        days = getArguments().getInt("bundle_offset");

        // Runs before onCreateView, so the type maps are filled before the first legend list is
        // built.
        initLegends();
    }

    /**
     * 获取统计源，首次调用时创建。
     */
    public T getStatisticsSource() {
        // createStatisticsSource runs only on the first call; later calls return the same
        // instance.
        if (statisticsSource == null) {
            statisticsSource = createStatisticsSource();
        }
        return statisticsSource;
    }

    /**
     * 重新统计总数，并查询区间内的最小值与最大值
     */
    private void loadStatistics() {
        // The returned legends are discarded; the call is made to reset and recompute total and
        // abnormal for type 0.
        fetchItems(0);
        // end is the current epoch time in seconds and start is the span in seconds from
        // getWindowStart, passed in the StatisticsSource order with end first.
        minData = getStatisticsSource().queryMin(System.currentTimeMillis() / 1000, TimeUtils.getWindowStart(days));
        maxData = getStatisticsSource().queryMax(System.currentTimeMillis() / 1000, TimeUtils.getWindowStart(days));
    }

    /**
     * 依据当前颜色配置生成计数为 0 的图例列表
     */
    public List<LegendItem> buildEmptyLegends() {
        List<LegendItem> legends = new ArrayList<LegendItem>();
        // Sparse arrays keep their entries sorted by key, so index i names the same type in
        // colors, textColors and names only when all three hold identical keys; legends come out
        // in ascending type order.
        for (int i = 0; i < colors.size(); i++) {
            int type = colors.keyAt(i);
            int color = colors.valueAt(i);
            int textColor=textColors.valueAt(i);
            legends.add(LegendItem.create(names.valueAt(i), color, 0,textColor, type));
        }
        return legends;
    }

    /**
     * 更新选项
     */
    private void updateItem(int type,int value, List<LegendItem> legends) {
        // Only the first legend with a matching type is set, and the value replaces rather than
        // adds, so a second row with the same flag overwrites the first. A flag with no legend is
        // only logged and never reaches the chart.
        boolean modified = false;
        for (LegendItem item : legends) {
            if (item.getType() == type) {
                item.setValue(value);
                modified = true;
                break;
            }
        }

        if (!modified)
            Log.w(this.getClass().getSimpleName(), "更改未生效");
    }

    /**
     * 根据当前的 days(天数)读取统计数据，并返回图例列表。
     */
    protected final List<LegendItem> fetchItems(int type) {
        // For example, days 7 gives a span covering today since midnight plus the six days before
        // it.
        long start = TimeUtils.getWindowStart(days);
        long end = System.currentTimeMillis() / 1000;
        return queryItems(end, start, type);
    }

    /**
     * 根据参数 end 与 start 读取 type 类型的统计结果，并更新到图例列表中。
     */
    private List<LegendItem> queryItems(long end, long start, int type) {
        // Each call starts from fresh zero-count legends, so types absent from the result show 0.
        List<LegendItem> legends = buildEmptyLegends();

        // Only the overall query (type 0) resets and updates the totals, which keeps repeated
        // type-0 calls from double counting; other types leave the values the last type-0 query
        // set.
        if (type == 0) {
            abnormal = 0;
            total = 0;
        }
        List<HashMap<String, String>> bodyList = getStatisticsSource().readStatistical(end, start, type);
        for (HashMap<String, String> bodyHashMap : bodyList) {
            // Rows missing either key are skipped; a non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            if (bodyHashMap.get("abnormal") == null || bodyHashMap.get("count") == null)
                continue;

            int flag = Integer.valueOf(bodyHashMap.get("abnormal"));
            int count = Integer.valueOf(bodyHashMap.get("count"));

            // Example: rows {abnormal 1, count 3} and {abnormal 2, count 5}, with isAbnormal(2)
            // true, give total 8, abnormal 5, and legends of types 1 and 2 showing 3 and 5.
            if (type == 0) {
                if (isAbnormal(flag)) {
                    abnormal += count;
                }
                total += count;
            }

            // The abnormal flag of each row selects the legend type that receives its count.
            updateItem(flag,count, legends);
        }

        Log.d("overlook", "obtain again>>allCounts:" + total + ",abnormal:" + abnormal);

        return legends;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Every view field is looked up here once; the other methods assume onCreateView has
        // already run.
        rootView = inflater.inflate(R.layout.fragment_oxygen_statistical, container, false);

        backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.rel_bg);

        seekBar = (SeekBar) rootView.findViewById(R.id.seekBar1);
        totalView = (TextView) rootView.findViewById(R.id.tv_statistical_total);
        abnormalView = (TextView) rootView.findViewById(R.id.tv_statistical_abnormal);
        headerView = (TextView) rootView.findViewById(R.id.tv_header);

        // principal
        legendList = (ListView) rootView.findViewById(R.id.lv_legend);// legend
        // of
        // chart

        chart = (PieChart) rootView.findViewById(R.id.chart1);// chart

        // extra
        extraLayout = (LinearLayout) rootView.findViewById(R.id.rl_statistical_extra);
        extraLegendList = (ListView) rootView.findViewById(R.id.lv_legend_extra);
        extraChart = (PieChart) rootView.findViewById(R.id.chart1_extra);

        extremeLayout = (LinearLayout) rootView.findViewById(R.id.ll_extreme);
        statisticalLayout = (LinearLayout) rootView.findViewById(R.id.rl_statistical);

        afterEatView = (TextView) rootView.findViewById(R.id.tv_after_eat);
        beforeEatView = (TextView) rootView.findViewById(R.id.tv_before_eat);
        // no-data-toast
        layout7Day = (LinearLayout) rootView.findViewById(R.id.ll_7day_bg);
        toast7Day = (TextView) rootView.findViewById(R.id.recently_7day_toast);

        hintView = (TextView) rootView.findViewById(R.id.tv_dear_user_hint);
        layout30Day = (LinearLayout) rootView.findViewById(R.id.ll_30day_bg);
        toast30Day = (TextView) rootView.findViewById(R.id.recently_30day_toast);

        beforeEatNoDateView = (TextView) rootView.findViewById(R.id.tv_before_eat_no_date);
        afterEatNoDateView = (TextView) rootView.findViewById(R.id.tv_after_eat_no_date);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Log.d("AllBpStatFragment", "statistic onActivityCreated");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 makes getWindowStart return a negative span (seconds since midnight
                // minus 86400).
                days = progress;
                loadStatistics();
                refreshView();
            }
        });

        // The first draw uses the days value read in onAttach.
        refreshView();
    }

    public void refreshView() {
        // loadLegends fills total and abnormal through fetchItems(0) before the visibility checks
        // below read them.
        loadLegends();
        loadStatistics();// 获取最大最小值
        Log.v("debug", "invilidateView:" + total);
        // Both hints are hidden first, so an earlier empty state does not stay on screen once data
        // exists.
        toast7Day.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        // Only windows of exactly 7 or 30 days get a no-data layout; an empty window of any other
        // length keeps the visibility the previous refresh set.
        if (total == 0) {
            if (days == 7) {
                layout7Day.setVisibility(View.GONE);
                toast7Day.setVisibility(View.VISIBLE);
                showNoDataHint(toast7Day);

                layout30Day.setVisibility(View.GONE);
            } else if (days == 30) {
                backgroundLayout.setVisibility(View.GONE);
                hintView.setVisibility(View.VISIBLE);
                layout30Day.setVisibility(View.VISIBLE);
                showNoDataHint(toast30Day);
            }
        } else {
            layout7Day.setVisibility(View.VISIBLE);
            backgroundLayout.setVisibility(View.VISIBLE);
        }

        String pattern = getActivity().getString(R.string.recent_n_days);
        headerView.setText(String.format(pattern, days));

        // %02d pads to two digits, so 5 becomes "05" and larger counts print in full.
        totalView.setText(String.format("%02d", total));
        abnormalView.setText(String.format("%02d", abnormal));

        View v = createExtremeView();
        // A null view means the subclass shows no extreme values.
        if (v != null) {
            // addView throws IllegalStateException for a view that already has a parent, so the
            // view is detached first, which lets a subclass return the same view on every refresh.
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }

            extremeLayout.addView(v);
        }

    }

    protected void loadLegends() {
        List<LegendItem> legends = fetchItems(0);
        bindLegend(legends, legendList);
        bindChart(legends, chart);
    }

    /**
     * 绑定图例
     *
     * @param legends  图例规格、集合
     * @param listView 需要绑定的ListView
     */
    public final void bindLegend(List<LegendItem> legends, ListView listView) {
        // A new adapter is created on every bind and replaces whatever the list showed before.
        LegendAdapter legendAdapter = new LegendAdapter(getActivity());
        legendAdapter.setItems(legends);
        listView.setAdapter(legendAdapter);
    }

    public final void bindChart(List<LegendItem> legends, PieChart chartView) {
        ArrayList<Entry> yVals = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Integer> values = new ArrayList<>();

        LegendItem item;
        // Index i ties the entry, label and colour together, so slice order and colour order both
        // follow the legend order.
        for (int i = 0; i < legends.size(); i++) {
            item = legends.get(i);
            xVals.add(item.getDescription());
            values.add(item.getColor());
            yVals.add(new Entry(item.getValue(), i));
        }

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setHighlightEnabled(false);
        dataSet.setColors(values);

        PieData data = new PieData(xVals, dataSet);
        // Slice values appear as percentages of the chart total, not as raw counts.
        data.setValueFormatter(new com.github.mikephil.charting.utils.PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);

        chartView.setData(data);
        chartView.setDrawHoleEnabled(false);
        // Clears any slice highlight left over from earlier data.
        chartView.highlightValues((com.github.mikephil.charting.utils.Highlight[]) null);
        chartView.setRotationEnabled(false);
        chartView.setTouchEnabled(false);
        chartView.getLegend().setEnabled(false);

        chartView.setDescription((String) null);
        chartView.setDrawSliceText(false);

        chartView.invalidate();
    }

    @Override
    public void onDestroyView() {
        // Charts and type maps are cleared before the super call, and the chart references are
        // dropped afterwards.
        chart.clear();
        extraChart.clear();
        colors.clear();
        textColors.clear();
        names.clear();
        super.onDestroyView();
        chart = null;
        extraChart = null;
    }

    protected String noDataHint(int arrayId) {
        // Windows of up to 7 days use the seven-day message and longer ones the general message;
        // each is formatted with the string resource arrayId.
        if (days <= 7) {
            return String.format(getString(R.string.near_seven_no_data_hint), getString(arrayId));
        } else {
            return String.format(getString(R.string.dear_user_no_data_hint), getString(arrayId));
        }
    }

    /**
     * Called with toast7Day or toast30Day when the window holds no records.
     */
    public abstract void showNoDataHint(TextView toast30day);

    /**
     * Decides from a row's abnormal flag whether its count adds to abnormal.
     */
    public abstract boolean isAbnormal(int exceptionFlag);

    /**
     * Must fill colors, textColors and names keyed by type; called from onAttach.
     */
    public abstract void initLegends();

    /**
     * May return null to show nothing; called on every refresh.
     */
    public abstract View createExtremeView();

    /**
     * Called only once, by the first getStatisticsSource call.
     */
    public abstract T createStatisticsSource();

}
