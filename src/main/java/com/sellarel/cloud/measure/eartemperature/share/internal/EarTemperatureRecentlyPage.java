/*
 * Builds the share card for an ear-temperature trend report and sends it to a chat. prepareData
 * takes the ReportEntity from TemporaryData; getView shows the trend counts and stamps the card
 * with the current time in seconds. onTaskCompleted asks for a share URL keyed only by the
 * report's measurement UID. show sends the card's title and description with that stamped time, so
 * it depends on getView having rendered a report.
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

public class EarTemperatureRecentlyPage extends CloudShareDialogPage {

    private Context context;
    private ReportEntity report;
    private String emptyMessage;

    private TextView unitView;
    private TextView titleView;
    private TextView valueView;
    private TextView timeView;

    /**
     * Time the card was built, in seconds, reset on every getView call that has a report.
     */
    private long shareTime;

    public EarTemperatureRecentlyPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View recentlyPage;
        if (report != null) {
            recentlyPage = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_recently, null);

            titleView = (TextView) recentlyPage.findViewById(R.id.tv_title);
            unitView = (TextView) recentlyPage.findViewById(R.id.tv_unit_1);
            valueView = (TextView) recentlyPage.findViewById(R.id.tv_value_1);
            timeView = (TextView) recentlyPage.findViewById(R.id.tv_measure_time);
            titleView.setText(R.string.blood_ear_trend);
            unitView.setText(R.string.trend_statistics);

            // trend_frequency_ear takes the total count and then the abnormal count, and the
            // result doubles as the description sent by show.
            valueView.setText(String.format(context.getResources().getString(R.string.trend_frequency_ear), report.totalCounts, report.abnormalCounts));

            // The time shown comes from the clock, not from the report. Dividing and then
            // multiplying by 1000 drops milliseconds: 5,123 ms becomes 5 s and is formatted as
            // 5,000 ms, so the displayed time equals the seconds later sent.
            shareTime = System.currentTimeMillis() / 1000;
            String string2 = DateUtils.format(shareTime * 1000, DateUtils.DATE_TIME_PATTERN);
            timeView.setText("" + string2);
        } else {
            TextView textView = new TextView(mContext);
            recentlyPage = textView;
            textView.setText(emptyMessage);
        }

        return recentlyPage;

    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            // A page-specific message with no format arguments, used when TemporaryData holds no
            // report.
            emptyMessage = context.getResources().getString(R.string.not_acquired_ear_t);
        }

    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {
        String access_token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // Only the measurement UID identifies the share; the record ID and year-month are null.
        GroupHelper.doShareUrlRecordTask(context, access_token, MeasureDevice2.ET.getTypeCode(), null, report.measureUID, null, callback);

    }

    @Override
    public void show(TaskCallback callback, IChat mIChatObj, String shareUrl) {
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("title", titleView.getText().toString());

            jsonObject2.put("url", shareUrl);

            // Sends the value fixed when getView ran, not the time of sending.
            jsonObject2.put("time", shareTime);
            jsonObject2.put("description", valueView.getText().toString());
            // report_type 0, the same value as the curve page.
            jsonObject2.put("report_type", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), mIChatObj.getIChatInterlocutorIdServer(), jsonObject2.toString(), 1, callback);

    }

}
