/*
 * Binds one fetal-movement record to a child row of the history list. init looks up the row's text
 * views and hides the gestation-day view. fillFromItem then writes the date from DateFormatUtil,
 * the date-time from DateUtils, the unit and the average count, with a null average shown as 0.
 */
package com.sellarel.cloud.measure.fetalmovement.holder;


import com.sellarel.framework.util.DateUtils;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

public class FetalMovementChildHolder extends BaseViewHolder {

    private TextView numView;
    private TextView timeView;
    private TextView unitView; //单位
    private TextView dateView;
    private TextView gestDayView; //孕天数

    public FetalMovementChildHolder(View view) {
        super(view);
        context = view.getContext();
    }

    private Context context;

    @Override
    public void init(View view) {

        numView = (TextView) view.findViewById(R.id.tv_fhr_history_list_child_num);
        timeView = (TextView) view.findViewById(R.id.tv_fhr_history_list_child_time);
        unitView = (TextView) view.findViewById(R.id.tv_fhr_history_list_child_unit);
        dateView = (TextView) view.findViewById(R.id.tv_fhr_history_list_child_date);
        gestDayView = (TextView) view.findViewById(R.id.tv_gest_day);
        // Nothing in this holder makes the gestation-day view visible again, so these rows never
        // show it.
        gestDayView.setVisibility(View.GONE);

    }

    @Override
    public void fillFromItem(Object item, Object object) {
        super.fillFromItem(item, object);

        // item must be a FetalMovement, otherwise the cast throws ClassCastException; the second
        // argument is only passed to the superclass.
        FetalMovement fm= (FetalMovement) item;
        dateView.setText(DateFormatUtil.formatDate(fm.getMeasureTime()));
        timeView.setText(DateUtils.formatDateTime(fm.getMeasureTime()));
        unitView.setText(R.string.fetal_move_unit);    // 单位：“次”
        // A record with no average shows 0, as the item holder does.
        numView.setText("" + (fm.getAvgFetal() == null ? 0 : (int)Math.rint((fm.getAvgFetal()) )));

        AccountProxy.getInstance().getCurrentAccount().getPrebornday();

    }

}
