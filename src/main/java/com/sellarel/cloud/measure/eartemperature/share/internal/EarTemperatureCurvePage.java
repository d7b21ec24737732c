/*
 * Builds the chat-share card for an ear-temperature trend curve report and sends it to a chat.
 * prepareData takes the ReportEntity left in TemporaryData under its class name, or sets a
 * not-acquired message when none is there. getView then renders either the report card or that
 * message. onTaskCompleted requests a curve share URL from GroupHelper using the report's day
 * span, measurement UID and start day. show posts a JSON message built from the card's title and
 * description text, so getView must already have built the card with a report.
 */
package com.sellarel.cloud.measure.eartemperature.share.internal;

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

public class EarTemperatureCurvePage extends CloudShareDialogPage {

    /**
     * Set only when prepareData finds no report, and then shown as the whole content of the
     * fallback TextView.
     */
    private String emptyMessage;
    private ReportEntity report;

    private TextView unitView;
    private TextView titleView;
    private TextView valueView;
    private TextView timeView;
    private Context context;

    public EarTemperatureCurvePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View pageShow;

        if (report == null) {
            TextView textView = new TextView(mContext);
            pageShow = textView;
            textView.setText(emptyMessage);
        } else {
            pageShow = LayoutInflater.from(context).inflate(R.layout.dialog_share_item_recently, null);

            titleView = (TextView) pageShow.findViewById(R.id.tv_title);
            unitView = (TextView) pageShow.findViewById(R.id.tv_unit_1);
            valueView = (TextView) pageShow.findViewById(R.id.tv_value_1);
            timeView = (TextView) pageShow.findViewById(R.id.tv_measure_time);

            // The formatter takes milliseconds, so shareDate (held in seconds) is multiplied by
            // 1000 here, while show sends the unscaled seconds as time.
            String string = DateUtils.format(report.shareDate * 1000L, DateUtils.DATE_TIME_PATTERN);
            timeView.setText("" + string);

            titleView.setText(R.string.curve_et);

            // trend_hint is filled, in order, with the day span, the localized body-temperature
            // label, the total count and the abnormal count, and show reuses this text as the
            // message description.
            valueView.setText(context.getString(R.string.trend_hint, report.recentDay, context.getString(R.string.body_temperature), report.totalCounts,
                    report.abnormalCounts));

        }

        return pageShow;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            emptyMessage = context.getString(R.string.no_acquire_data, context.getString(R.string.curve_et));
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {
        // Requires a current account and a report set by prepareData, since four report fields are
        // read here without a check.
        String access_token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        GroupHelper.doCurveShareUrlRecordTask(mContext, access_token, MeasureDevice2.ET.getTypeCode(), report.recentDay, report.measureUID, report.startShareYYYYMMDD, null, callback);
    }

    @Override
    public void show(TaskCallback callback, IChat chat, String shareUrl) {
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("title", titleView.getText().toString());
            jsonObject2.put("url", shareUrl);

            jsonObject2.put("time", report.shareDate);
            jsonObject2.put("description", valueView.getText().toString());
            jsonObject2.put("report_type", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The type argument 1 matches the other report pages here; the single-measurement page
        // passes 2.
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), jsonObject2.toString(), 1, callback);
    }

}
