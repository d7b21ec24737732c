/*
 * Binds one month's measurement statistics row of a history list. init looks up the month label,
 * the total count, the exception count, the date range text and the expand arrow. fillFromItem
 * then writes a MeasureStatistical and the group's expanded flag into those views.
 */
package com.sellarel.cloud.measure.urinalysis.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

/**
 * @description 每月统计的ViewHolder
 */

public class MonthStatisticsViewHolder extends BaseViewHolder {

    private TextView monthText;
    private TextView sumTimesText;
    private TextView errorTimesText;
    private TextView monthStartText;
    private ImageView orientationIcon;

    public MonthStatisticsViewHolder(View view) {
        super(view);
    }

    @Override
    public void init(View view) {

        monthText = (TextView) view.findViewById(R.id.pressure_history_list_month);
        sumTimesText = (TextView) view.findViewById(R.id.uls_history_list_sum_times);
        errorTimesText = (TextView) view.findViewById(R.id.pressure_history_list_error_times);
        monthStartText = (TextView) view.findViewById(R.id.pressure_history_list_month_start);
        orientationIcon = (ImageView) view.findViewById(R.id.pressure_history_list_orientation);
    }

    @Override
    public void fillFromItem(Object item, Object extra) {
        super.fillFromItem(item, extra);

        // extra carries the group's expanded state and must be a non-null Boolean, since the cast
        // unboxes it; item must be a MeasureStatistical.
        final boolean isExpanded = (Boolean) extra;
        final MeasureStatistical statistical = (MeasureStatistical) item;

        String sumTimes = statistical.getMeasureSumTimes();
        sumTimesText.setText(DateUtils.formatCount(sumTimes));

        monthText.setText(statistical.getMeasureMonth());

        String errorTimes = statistical.getMeasureExceptionTimes();
        errorTimesText.setText(DateUtils.formatCount(errorTimes));

        // The month's start and end values are combined into a single range text by
        // DateFormatUtil.
        monthStartText.setText(DateFormatUtil.formatRange(statistical.getMeasureMonthStart(), statistical.getMeasureMonthEnd()));

        // An expanded group shows the pull-up arrow and a collapsed one the pull-down arrow; both
        // branches set the view's background, not its image.
        if (isExpanded) {
            orientationIcon.setBackgroundResource(R.drawable.group_ic_pullup);
        } else {
            orientationIcon.setBackgroundResource(R.drawable.group_ic_pulldown);
        }
    }
}
