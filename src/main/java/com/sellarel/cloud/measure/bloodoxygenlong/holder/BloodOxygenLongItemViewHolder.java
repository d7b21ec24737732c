/*
 * Fills one history row from a BloodOxygenLong record: the oxygen and pulse-rate ranges as
 * "min~max", the time of day, and a date label. The caller must pass an Integer in params, and
 * only the value 1 switches the oxygen text to the high-priority colour. The views are looked up
 * in init, and fillFromItem needs them to be set already.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.holder;


import com.sellarel.framework.util.DateUtils;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

public class BloodOxygenLongItemViewHolder extends BaseViewHolder {

    private TextView oxygenView;
    private TextView heartView;
    private TextView timeView;
    private TextView exampleTextView;
    private Context context;

    public BloodOxygenLongItemViewHolder(View convertView) {
        super(convertView);
        this.context = convertView.getContext();
    }

    @Override
    public void init(View contentView) {
        oxygenView = (TextView) contentView.findViewById(R.id.oxygen_history_list_child_oxygen);
        timeView = (TextView) contentView.findViewById(R.id.oxygen_history_list_child_time);
        heartView = (TextView) contentView.findViewById(R.id.oxygen_history_list_child_heart);
        exampleTextView = (TextView) contentView.findViewById(R.id.exmple_text);
    }

    @Override
    public void fillFromItem(Object item, Object params) {
        super.fillFromItem(item, params);
        // Unboxing throws if params is null or not an Integer.
        int oxygenDbRecordNumPlusOne = (Integer) params;

        if (oxygenDbRecordNumPlusOne == 1
                ) {
            oxygenView.setTextColor(context.getResources().getColor(R.color.font_history_high_priority_value));
        }

        BloodOxygenLong oxygen = (BloodOxygenLong) item;

        // For example, a minimum of 93 and a maximum of 98 show as "93~98".
        oxygenView.setText(oxygen.getOxygenMin() + "~" + oxygen.getOxygenMax());
        // The measure time is in seconds and becomes milliseconds for DateUtils. The long literal
        // 1000L keeps the product in long range even if the getter returns an int.
        timeView.setText(DateUtils.format(oxygen.getMeasureTime() * 1000L, DateUtils.TIME_PATTERN));
        exampleTextView.setText(DateFormatUtil.formatDate(oxygen.getMeasureTime()));
        heartView.setText(oxygen.getRateMin()+"~" + oxygen.getRateMax());

    }
}
