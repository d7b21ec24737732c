/*
 * Share page for a blood-pressure trend curve. prepareData takes the ReportEntity stored in
 * TemporaryData, or builds a no-data message when none is stored. getView shows that message in a
 * bare TextView, or a card with the share date and a hint sentence. onTaskCompleted requests a
 * curve share URL from GroupHelper, and show sends the card's title and hint with that URL as a
 * chat message. onTaskCompleted and show dereference report, and show reads views that getView
 * assigns. Both therefore hold only after prepareData found a report and getView built the card.
 */
package com.sellarel.cloud.measure.bloodpressure.share.internal;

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
 * 血压趋势曲线分享页：读取TemporaryData中以ReportEntity类名保存的报告。
 */
public class BloodPressueCurvePage extends CloudShareDialogPage {

    /**
     * Kept next to the base class mContext; the card layout and its strings are read through this
     * reference.
     */
    private Context context;
    private ReportEntity report;
    private TextView titleView;
    private TextView unitView;
    private TextView valueView;
    private TextView measureTimeView;
    private String emptyMessage;

    public BloodPressueCurvePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View view;
        // Without a report the page is a plain TextView, and titleView and valueView stay
        // unassigned.
        if (report == null) {
            TextView tv = new TextView(mContext);
            view = tv;
            tv.setText(emptyMessage);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_share_item_recently, null);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            unitView = (TextView) view.findViewById(R.id.tv_unit_1);
            valueView = (TextView) view.findViewById(R.id.tv_value_1);
            measureTimeView = (TextView) view.findViewById(R.id.tv_measure_time);
            // shareDate is in seconds; multiplying by 1000L gives the milliseconds passed to
            // DateUtils.format.
            String date = DateUtils.format(report.shareDate * 1000L, DateUtils.DATE_TIME_PATTERN);
            measureTimeView.setText(date + "");

            titleView.setText(R.string.curve_bp);
            // trend_hint is filled with the day span, the blood-pressure label, the total count
            // and the abnormal count, in that order.
            valueView.setText(context.getString(R.string.trend_hint, Integer.valueOf(report.recentDay), context.getString(R.string.blood_pressure), Integer.valueOf(report.totalCounts), Integer.valueOf(report.abnormalCounts)));
        }
        return view;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            emptyMessage = mContext.getString(R.string.no_acquire_data, mContext.getString(R.string.curve_bp));
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback taskCallback) {
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // Unlike the list, monthly and recent pages, this uses the curve variant of the share
        // task. It passes the day span, measure UID and start day together.
        GroupHelper.doCurveShareUrlRecordTask(mContext, token, MeasureDevice2.BP.getTypeCode(), Integer.valueOf(report.recentDay), report.measureUID, report.startShareYYYYMMDD, null, taskCallback);
    }

    @Override
    public void show(TaskCallback taskCallback, IChat chat, String url) {
        JSONObject object = new JSONObject();
        try {
            //消息中带着标题、URL、时间和简介
            object.put("title", titleView.getText().toString());
            object.put("url", url);
            // The message time is the report's share date in seconds, not a measure time.
            object.put("time", report.shareDate);
            object.put("description", valueView.getText().toString());
            // report_type 0 is the same value the recent-trend page sends; the message is sent as
            // type 1, like the other report pages.
            object.put("report_type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), object.toString(), Integer.valueOf(1), taskCallback);
    }
}
