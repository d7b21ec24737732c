/*
 * Row holder, marked deprecated, that shows one measurement's time and value. The format depends
 * on the record's concrete type: blood oxygen as a percentage, blood pressure as high/low with a
 * unit, ear temperature in ℃ and blood sugar in mmol/L. init finds the two text views, and
 * fillFromItem fills them for each item.
 */
package com.sellarel.cloud.measure;

import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

@Deprecated
public class RecentExceptionHolder extends BaseViewHolder {

    private TextView timeView;
    private TextView valueView;

    private boolean bpUnitSwitch;

    public RecentExceptionHolder(View root) {
        super(root);
        // The pressure unit setting is read once per holder. A null setting counts as false, and a
        // holder already built does not see a later change of the setting.
        bpUnitSwitch = MeasureProxies.getSettingValue(DeviceSetting.BP_UNIT_SWITCH) != null && (Boolean) MeasureProxies.getSettingValue(DeviceSetting.BP_UNIT_SWITCH);
    }

    @Override
    public void init(View root) {
        timeView = (TextView) root.findViewById(R.id.recent_exception_measure_data_time);
        valueView = (TextView) root.findViewById(R.id.recent_exception_measure_data_value);
    }

    @Override
    public void fillFromItem(Object item) {
        super.fillFromItem(item);
        // An item that is not a BaseMeasureData makes this cast throw ClassCastException. A
        // BaseMeasureData of any other type leaves both views with the text they already had.
        BaseMeasureData measureData = (BaseMeasureData) item;
        if (measureData instanceof BloodOxygen) {
            BloodOxygen bloodOxygen = (BloodOxygen) measureData;
            String time = DateUtils.formatDateTime(bloodOxygen.getMeasureTime());
            timeView.setText(time);
            valueView.setText(bloodOxygen.getOxygen() + "%");
        } else if (measureData instanceof BloodPressure) {
            BloodPressure bloodPressure = (BloodPressure) measureData;
            String time = DateUtils.formatDateTime(bloodPressure.getMeasureTime());
            timeView.setText(time);
            // With the switch on, the float KPA values are shown as they come. With it off, high
            // and low go through intValue(), so a reading of 120 over 80 is shown as "120/80".
            if (bpUnitSwitch) {
                float high = bloodPressure.getHighKPA();
                float low = bloodPressure.getLowKPA();
                valueView.setText(high + "/" + low);
            } else {
                int high = bloodPressure.getHigh().intValue();
                int low = bloodPressure.getLow().intValue();
                valueView.setText(high + "/" + low);
            }
            // The unit text is chosen by the same bpUnitSwitch as the numbers above, so the two
            // stay consistent.
            valueView.append(bloodPressure.getPressureUnit(bpUnitSwitch));
        } else if (measureData instanceof EarTemperature) {
            EarTemperature earTemperature = (EarTemperature) measureData;
            String time = DateUtils.formatDateTime(earTemperature.getMeasureTime());
            timeView.setText(time);
            valueView.setText(earTemperature.getTemperatureDisplay() + "℃");
        } else if (measureData instanceof BloodSugar) {
            BloodSugar bloodSugar = (BloodSugar) measureData;
            String time = DateUtils.formatDateTime(bloodSugar.getMeasureTime());
            timeView.setText(time);
            valueView.setText(bloodSugar.getSugarDisplay() + "mmol/L");
        }
    }

}
