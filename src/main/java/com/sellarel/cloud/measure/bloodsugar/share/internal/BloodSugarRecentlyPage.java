/*
 * A chat dialog page that shares the most recent blood-sugar trend with a group. prepareData takes
 * the ReportEntity from TemporaryData, or a fixed no-data hint. getView fills a card with the
 * trend count and the report's start date, and keeps that start date in startTime. onTaskCompleted
 * asks for a share link keyed by the report's measureUID. show sends the card text, the link and
 * startTime as a JSON message. show reads fields that only getView's report branch sets, so
 * getView must run with a report before show.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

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
 * 最近一次测量趋势分享到组员群
 */

public class BloodSugarRecentlyPage extends CloudShareDialogPage {

    private ReportEntity report;

    private String noDataHint;
    /**
     * The report's start date in seconds; set in getView and sent unchanged as the message time.
     */
    private long startTime;

    private TextView titleView;
    private TextView unitView;
    private TextView valueView;
    private TextView timeView;
    private Context context;

    public BloodSugarRecentlyPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View v;
        if (report != null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_recently, null);

            titleView = (TextView) v.findViewById(R.id.tv_title);
            unitView = (TextView) v.findViewById(R.id.tv_unit_1);
            valueView = (TextView) v.findViewById(R.id.tv_value_1);
            timeView = (TextView) v.findViewById(R.id.tv_measure_time);

            titleView.setText(R.string.blood_sugar_trend);
            unitView.setText(R.string.trend_statistics);
            // trend_frequency_suagr is formatted with totalCounts and needs one matching
            // placeholder.
            String unitString = String.format
                    (context.getResources().getString(R.string.trend_frequency_suagr), report.totalCounts);
            valueView.setText(unitString);
            startTime = report.startDate;
            // The seconds value is multiplied by 1000L into milliseconds for DateUtils.format; for
            // example 1500000000 becomes 1500000000000.
            String timeString = DateUtils.format(startTime * 1000L, DateUtils.DATE_TIME_PATTERN);
            timeView.setText(timeString + "");

        } else {
            TextView hintView = new TextView(mContext);
            v = hintView;
            hintView.setText(noDataHint);
        }
        return v;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            // The fixed no-data hint for trends, different from the monthly and single-record
            // hints.
            noDataHint = context.getResources().getString(R.string.not_acquired_glu_t);
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // Only the measureUID identifies the link; the record ID and the month are null.
        GroupHelper.doShareUrlRecordTask(context, token, MeasureDevice2.BS.getTypeCode(), null, report.measureUID, null, callback);
    }

    @Override
    public void show(TaskCallback callback, IChat chat, String shareUr) {
        JSONObject messageObject = new JSONObject();
        try {
            messageObject.put("title", titleView.getText().toString());
            messageObject.put("url", shareUr);
            // startTime is in seconds, as is shareDate on the curve page.
            messageObject.put("time", startTime);
            messageObject.put("description", (valueView.getText().toString()));
            // Report type 0, the same as the curve page.
            messageObject.put("report_type", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(),
                chat.getIChatInterlocutorIdServer(), messageObject.toString(), Integer.valueOf(1), callback);
    }

}
