/*
 * Binds one measurement Record to a child row of the ECG history list: day of month, a
 * start-to-end time range, event and self-reported discomfort counts, and a full-data icon. The
 * child views are set in init, which must run before fillFromItem uses them. Counts switch between
 * a neutral colour and a red one depending on the record's values.
 */
package com.sellarel.cloud.measure.electrocardiogram.adapter;


import com.sellarel.framework.util.DateUtils;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Record;

import java.util.Date;

/**
 * 心电测量历史的Fragment中，子ListItem的Holder
 */
public class EcgHistoryChildHolder extends BaseViewHolder {
    private final static String logTag = null;
    private Context context;
    private TextView dateView;
    private TextView feelTimesView;
    private TextView eventTimesView;
    private TextView timeView;
    private ImageView fullDataFlagView;

    /**
     * Keeps the view's context for colours and string formatting.
     */
    public EcgHistoryChildHolder(View view) {
        super(view);
        context = view.getContext();
    }


    @Override
    public void init(View root) {
        dateView = (TextView) root.findViewById(R.id.ecg_history_list_child_date);
        timeView = (TextView) root.findViewById(R.id.ecg_history_list_child_time);
        eventTimesView = (TextView) root.findViewById(R.id.ecg_history_list_child_ecg);
        feelTimesView = (TextView) root.findViewById(R.id.ecg_history_list_child_heart);
        fullDataFlagView = (ImageView) root.findViewById(R.id.iv_all_data_flag);
    }

    @Override
    public void fillFromItem(Object item, Object extra) {
        super.fillFromItem(item, extra);
        Record record = (Record) item;
        // Measure time is in seconds and is scaled to milliseconds for Date, e.g. 1000 becomes
        // 1000000.
        long scoutTime = record.getMeasureTime() * 1000L;
        // The longer of the two durations, each cast to int seconds, sets where the range ends.
        int validRecordTime = Math.max((int) record.getRecordDuration(), (int) record.getDuration());
        Date measureTime = new Date(scoutTime);
        String dateText = DateFormatUtil.formatDate(measureTime);
        String startTimeText = DateUtils.formatDateTime(record.getMeasureTime());
        // The end goes back to seconds for formatDateTime: start 1000 s plus 60 s gives (1000000 +
        // 60000) / 1000 = 1060.
        String endTimeText = DateUtils.formatDateTime((scoutTime + validRecordTime * 1000) / 1000);
        Log.v(logTag, "record = " + record.getMeasureUID() + ",display time " + startTimeText + "duration" + validRecordTime * 1000 + "obj=" + record);
        // Only the second "/"-separated part of the formatted date is shown, followed by the day
        // character, so formatDate must yield at least one "/".
        dateView.setText(dateText.split("/")[1] + "日");
        // A zero duration leaves the range with an empty end text.
        endTimeText = (validRecordTime == 0 ? "" : endTimeText);
        timeView.setText(context.getString(R.string.value_section, startTimeText, endTimeText));
        eventTimesView.setText(String.valueOf(record.getEventTimes()));
        if (record.getFeelTimes() == 0) {
            //没有自感不适，使用普通颜色显示0
            feelTimesView.setTextColor(context.getResources().getColor(R.color.shadow_dark));
            feelTimesView.setText("0");
        } else {
            //有自感不适，使用红色显示次数
            feelTimesView.setTextColor(context.getResources().getColor(R.color.font_abnormal_red));
            feelTimesView.setText(String.valueOf(record.getFeelTimes()));
        }
        // The colour follows the badly-event count, while the number shown is the event count.
        if (record.getBadlyEvents() == 0) {
            eventTimesView.setTextColor(context.getResources().getColor(R.color.shadow_dark));
        } else {
            eventTimesView.setTextColor(context.getResources().getColor(R.color.font_abnormal_red));
        }
        eventTimesView.setText(String.valueOf(record.getEventTimes()));
        // A flag of 0 picks the first icon; any other value picks the second.
        if (record.getFulldataFlag() == 0) {
            fullDataFlagView.setImageResource(R.drawable.ecg_liebiao_wsch);
        } else {
            fullDataFlagView.setImageResource(R.drawable.ecg_liebiao_ysc);
        }
    }
}
