/*
 * Builds the share card for overall ear-temperature statistics and sends it to a chat. prepareData
 * reads the ReportEntity from TemporaryData, and getView fills a title and a description that
 * combine the overall and monthly counts. The URL request in onTaskCompleted reads no report
 * fields and uses only the device type code. show sends no time key, only the title, URL,
 * description and report type.
 */
package com.sellarel.cloud.measure.eartemperature.share.internal;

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

public class EarTemperatureStatisticsPage extends CloudShareDialogPage {

    private Context context;
    private ReportEntity report;
    private String emptyMessage;

    private ImageView iconView;
    private TextView titleView;
    private TextView unitView;
    private TextView valueView;
    private TextView timeView;

    public EarTemperatureStatisticsPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View statisticPage;

        if (report != null) {
            statisticPage = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_monthly, null);

            titleView = (TextView) statisticPage.findViewById(R.id.tv_title);
            unitView = (TextView) statisticPage.findViewById(R.id.tv_unit_1);
            valueView = (TextView) statisticPage.findViewById(R.id.tv_value_1);
            timeView = (TextView) statisticPage.findViewById(R.id.tv_measure_time);
            iconView = (ImageView) statisticPage.findViewById(R.id.iv_result_icon);

            titleView.setText(R.string.stat_et);
            // stat_describe takes five arguments in order: the stat_et label, total count,
            // abnormal count, this month's total and this month's abnormal count. For example,
            // totals 20 and 2 with month figures 5 and 1 fill it as label, 20, 2, 5, 1.
            valueView.setText(context.getResources().getString(R.string.stat_describe, context.getString(R.string.stat_et), report.totalCounts, report.abnormalCounts,
                    report.monthTotalCounts, report.monthAbnormalCounts));

        } else {
            TextView textView = new TextView(mContext);
            statisticPage = textView;
            textView.setText(emptyMessage);
        }

        return statisticPage;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            // Fills the shared no_acquire_data template with the stat_et label, as the curve and
            // list pages do with their own labels.
            emptyMessage = context.getString(R.string.no_acquire_data, context.getString(R.string.stat_et));
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {
        String access_token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // Passes null as the fourth argument, so no report data shapes the request.
        GroupHelper.doStatShareUrlRecordTask(mContext, access_token, MeasureDevice2.ET.getTypeCode(), null, callback);
    }

    @Override
    public void show(TaskCallback callback, IChat mIChatObj, String shareUrl) {
        JSONObject jsonObject2 = new JSONObject();
        try {
            // titleView and valueView are assigned only when getView renders a report, so show
            // relies on that render having happened.
            jsonObject2.put("title", titleView.getText().toString());

            jsonObject2.put("url", shareUrl);
            jsonObject2.put("description", valueView.getText().toString());
            jsonObject2.put("report_type", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses the same send path and type argument 1 as the other report pages.
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), mIChatObj.getIChatInterlocutorIdServer(), jsonObject2.toString(), 1, callback);
    }

}
