/*
 * Supplies the blood-oxygen parts of one statistics page to BaseStatisticsFragment. It fills the
 * inherited legend maps, gives a BloodOxygenCache tied to the inherited account as the data
 * source, treats any state other than 1 as abnormal, and builds a view that shows the maxData and
 * minData records. The extreme view is inflated once and refreshed each time it is requested.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.datacenter.statistics.BaseStatisticsFragment;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.bloodoxygen.cache.BloodOxygenCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

/**
 * 血氧统计项
 */
public class BloodOxygenStatisticsItemFragment extends BaseStatisticsFragment<BloodOxygen, BloodOxygenCache> {


    private TextView maxTimeText;
    private TextView maxRateText;
    private TextView maxValueText;
    private TextView minTimeText;
    private TextView minRateText;
    private TextView minValueText;

    private View itemView;

    @Override
    public void initLegends() {

        // The two arrays are paired by index and the keys start at 1, so array index 0 becomes
        // state 1; the color array must be at least as long as the state array, and each entry
        // must be in a form Color.parseColor accepts.
        String[] state = getResources().getStringArray(R.array.oxy_state);
        String[] color = getResources().getStringArray(R.array.oxy_state_color);
        for (int i = 0; i < state.length; i++) {
            colors.put(i + 1, Color.parseColor(color[i]));
            names.put(i + 1, state[i]);
        }

        // Text colour uses the normal colour only for state 1; states 2 and 3 both use the
        // abnormal colour.
        textColors.put(1, getResources().getColor(
                R.color.normal_color));
        textColors.put(2, getResources().getColor(
                R.color.abnormal_color));
        textColors.put(3, getResources().getColor(
                R.color.abnormal_color));
    }

    @Override
    public BloodOxygenCache createStatisticsSource() {
        return loadStatistics();
    }

    /**
     * Each call makes a new cache attached to the current inherited account.
     */
    public BloodOxygenCache loadStatistics() {
        BloodOxygenCache mBloodOxygenStatistics = new BloodOxygenCache();
        mBloodOxygenStatistics.setAccountAttached(account);
        return mBloodOxygenStatistics;
    }

    @Override
    public boolean isAbnormal(int abnormal) {
        // Only state 1 counts as normal, so 2, 3 or any other value is reported as abnormal.
        return abnormal != 1;
    }

    @Override
    public View createExtremeView() {
        // The view and its text fields are bound on the first call only; later calls reuse them
        // and only refresh the values.
        if (itemView == null) {
            itemView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_oxygen_or_ear_or_glu_statistical_item,
                    null);

            //显示血氧的最大最小值
            itemView.findViewById(R.id.ll_oxy_max).setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.ll_oxy_min).setVisibility(View.VISIBLE);

            maxTimeText = (TextView) itemView.findViewById(R.id.statistical_hight_time);
            maxValueText = (TextView) itemView.findViewById(R.id.tv_oxy_max_value);
            maxRateText = (TextView) itemView.findViewById(R.id.tv_oxy_max_rate);

            minTimeText = (TextView) itemView.findViewById(R.id.statistical_low_time);
            minValueText = (TextView) itemView.findViewById(R.id.tv_oxy_min_value);
            minRateText = (TextView) itemView.findViewById(R.id.tv_oxy_min_rate);

        }
        updateViews();
        return itemView;
    }

    private void updateViews() {

        // With no maxData or no measure time on it, all six fields show the no-data text and
        // nothing else is read.
        if (maxData == null || maxData.getMeasureTime() == null) {

            maxTimeText.setText(R.string.stat_no_data);
            minTimeText.setText(R.string.stat_no_data);

            maxValueText.setText(R.string.stat_no_data);
            maxRateText.setText(R.string.stat_no_data);
            minValueText.setText(R.string.stat_no_data);
            minRateText.setText(R.string.stat_no_data);
            return;
        }

        maxTimeText.setText(DateUtils.formatDateTime(maxData
                .getMeasureTime()));
        minTimeText.setText(DateUtils.formatDateTime(minData
                .getMeasureTime()));


        // Values are written as their string form, for example oxygen 98 shows as "98".
        maxValueText.setText(maxData.getOxygen().toString());
        maxRateText.setText(maxData.getRate().toString());

        minValueText.setText(minData.getOxygen().toString());
        minRateText.setText(minData.getRate().toString());


    }

    @Override
    public void showNoDataHint(TextView textView) {
        // The hint is built from the blood-oxygen label through the inherited noDataHint.
        textView.setText((noDataHint(R.string.blood_oxygen)));
    }

}
