/*
 * Shows one blood pressure statistics page for the account in the base class. It supplies a
 * BloodPressureCache as the data source, the legend colors and names per state, the rule for which
 * states are abnormal, and a view with the highest and lowest readings. kpaUnit is set in
 * initLegends and read later in bindData to choose kPa or mmHg text.
 */
package com.sellarel.cloud.measure.bloodpressure;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.datacenter.statistics.BaseStatisticsFragment;
import com.sellarel.cloud.datacenter.statistics.StatisticsSource;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

public class BloodPressureStatisticsItemFragment extends BaseStatisticsFragment<BloodPressure, BloodPressureCache> {
    private TextView highTimeText;
    private TextView minTimeText;
    private TextView maxValueText;
    private TextView maxUnitText;
    private TextView maxRateText;
    private TextView maxRateUnitText;
    private TextView minValueText;
    private TextView minUnitText;
    private TextView minRateText;
    private TextView minRateUnitText;
    private View contentView;
    /**
     * Set only in initLegends; bindData reads it to choose kPa or mmHg values.
     */
    private boolean kpaUnit;

    @Override
    public BloodPressureCache createStatisticsSource() {
        return loadStatistics();
    }

    @Override
    public void initLegends() {
        Boolean temp = (Boolean) MeasureProxies.getSettingValue(DeviceSetting.BP_UNIT_SWITCH);
        kpaUnit = (temp != null && temp);
        String[] bp_state_color = getResources().getStringArray(R.array.bp_state_color);
        String[] bp_state = getResources().getStringArray(R.array.bp_state);
        for (int i = 0; i < bp_state_color.length; i++) {
            if (i >= 2) {
                colors.put(i + 2, Color.parseColor(bp_state_color[i]));
                names.put(i + 2, bp_state[i]);
            } else {
                colors.put(i + 1, Color.parseColor(bp_state_color[i]));
                names.put(i + 1, bp_state[i]);
            }
        }

        // 键值为血压状态值
        textColors.put(1, getResources().getColor(R.color.abnormal_color));
        // States 2 and 4 get the normal text color; 1, 5, 6 and 7 get the abnormal one. State 3
        // has no text color.
        textColors.put(2, getResources().getColor(R.color.normal_color));
        textColors.put(4, getResources().getColor(R.color.normal_color));
        textColors.put(5, getResources().getColor(R.color.abnormal_color));
        textColors.put(6, getResources().getColor(R.color.abnormal_color));
        textColors.put(7, getResources().getColor(R.color.abnormal_color));
    }

    public BloodPressureCache loadStatistics() {
        // Each call returns a new cache bound to the current account field.
        BloodPressureCache bpCache = new BloodPressureCache();
        bpCache.setAccountAttached(account);
        return bpCache;
    }

    @Override
    public boolean isAbnormal(int state) {
        // Only states 2, 3 and 4 count as normal; every other state, including 1 and 5 to 7, is
        // abnormal.
        return state != 2 && state != 3 && state != 4;
    }

    @Override
    public View createExtremeView() {
        // The layout and its text views are inflated once and reused, but every call binds the
        // data again. Both blood pressure sections are made visible.
        if (contentView == null) {
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_oxygen_or_ear_or_glu_statistical_item, null, false);
            contentView.findViewById(R.id.ll_bp_max).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.ll_bp_min).setVisibility(View.VISIBLE);

            highTimeText = (TextView) contentView.findViewById(R.id.statistical_hight_time);
            maxValueText = (TextView) contentView.findViewById(R.id.tv_stat_bp_max_value);
            maxUnitText = (TextView) contentView.findViewById(R.id.tv_stat_bp_max_unit);
            maxRateText = (TextView) contentView.findViewById(R.id.tv_stat_bp_max_rate);
            maxRateUnitText = (TextView) contentView.findViewById(R.id.tv_stat_bp_max_tate_unit);

            minTimeText = (TextView) contentView.findViewById(R.id.statistical_low_time);
            minValueText = (TextView) contentView.findViewById(R.id.tv_stat_bp_min_value);
            minUnitText = (TextView) contentView.findViewById(R.id.tv_stat_bp_min_unit);
            minRateText = (TextView) contentView.findViewById(R.id.tv_stat_bp_min_rate);
            minRateUnitText = (TextView) contentView.findViewById(R.id.tv_stat_bp_min_tate_unit);

        }
        bindData();
        return contentView;
    }

    private void bindData() {

        // With no maximum record or no time on it, every value and time text shows "no data" and
        // the unit texts stay as they were. Otherwise minData is assumed to be present too.
        if (maxData == null || maxData.getMeasureTime() == null) {
            highTimeText.setText(R.string.stat_no_data);
            minTimeText.setText(R.string.stat_no_data);
            maxValueText.setText(R.string.stat_no_data);
            maxRateText.setText(R.string.stat_no_data);
            minValueText.setText(R.string.stat_no_data);
            minRateText.setText(R.string.stat_no_data);
            return;
        }
        highTimeText.setText(DateUtils.formatDateTime(maxData.getMeasureTime().longValue()));
        minTimeText.setText(DateUtils.formatDateTime(minData.getMeasureTime().longValue()));
        // kPa passes the kPa values to the section format; mmHg passes intValue of high and low,
        // which truncates, so 120.6 shows as 120.
        if (kpaUnit) {
            maxValueText.setText(getString(R.string.bp_value_section, maxData.getHighKPA(), maxData.getLowKPA()));
            maxUnitText.setText(maxData.getPressureUnit(kpaUnit));
            maxRateText.setText(maxData.getRate() + "");
            maxRateUnitText.setText(R.string.heart_rate_unit);
            minValueText.setText(getString(R.string.bp_value_section, minData.getHighKPA(), minData.getLowKPA()));
            minUnitText.setText(minData.getPressureUnit(kpaUnit));
            minRateText.setText(minData.getRate() + "");
            minRateUnitText.setText(R.string.heart_rate_unit);
        } else {
            maxValueText.setText(getString(R.string.bp_value_section, maxData.getHigh().intValue(), maxData.getLow().intValue()));
            maxUnitText.setText(maxData.getPressureUnit(kpaUnit));
            maxRateText.setText(maxData.getRate() + "");
            maxRateUnitText.setText(R.string.heart_rate_unit);
            minValueText.setText(getString(R.string.bp_value_section, minData.getHigh().intValue(), minData.getLow().intValue()));
            minUnitText.setText(minData.getPressureUnit(kpaUnit));
            minRateText.setText(minData.getRate() + "");
            minRateUnitText.setText(R.string.heart_rate_unit);
        }

    }

    @Override
    public void showNoDataHint(TextView textView) {
        // The no-data hint is built from the blood pressure name string.
        textView.setText(noDataHint(R.string.blood_pressure));
    }

}
