/*
 * Binds one urinalysis record row. The constructor looks up the date, time, state label and arrow
 * views, and keeps the view's Context, which bind later needs to resolve colors. bind then writes
 * a Urinalysis record and the row's expanded state into those views.
 */
package com.sellarel.cloud.measure.urinalysis.view;


import com.sellarel.framework.util.DateUtils;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

/**
 * @description 尿分析子项ViewHolder
 */

public class UrinalysisChildViewHolder {

    private Context context;

    private TextView dateText;
    private TextView timeText;
    private TextView normalText;
    private ImageView arrowIcon;

    public UrinalysisChildViewHolder(View view) {
        initViews(view);
        context = view.getContext();
    }

    private void initViews(View view) {
        dateText = (TextView) view.findViewById(R.id.uls_history_list_child_date);
        timeText = (TextView) view.findViewById(R.id.uls_history_list_child_time);
        normalText = (TextView) view.findViewById(R.id.tv_uls_normal);
        arrowIcon = (ImageView) view.findViewById(R.id.iv_selector);
    }


    public void bind(Object item, boolean isExpanded) {

        // item must be a Urinalysis; any other type throws ClassCastException here.
        final Urinalysis urinalysis = (Urinalysis) item;

        // An unhealthy record gets the abnormal label in the red abnormal color, and a healthy one
        // gets the normal label in the history value color.
        if (!urinalysis.isHealthState()) {
            normalText.setText("异常");
            normalText.setTextColor(context.getResources().getColor(R.color.font_abnormal_red));
        } else {
            normalText.setText("正常");
            normalText.setTextColor(context.getResources().getColor(R.color.font_history_high_priority_value));
        }

        // Both texts come from the same measure time: one is formatted as the day, the other as
        // date and time.
        dateText.setText(DateUtils.formatDay(urinalysis.getMeasureTime()));
        timeText.setText(DateUtils.formatDateTime(urinalysis.getMeasureTime()));

        if (isExpanded) {
            arrowIcon.setImageResource(R.drawable.group_ic_pullup);
        } else {
            arrowIcon.setImageResource(R.drawable.group_ic_pulldown);
        }
    }
}
