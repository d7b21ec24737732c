/*
 * Binds one blood pressure record to a child row of the expandable history list: pressure pair,
 * unit, date, time and pulse rate. fillFromItem takes the record plus the child type from the
 * adapter, where 1 means abnormal and turns the pressure text red. The pressure unit follows the
 * BP_UNIT_SWITCH setting, with mmHg when that setting is missing.
 */
package com.sellarel.cloud.measure.bloodpressure.holder;


import com.sellarel.framework.util.DateUtils;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

public class BloodPressureChildHolder extends BaseViewHolder {

    /* 变量 */
    private TextView pressureView; // 舒张/收缩
    private TextView pressureUnitView;// 测量单位KPA/mmHg
    private TextView heartView; // 脉率
    private TextView timeView; // 时间 eg：22:39
    private TextView dateView; // 日期 eg:12/11
    /* 环境变量 */
    private Context context;

    public BloodPressureChildHolder(View itemView) {
        super(itemView);
        // Taken from the row's own view; later used for colours, the format string and the unit
        // text.
        context = itemView.getContext();
    }

    /**
     * @param itemView 实际是convertView
     */
    @Override
    public void init(View itemView) {
        // The id lookups here depend on the fragment_pressure_history_list_child_item layout that
        // the adapter inflates.
        pressureView = (TextView) itemView.findViewById(R.id.pressure_history_list_child_pressure);
        pressureUnitView = (TextView) itemView.findViewById(R.id.pressure_history_list_child_pressure_unit);
        timeView = (TextView) itemView.findViewById(R.id.pressure_history_list_child_time);
        dateView = (TextView) itemView.findViewById(R.id.pressure_history_list_child_date);
        heartView = (TextView) itemView.findViewById(R.id.pressure_history_list_child_heart);
    }

    @Override
    public void fillFromItem(Object item1, Object item2) {
        super.fillFromItem(item1, item2);
        BloodPressure bp = (BloodPressure) item1;
        boolean isKPA = false;
        // A missing setting leaves isKPA false, so mmHg is the default; the value is read a second
        // time for the cast.
        if (MeasureProxies.getSettingValue(DeviceSetting.BP_UNIT_SWITCH) != null) {
            isKPA = (boolean) MeasureProxies.getSettingValue(DeviceSetting.BP_UNIT_SWITCH);
        }

        // 只有是异常状态下，只有pressure才需要加色
        int healthState = (int) item2;
        // Only the abnormal type sets a colour; type 0 leaves the text colour as it already is.
        if (healthState == 1)
            pressureView.setTextColor(context.getResources().getColor(R.color.font_abnormal_red));

        // kPa values stay floats, while mmHg values are cut to ints, so 120.9 shows as 120; both
        // go through the same bp_value_section format with systolic first.
        if (isKPA) {
            float high = bp.getHighKPA();
            float low = bp.getLowKPA();
            pressureView.setText(context.getString(R.string.bp_value_section,
                    high, low));
        } else {
            int high = bp.getHigh().intValue();
            int low = bp.getLow().intValue();
            pressureView.setText(context.getString(R.string.bp_value_section,
                    high,
                    low));
        }
        pressureUnitView.setText(bp.getPressureUnit(isKPA));
        dateView.setText(DateFormatUtil.formatDate(bp.getMeasureTime().longValue()));
        // measureTime is treated as seconds here: multiplying by 1000 gives DateUtils
        // milliseconds, so 1,000 becomes 1,000,000.
        timeView.setText(DateUtils.format(bp.getMeasureTime().longValue() * 1000L, DateUtils.TIME_PATTERN));
        // The pulse rate is shown unformatted, with no unit.
        heartView.setText(String.valueOf(bp.getRate()));
    }
}
