/*
 * Computes and displays one page of blood sugar statistics over a window of days, giving
 * BaseStatisticsFragment an account-bound BloodSugarCache, legend colours and names from resource
 * arrays, and the rule that only status 4 is normal. loadLegends splits the legend into two
 * charts, fetchItems(1) and fetchItems(2), and shows a before-eat or after-eat no-data hint
 * instead of a chart whose counts sum to zero. createExtremeView inflates the max/min panel once
 * and refills it with the highest and lowest readings on each call.
 */
package com.sellarel.cloud.measure.bloodsugar;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.datacenter.statistics.BaseStatisticsFragment;
import com.sellarel.cloud.datacenter.statistics.LegendItem;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.bloodsugar.cache.BloodSugarCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import java.util.List;

public class BloodSugarStatisticsItem extends BaseStatisticsFragment<BloodSugar, BloodSugarCache> {

    /**
     * The six extreme-value fields are found once, when createExtremeView first inflates itemView.
     */
    private TextView highTimeText;
    private TextView maxEatStateText;
    private TextView maxValueText;
    private TextView lowTimeText;
    private TextView minEatStateText;
    private TextView minValueText;

    private View itemView;

    @Override
    public BloodSugarCache createStatisticsSource() {
        return loadStatistics();
    }

    @Override
    public void initLegends() {
        String[] legend = getResources().getStringArray(R.array.bs_state);
        String[] colorArray = getResources().getStringArray(R.array.bs_state_color);
        BloodSugarModule.getIsDiabetes();

        // Name i and colour i are stored under key i + 1, so status keys start at 1; the colour
        // array must be at least as long as the name array or parsing throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < legend.length; i++) {
            colors.append(i + 1, Color.parseColor(colorArray[i]));
            names.append(i + 1, legend[i]);
        }
        // Gives keys 1 to 7 the abnormal text colour except key 4, which gets the normal colour,
        // matching isAbnormal.
        fillColorByDay(7, 4);

    }

    /**
     * 根据当天的标签设定字体颜色
     */
    private void fillColorByDay(int days, int index) {

        for (int i = 1; i <= days; i++) {
            if (i == index) {
                textColors.put(index,
                        getResources().getColor(R.color.normal_color));
            } else {
                textColors.put(i, getResources()
                        .getColor(R.color.abnormal_color));
            }
        }
    }

    public BloodSugarCache loadStatistics() {
        BloodSugarCache bloodSugarCache = new BloodSugarCache();
        // Binds the cache to the base class's account before it is handed back as the statistics
        // source.
        bloodSugarCache.setAccountAttached(account);
        return bloodSugarCache;
    }

    @Override
    public boolean isAbnormal(int status) {
        return 4 != status;
    }

    @Override
    protected void loadLegends() {

        // Made visible first and hidden again below when the second group has no readings.
        extraLayout.setVisibility(View.VISIBLE);

        List<LegendItem> datas = fetchItems(1);

        // Group 1 is paired with the before-eat hint and group 2 with the after-eat hint; days is
        // the page's window length.
        if(!isListEmpty(datas)) {
            statisticalLayout.setVisibility(View.VISIBLE);
            beforeEatNoDateView.setVisibility(View.GONE);
            bindLegend(datas, legendList);
            bindChart(datas, chart);
        }
        else {
            statisticalLayout.setVisibility(View.GONE);
            beforeEatNoDateView.setVisibility(View.VISIBLE);
            beforeEatNoDateView.setText(
                    String.format(getString(R.string.no_eat_date_hint), days, getString(R.string.before_eat)));
        }

        List<LegendItem> data2s = fetchItems(2);

        if(!isListEmpty(data2s)) {

            bindLegend(data2s, extraLegendList);
            bindChart(data2s, extraChart);

            extraLayout.setVisibility(View.VISIBLE);
            afterEatNoDateView.setVisibility(View.GONE);
        }
        else{
            afterEatNoDateView.setVisibility(View.VISIBLE);
            extraLayout.setVisibility(View.GONE);
            afterEatNoDateView.setText(
                    String.format(getString(R.string.no_eat_date_hint), days, getString(R.string.after_eat)));
        }
    }

    private boolean isListEmpty(List<LegendItem> items) {

        // An empty list and a list whose values are all zero both count as empty.
        int total = 0;
        for (LegendItem item : items) {
            total = total + item.getValue();
        }

        return total == 0;
    }

    @Override
    public View createExtremeView() {
        // Inflated only once and reused, so later calls only rebind the values.
        if (itemView == null) {
            itemView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_oxygen_or_ear_or_glu_statistical_item,
                    null);

            itemView.findViewById(R.id.ll_bs_max).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.ll_bs_min).setVisibility(View.VISIBLE);

            highTimeText = (TextView) itemView.findViewById(R.id.statistical_hight_time);
            maxEatStateText = (TextView) itemView.findViewById(R.id.tv_bs_max_eat_state);
            maxValueText = (TextView) itemView.findViewById(R.id.tv_bs_max_value);

            lowTimeText  = (TextView) itemView.findViewById(R.id.statistical_low_time);
            minEatStateText  = (TextView) itemView.findViewById(R.id.tv_bs_min_eat_state);
            minValueText = (TextView) itemView.findViewById(R.id.tv_bs_min_value);
        }

        bindMeasureValues();

        return itemView;
    }

    private void bindMeasureValues() {

        beforeEatView.setVisibility(View.VISIBLE);
        afterEatView.setVisibility(View.VISIBLE);
        // Without a maximum reading or its time, all six fields show "--".
        if(maxData == null || maxData.getMeasureTime() == null){
            highTimeText.setText("--");
            lowTimeText.setText("--");

            maxEatStateText.setText("--");
            maxValueText.setText("--");
            minEatStateText.setText("--");
            minValueText.setText("--");
        }
        else{

            highTimeText.setText(DateUtils.formatDateTime(maxData.getMeasureTime()));
            lowTimeText.setText(DateUtils.formatDateTime(minData.getMeasureTime()));

            maxEatStateText.setText(maxData.getMeasureStateDisplay());
            // Appending "" turns the display value into text whatever type it has.
            maxValueText.setText(maxData.getSugarDisplay() + "");

            minEatStateText.setText(minData.getMeasureStateDisplay());
            minValueText.setText(minData.getSugarDisplay() + "");
        }
    }

    @Override
    public void showNoDataHint(TextView view) {
        // The hint text comes from the base class's noDataHint with the blood sugar label.
        view.setText(noDataHint(R.string.blood_sugar));
    }
}
