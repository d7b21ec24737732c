/*
 * Binds one blood pressure record to a row of the paged record list: pressure pair with unit,
 * pulse rate, measure time, labels and a state icon chosen from the abnormal flag. The unit
 * follows the BP_UNIT_SWITCH setting, with mmHg when that setting is missing. Rows whose record
 * has a contact person are not clickable; all others open the single-record detail through the BP
 * module by the record's UID.
 */
package com.sellarel.cloud.measure.bloodpressure.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

public class BloodPressureRecordHolder extends BaseViewHolder {

    /* 变量 */
    public TextView primaryValueView;// 第一排数值（血压/血氧值）
    public TextView secondaryValueView;// 第二排数值（脉率/血糖值/temp）
    public TextView measureTimeView;
    public TextView typeView;
    public TextView unit1View;
    public TextView unit2View;
    public TextView unitEn1View;
    public TextView unitEn2View;
    // 异常状态-图标
    private ImageView resultIconView;
    /* 环境参数 */
    private Context context;
    /**
     * Kept so each fillFromItem can set or clear the row's click listener.
     */
    private View itemView;

    public BloodPressureRecordHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
    }

    /**
     * @param itemView 实际是convertView
     */
    @Override
    public void init(View itemView) {
        primaryValueView = (TextView) itemView.findViewById(R.id.tv_value_1);
        secondaryValueView = (TextView) itemView.findViewById(R.id.tv_value_2);
        measureTimeView = (TextView) itemView.findViewById(R.id.tv_measure_time);
        typeView = (TextView) itemView.findViewById(R.id.tv_measure_type);
        unit1View = (TextView) itemView.findViewById(R.id.tv_unit_1);
        unit2View = (TextView) itemView.findViewById(R.id.tv_unit_2);
        unitEn1View = (TextView) itemView.findViewById(R.id.tv_unit_en_1);
        unitEn2View = (TextView) itemView.findViewById(R.id.tv_unit_en_2);

        resultIconView = (ImageView) itemView.findViewById(R.id.iv_result_icon);
    }

    @Override
    public void fillFromItem(final Object item) {
        // Final so the click listener created below can capture the record.
        final BloodPressure bp = (BloodPressure) item;
        boolean isKPA = false;
        // A missing setting means mmHg.
        if (MeasureProxies.getSettingValue(DeviceSetting.BP_UNIT_SWITCH) != null) {
            isKPA = (boolean) MeasureProxies.getSettingValue(DeviceSetting.BP_UNIT_SWITCH);
        }

        // Both branches join the values with "/"; kPa floats print with a decimal, such as
        // 16.0/10.5, while mmHg ints drop the fraction, so 120.9 shows as 120.
        if (isKPA) {
            float high = bp.getHighKPA();
            float low = bp.getLowKPA();
            primaryValueView.setText(high + "/" + low);
        } else {
            int high = bp.getHigh().intValue();
            int low = bp.getLow().intValue();
            primaryValueView.setText(high + "/" + low);
        }
        unitEn1View.setText(bp.getPressureUnit(isKPA));

        // The icon comes from a shared mapping of device type and abnormal value, not from colours
        // set here.
        resultIconView.setImageResource(MeasureProxies.getRecordStateResourceId(MeasureDevice2.BP,
                bp.getAbnormal()));
        secondaryValueView.setText(bp.getRate() + "");
        typeView.setText(context.getString(R.string.blood_pressure));
        measureTimeView
                .setText(DateUtils.formatDateTime(bp.getMeasureTime().longValue()));
        unit1View.setText(context.getString(R.string.systolic_pressure)
                + "/" + context.getString(R.string.diastolic_pressure));
        unit2View.setText(context.getString(R.string.heart_rate));
        unitEn2View.setText(context.getString(R.string.heart_rate_unit));

        // The listener is cleared, not just left unset, because a recycled row may still hold a
        // listener from an earlier record.
        if (bp.getBelongContactPerson() != null) {
            itemView.setOnClickListener(null);
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //提供获取Item详情的接口调用
                    ModuleManager.getInstance()
                            .getCurrentModule(MeasureDevice2.BP)
                            .toSingleDetail(context, bp.getMeasureUID(), false);
                }
            });
        }
    }

}
