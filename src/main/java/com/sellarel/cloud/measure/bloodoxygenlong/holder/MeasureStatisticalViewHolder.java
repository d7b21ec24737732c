/*
 * Fills a monthly group header in the history list from a MeasureStatistical: the month label, the
 * formatted measurement count, a date range built from the month's start and end strings, and an
 * arrow showing whether the group is open. The caller passes the open state as a Boolean in
 * params. The views are looked up in init before any fill.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.holder;


import com.sellarel.framework.util.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class MeasureStatisticalViewHolder extends BaseViewHolder {
    private TextView monthView;
    private TextView sumTimesView;
    private TextView monthStartView;
    private TextView monthEndView;
    private ImageView orientationView;

    public MeasureStatisticalViewHolder(View convertView) {
        super(convertView);
    }

    @Override
    public void init(View contentView) {
        monthView = (TextView) contentView
                .findViewById(R.id.oxygen_history_list_month);
        sumTimesView = (TextView) contentView
                .findViewById(R.id.oxygen_history_list_sum_times);
        monthStartView = (TextView) contentView
                .findViewById(R.id.oxygen_history_list_month_start);
        monthEndView = (TextView) contentView
                .findViewById(R.id.oxygen_history_list_month_end);
        orientationView = (ImageView) contentView
                .findViewById(R.id.oxygen_history_list_orientation);
    }

    @Override
    public void fillFromItem(Object item, Object params) {
        super.fillFromItem(item, params);
        // Unboxing throws if params is null or not a Boolean.
        boolean isExtend = (Boolean) params;
        MeasureStatistical oxygenCount = (MeasureStatistical) item;
        String monthSum = oxygenCount.getMeasureSumTimes();
        // The count comes as a string and is formatted by DateUtils.formatCount.
        sumTimesView.setText(DateUtils.formatCount(monthSum));
        String monthStartString = oxygenCount.getMeasureMonthStart();
        String monthEndString = oxygenCount.getMeasureMonthEnd();
        String monthString = oxygenCount.getMeasureMonth();
        monthView.setText(monthString);

        // Both bounds go into one range string, shown in the start view.
        monthStartView
                .setText(DateFormatUtil.formatRange(
                        monthStartString, monthEndString));

        // An open group shows the pull-up arrow and a closed group shows the pull-down arrow. Both
        // branches set the background, so a reused view never keeps the wrong arrow.
        if (isExtend) {
            orientationView.setBackgroundResource(R.drawable.group_ic_pullup);
        } else {
            orientationView.setBackgroundResource(R.drawable.group_ic_pulldown);
        }
    }
}
