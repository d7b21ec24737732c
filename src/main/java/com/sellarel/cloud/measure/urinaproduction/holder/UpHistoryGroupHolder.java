/*
 * Binds a group row of the nested history list from the UrinaryProduction that keys the group. The
 * row shows a label built from part of the record's measure UID, its value, and an expand/collapse
 * arrow.
 */
package com.sellarel.cloud.measure.urinaproduction.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

public class UpHistoryGroupHolder {
    // 日期和尿量数值
    private TextView dateView, valueView;
    // 展开状态显示图标（展开/关闭）
    private ImageView orientationView;

    private Context context;

    public UpHistoryGroupHolder(View convertView) {
        context = convertView.getContext();
        bindViews(convertView);
    }

    private void bindViews(View convertView) {
        dateView = (TextView) convertView
                .findViewById(R.id.tv_up_history_list_child_date);
        valueView = (TextView) convertView
                .findViewById(R.id.tv_up_history_value);
        orientationView = (ImageView) convertView
                .findViewById(R.id.iv_up_history_list_orientation);
    }

    public void bind(Object model, boolean isExpanded) {
        UrinaryProduction data = (UrinaryProduction) model;
        // Takes the characters at indexes 6 and 7 of the measure UID and formats them into the
        // up_day string. A UID shorter than 8 characters throws a StringIndexOutOfBoundsException.
        dateView.setText(context.getString(R.string.up_day, data.getMeasureUID().substring(6, 8)));
        valueView.setText(data.getUrinaryProduction() + "");
        // Both branches set the arrow, so a recycled row always matches its current expansion
        // state.
        if (isExpanded) {
            orientationView.setBackgroundResource(R.drawable.group_ic_pullup);
        } else {
            orientationView.setBackgroundResource(R.drawable.group_ic_pulldown);
        }
    }
}
