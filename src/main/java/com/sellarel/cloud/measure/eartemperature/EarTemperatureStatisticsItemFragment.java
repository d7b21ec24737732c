/*
 * Shows one ear-temperature statistics page: legend colours and names per state, a normal/abnormal
 * rule, and a panel with the highest and lowest readings. The base class supplies the fields used
 * here (account, colors, names, textColors, maxData, minData) and calls these overrides.
 * createStatisticsSource returns a cache bound to the current account.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.datacenter.statistics.BaseStatisticsFragment;
import com.sellarel.cloud.measure.eartemperature.cache.EarTemperatureCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

public class EarTemperatureStatisticsItemFragment extends BaseStatisticsFragment<EarTemperature, EarTemperatureCache> {

    public EarTemperatureStatisticsItemFragment() {
    }

    @Override
    public EarTemperatureCache createStatisticsSource() {
        /**
         * 处理数据中心统计的业务
         */
        EarTemperatureCache cache = loadStatistics();
        return cache;
    }

    @Override
    public void initLegends() {
        // The two arrays are read in parallel, so the colour array must have at least as many
        // entries as the name array.
        String[] colorArray = getResources().getStringArray(R.array.et_state_color);
        String[] nameArray = getResources().getStringArray(R.array.et_state);
        for (int i = 0; i < nameArray.length; i++) {
            // Legend keys start at 1, so the first name and colour map to state 1, the second to
            // state 2, and so on.
            colors.put(i + 1, Color.parseColor(colorArray[i]));
            names.put(i + 1, nameArray[i]);
        }

        // State 2 gets the normal text colour and states 1, 3 and 4 the abnormal one, which
        // matches isAbnormal.
        textColors.put(1, getResources().getColor(R.color.abnormal_color));
        textColors.put(2, getResources().getColor(R.color.normal_color));
        textColors.put(3, getResources().getColor(R.color.abnormal_color));
        textColors.put(4, getResources().getColor(R.color.abnormal_color));
    }

    public EarTemperatureCache loadStatistics() {
        EarTemperatureCache cache = new EarTemperatureCache();
        cache.setAccountAttached(account);
        return cache;
    }

    @Override
    public boolean isAbnormal(int state) {
        // Only state 2 counts as normal; for example, states 1, 3 and 4 all return true.
        if (state != 2) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View createExtremeView() {
        // The panel is inflated and its text views are bound only on the first call; later calls
        // reuse it and only refresh the values.
        if (itemView == null) {
            itemView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_oxygen_or_ear_or_glu_statistical_item, null);
            itemView.findViewById(R.id.ll_et_max).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.ll_et_min).setVisibility(View.VISIBLE);
            maxTimeText = (TextView) itemView.findViewById(R.id.statistical_hight_time);
            maxValueText = (TextView) itemView.findViewById(R.id.tv_et_max_value);
            minTimeText = (TextView) itemView.findViewById(R.id.statistical_low_time);
            minValueText = (TextView) itemView.findViewById(R.id.tv_et_min_value);
        }
        refreshViews();
        return itemView;
    }

    private void refreshViews() {
        // Only maxData is checked. When it has a measure time, the times and values of both the
        // highest and lowest readings are shown; otherwise all four fields show "--".
        if (maxData != null && maxData.getMeasureTime() != null) {
            maxTimeText.setText(DateUtils.formatDateTime(maxData.getMeasureTime()));
            minTimeText.setText(DateUtils.formatDateTime(minData.getMeasureTime()));
            maxValueText.setText(maxData.getTemperatureDisplay());
            minValueText.setText(minData.getTemperatureDisplay());
        } else {
            maxTimeText.setText("--");
            minTimeText.setText("--");
            maxValueText.setText("--");
            minValueText.setText("--");
        }
    }

    /**
     * Function:构造一个没有任务数据状态下的提示
     *
     * @param hintView
     */
    @Override
    public void showNoDataHint(TextView hintView) {
        hintView.setText(noDataHint(R.string.body_temperature));
    }

    private View itemView;
    private TextView maxTimeText, maxValueText, minTimeText, minValueText;
}
