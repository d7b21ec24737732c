/*
 * Binds one month header row of the history list from a MeasureStatistical. It shows the month
 * label, the count text, the range between the month's start and end strings, and an arrow icon
 * that reflects whether the group is expanded. Views are looked up once when the holder is built
 * and reused on every bind.
 */
package com.sellarel.cloud.measure.urinaproduction.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class MeasureMonthGroupHolder {

    private TextView monthView, sumDaysView, monthAllDayView;
    private ImageView orientationView;
    private Context context;

    public MeasureMonthGroupHolder(View convertView) {
        bindViews(convertView);
    }

    private void bindViews(View convertView) {
        // The view's own context is kept so that bind can format string resources with it.
        context = convertView.getContext();
        monthView = (TextView) convertView
                .findViewById(R.id.tv_up_history_list_month);
        sumDaysView = (TextView) convertView
                .findViewById(R.id.tv_up_history_list_sum_day);
        monthAllDayView = (TextView) convertView
                .findViewById(R.id.tv_up_history_list_month_all_day);
        orientationView = (ImageView) convertView
                .findViewById(R.id.iv_up_history_list_orientation);
    }

    public void bind(Object dayGroup, boolean isExpanded) {
        // The argument must be a MeasureStatistical; anything else throws a ClassCastException
        // here.
        MeasureStatistical measureStatistical = (MeasureStatistical) dayGroup;
        monthView.setText(context.getString(R.string.how_month,
                measureStatistical.getMeasureMonth()));
        sumDaysView.setText(measureStatistical.getMeasureSumTimes());
        String start = measureStatistical.getMeasureMonthStart();
        String end = measureStatistical.getMeasureMonthEnd();

        monthAllDayView.setText(DateFormatUtil.formatRange(start, end));
        // Expanded groups show the pull-up arrow and collapsed ones the pull-down arrow. Both
        // branches set the icon, so a recycled header never keeps a stale arrow.
        if (isExpanded) {
            orientationView.setBackgroundResource(R.drawable.group_ic_pullup);
        } else {
            orientationView.setBackgroundResource(R.drawable.group_ic_pulldown);
        }
    }
}
