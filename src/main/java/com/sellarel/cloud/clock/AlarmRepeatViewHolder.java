/*
 * Binds one weekday row of the repeat list: the label is taken from the every_week_list string
 * array at the row position, and the checkbox is checked when the stored state equals 1.
 */
package com.sellarel.cloud.clock;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;

public class AlarmRepeatViewHolder extends BaseViewHolder {

    public CheckBox repeatCheckBox;
    public TextView weekText;

    public Context context;

    public AlarmRepeatViewHolder(View view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void init(View view) {
        repeatCheckBox = (CheckBox) view.findViewById(R.id.cb_repeat);
        weekText = (TextView) view.findViewById(R.id.tv_alarm_week);
    }

    @Override
    public void fillFromItem(Object obj, Object position) {
        // obj must be an Integer and position an Integer index into the weeks array; for example,
        // state 1 at position 2 shows the third entry checked, while 0 or any other value leaves
        // it unchecked.
        Boolean repeatState = ((Integer) obj).intValue() == 1;
        String[] weeks = context.getResources().getStringArray(R.array.every_week_list);
        weekText.setText("" + weeks[(Integer) position]);
        repeatCheckBox.setChecked(repeatState);
    }
}
