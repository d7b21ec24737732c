/*
 * Builds the share card for an ear-temperature monthly report and sends it to a chat. prepareData
 * reads the ReportEntity from TemporaryData, or stores a fixed not-acquired message. getView fills
 * the card from the report's counts and month and keeps the month start in shareTime.
 * onTaskCompleted requests a share URL for curYearMonth. show then sends the title, description
 * and time taken from that rendered state.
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

public class EarTemperatureMonthlyPage extends CloudShareDialogPage {

    private Context context;

    private ReportEntity report;
    private String emptyMessage;

    private TextView titleView;
    private TextView unitView;
    private TextView valueView;
    private TextView timeView;

    /**
     * Stays 0 until getView runs with a report; show divides it by 1000 before sending.
     */
    private long shareTime;

    public EarTemperatureMonthlyPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View monthPage;

        if (report != null) {
            monthPage = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_monthly, null);

            titleView = (TextView) monthPage.findViewById(R.id.tv_title);
            unitView = (TextView) monthPage.findViewById(R.id.tv_unit_1);
            valueView = (TextView) monthPage.findViewById(R.id.tv_value_1);
            timeView = (TextView) monthPage.findViewById(R.id.tv_measure_time);

            // getTime() is not divided here, so shareTime holds milliseconds from the start of
            // curYearMonth. It is formatted for display as is and sent as "time" in seconds.
            shareTime = DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN).getTime();

            titleView.setText(R.string.blood_ear_monthly);

            unitView.setText(R.string.month_statistics);

            // month_frequency_ear is filled by String.format with the total count and then the
            // abnormal count, e.g. 12 and 3 in that order, and the result becomes the message
            // description.
            valueView.setText(String.format(context.getResources().getString(R.string.month_frequency_ear), report.totalCounts, report.abnormalCounts));

            // No scaling is needed because shareTime is already in milliseconds here, unlike the
            // list page, which divides first.
            String string6 = DateUtils.format(shareTime, DateUtils.DATE_TIME_PATTERN);
            timeView.setText("" + string6);
        } else {
            TextView textView = new TextView(mContext);
            monthPage = textView;
            textView.setText(emptyMessage);
        }

        return monthPage;

    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            // Uses its own fixed string with no format arguments, rather than the no_acquire_data
            // template used by the curve, list and statistics pages.
            emptyMessage = context.getResources().getString(R.string.not_acquired_ear);
        }

    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {
        String access_token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // report must already have been set by prepareData; only its curYearMonth is sent.
        String todayNormal_YYYYMM = report.curYearMonth;
        GroupHelper.doShareUrlRecordTask(context, access_token, MeasureDevice2.ET.getTypeCode(), null, null, todayNormal_YYYYMM, callback);

    }

    @Override
    public void show(TaskCallback callback, IChat mIChatObj, String shareUrl) {

        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("title", titleView.getText().toString());
            jsonObject2.put("url", shareUrl);

            // Integer division drops any sub-second part, e.g. 90,061,500 ms is sent as 90,061.
            jsonObject2.put("time", shareTime / 1000);
            jsonObject2.put("description", valueView.getText().toString());
            jsonObject2.put("report_type", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), mIChatObj.getIChatInterlocutorIdServer(), jsonObject2.toString(), 1, callback);

    }

}
