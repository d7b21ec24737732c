/*
 * Binds one monthly summary to a group row of the expandable history list: month name, total and
 * abnormal counts, date range and an expand arrow. fillFromItem takes the MeasureStatistical and
 * the group's expanded flag from the adapter. The counts arrive as strings and go through
 * DateUtils.formatCount before display.
 */
package com.sellarel.cloud.measure.bloodpressure.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class BloodPressureGroupHolder extends BaseViewHolder {

    /* 变量 */
    private TextView monthView; // 月份名称
    // 本月所有测量次数，包括异常与正常值
    private TextView sumTimesView;
    // 本月异常测量次数
    private TextView errorTimesView;

    private TextView monthRangeView; // 月份的时间范围

    // 三角标号
    private ImageView orientationView;

    public BloodPressureGroupHolder(View itemView) {
        super(itemView);
    }

    /**
     * @param itemView 实际是convertView
     */
    @Override
    public void init(View itemView) {
        monthView = (TextView) itemView.findViewById(R.id.pressure_history_list_month);
        sumTimesView = (TextView) itemView.findViewById(R.id.pressure_history_list_sum_times);
        errorTimesView = (TextView) itemView.findViewById(R.id.pressure_history_list_error_times);
        monthRangeView = (TextView) itemView.findViewById(R.id.pressure_history_list_month_start);
        orientationView = (ImageView) itemView.findViewById(R.id.pressure_history_list_orientation);
    }

    @Override
    public void fillFromItem(Object item1, Object item2) {
        super.fillFromItem(item1, item2);
        // Unboxing throws unless item2 is a Boolean, which the adapter's isExpanded supplies.
        boolean isExpanded = (boolean) item2;
        MeasureStatistical group = (MeasureStatistical) item1;
        // The total counts both normal and abnormal readings; the abnormal count alone follows
        // below.
        String times = group.getMeasureSumTimes();
        sumTimesView.setText(DateUtils.formatCount(times));
        monthView.setText(group.getMeasureMonth());
        String errorTimes = group.getMeasureExceptionTimes();
        errorTimesView.setText(DateUtils.formatCount(errorTimes));

        // 日期区间
        monthRangeView.setText(DateFormatUtil.formatRange(group.getMeasureMonthStart(),
                group.getMeasureMonthEnd()));

        // 改变列表的状态
        if (isExpanded) {
            orientationView
                    .setBackgroundResource(R.drawable.group_ic_pullup);
        } else {
            orientationView
                    .setBackgroundResource(R.drawable.group_ic_pulldown);
        }
    }
}
