/*
 * Builds the share-dialog page for a monthly blood-oxygen report and sends it as a chat message.
 * prepareData loads the ReportEntity kept in TemporaryData or a fixed empty-state text. getView
 * fills the monthly card with the month's total and abnormal counts and its date. onTaskCompleted
 * asks for a share URL keyed by the year-month, and show sends the title, description, URL and
 * time as JSON. show reads views and a timestamp that getView sets only when a report exists, so
 * the calls must come in that order.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.session2.MessageController;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血氧月报页面
 */
public class BloodOxygenMonthlyPage extends CloudShareDialogPage {

    private Context context;
    private ReportEntity report;
    private TextView titleView;
    private TextView unitView;
    private TextView valueView;
    private TextView measureTimeView;
    private String emptyMessage;
    /**
     * Holds the parsed year-month in milliseconds once getView has run; it is 0 before that.
     */
    private long timestamp;

    public BloodOxygenMonthlyPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View view;
        if (report != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_monthly, null);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            unitView = (TextView) view.findViewById(R.id.tv_unit_1);
            valueView = (TextView) view.findViewById(R.id.tv_value_1);
            measureTimeView = (TextView) view.findViewById(R.id.tv_measure_time);
            // Here timestamp keeps the parsed date in milliseconds. It is formatted as-is and
            // later sent as "time", in seconds, by show.
            timestamp = DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN).getTime();

            titleView.setText(R.string.blood_oxygen_monthly);
            unitView.setText(R.string.month_statistics);
            // month_frequency is filled through String.format with the total count first and the
            // abnormal count second, e.g. 12 and 3 fill the first and second placeholders.
            valueView.setText(String.format(context.getResources().getString(R.string.month_frequency), Integer.valueOf(report.totalCounts), Integer.valueOf(report.abnormalCounts)));
            // The millisecond value is formatted directly, with no scaling.
            String date = DateUtils.format(timestamp, DateUtils.DATE_TIME_PATTERN);
            measureTimeView.setText(date + "");
        } else {
            TextView tv = new TextView(mContext);
            view = tv;
            tv.setText(emptyMessage);
        }
        return view;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            // This empty text is a fixed resource, not one built from no_acquire_data.
            emptyMessage = context.getResources().getString(R.string.not_acquired_bs);
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback taskCallback) {
        String userToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String type = MeasureDevice2.OXY.getTypeCode();
        // Only the year-month identifies the shared report; the two nulls leave the other
        // identifiers unset.
        String yearMonth = report.curYearMonth;
        GroupHelper.doShareUrlRecordTask(context, userToken, type, null, null, yearMonth, taskCallback);
    }

    @Override
    public void show(TaskCallback taskCallback, IChat iChat, String url) {
        JSONObject object = new JSONObject();
        // If any put throws, the exception is only printed and the partly filled object is still
        // sent.
        try {
            //消息中带着标题、URL、时间和简介
            object.put("title", titleView.getText().toString());
            object.put("url", url);
            // Integer division truncates milliseconds to seconds, e.g. 1500 becomes 1.
            object.put("time", timestamp / 1000);
            object.put("description", valueView.getText().toString());
            object.put("report_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON string is the message body, addressed to the chat's server-side interlocutor
        // id.
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), iChat.getIChatInterlocutorIdServer(), object.toString(), Integer.valueOf(1), taskCallback);
    }
}
