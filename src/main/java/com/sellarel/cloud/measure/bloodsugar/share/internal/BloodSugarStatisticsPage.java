/*
 * Builds the share card for a blood sugar statistics report and sends it as a chat message.
 * prepareData looks up a ReportEntity stored in TemporaryData under its class name. getView then
 * renders either the report's title and count summary, or a plain text view holding the empty-data
 * message. show reads back the title and description views, so getView must have rendered a report
 * before show runs.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.session2.MessageController;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodSugarStatisticsPage extends CloudShareDialogPage {

    private TextView titleView;

    private TextView unitView;

    private TextView valueView;

    private TextView timeView;

    private ImageView iconView;

    private Context context;

    private ReportEntity report;

    private String emptyMessage;

    public BloodSugarStatisticsPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View view;
        // report is non-null only when prepareData found one, so prepareData must run first;
        // otherwise the view fields assigned in this branch stay null.
        if (report != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_monthly, null);

            titleView = (TextView) view.findViewById(R.id.tv_title);
            unitView = (TextView) view.findViewById(R.id.tv_unit_1);
            valueView = (TextView) view.findViewById(R.id.tv_value_1);
            timeView = (TextView) view.findViewById(R.id.tv_measure_time);
            iconView = (ImageView) view.findViewById(R.id.iv_result_icon);

            titleView.setText(R.string.stat_bs);
            // The stat_describe format receives five arguments in this order: the blood sugar
            // label, total count, abnormal count, monthly total count and monthly abnormal count.
            valueView.setText(String.format(this.context.getResources().getString(R.string.stat_describe), this.context.getString(R.string.stat_bs), report.totalCounts, report.abnormalCounts, report.monthTotalCounts, report.monthAbnormalCounts));
        } else {
            view = new TextView(mContext);
            ((TextView) view).setText(emptyMessage);
        }
        return view;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            // The message names the blood sugar statistic through the no_acquire_data format
            // argument; only getView's fallback branch shows it.
            emptyMessage = this.context.getString(R.string.no_acquire_data, this.context.getString(R.string.stat_bs));
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback taskCallback) {
        // report.curYearMonth is read below, so this needs prepareData to have found a report. The
        // record task receives the current account's access token and the blood sugar device type
        // code, with null as its fourth argument.
        String authtoken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String url = report.curYearMonth;
        GroupHelper.doStatShareUrlRecordTask(context, authtoken, MeasureDevice2.BS.getTypeCode(), null, taskCallback);
    }

    @Override
    public void show(final TaskCallback callback, IChat iChat, String url) {
        JSONObject contentJObject = new JSONObject();
        try {
            contentJObject.put("title", titleView.getText().toString());
            contentJObject.put("url", url);
            contentJObject.put("description", valueView.getText().toString());
            // report_type 1 marks a statistics card; the table page sends 3.
            contentJObject.put("report_type", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text goes from the current account to the chat's server-side interlocutor id,
        // and the caller's callback is handed straight to sendRemoteMessage.
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), iChat.getIChatInterlocutorIdServer(), contentJObject.toString(), 1, callback);
    }

}
