/*
 * Binds a monthly statistics group header. fillFromItem shows the month, the measure count, the
 * month's start and end labels, and an arrow whose drawable follows whether the group is expanded.
 */
package com.sellarel.cloud.measure.fetalmovement.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class MeasureStatisticalHolder extends BaseViewHolder {

    private TextView monthStartView;
    private TextView monthEndView;
    private TextView sumTimesView;
    private TextView monthView;

    private ImageView orientationView;


    public MeasureStatisticalHolder(View view) {
        super(view);

    }

    @Override
    public void init(View view) {
        monthView = (TextView) view.findViewById(R.id.tv_fhr_history_list_month);
        sumTimesView = (TextView) view.findViewById(R.id.tv_fhr_history_list_sum_times);
        monthStartView = (TextView) view.findViewById(R.id.tv_fhr_history_list_month_start);
        monthEndView = (TextView) view.findViewById(R.id.tv_fhr_history_list_month_end);

        orientationView = (ImageView) view.findViewById(R.id.tv_fhr_history_list_orientation);


    }

    @Override
    public void fillFromItem(Object item, Object flag) {
        super.fillFromItem(item, flag);
        // flag must be a non-null Boolean telling whether the group is open; a null throws
        // NullPointerException when unboxed, and any other type throws ClassCastException.
        boolean isOpen = (Boolean) flag;
        MeasureStatistical statistical = (MeasureStatistical) item;
        String sumTime=statistical.getMeasureSumTimes();
        // A one-character count gets a leading zero, so "7" shows as "07"; null and longer values
        // are passed to the view unchanged.
        if(sumTime!=null&&sumTime.length()==1){
            sumTimesView.setText("0"+sumTime);
        }else{
            sumTimesView.setText(sumTime);
        }

        monthView.setText(statistical.getMeasureMonth());

        statistical.getMeasureExceptionTimes();

        monthStartView.setText(statistical.getMeasureMonthStart());
        monthEndView.setText(statistical.getMeasureMonthEnd());

        // Open groups show the pull-up arrow and closed groups the pull-down arrow, set as the
        // view background.
        if (isOpen) {
            orientationView.setBackgroundResource(R.drawable.group_ic_pullup);
        } else {
            orientationView.setBackgroundResource(R.drawable.group_ic_pulldown);
        }
    }

}
