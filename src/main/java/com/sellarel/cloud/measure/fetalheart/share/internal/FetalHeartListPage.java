/*
 * Provides the in-app chat share page for a monthly fetal heart report: a preview view, a share
 * URL request and the chat message that carries the URL. prepareData must run before getView,
 * because it either loads the ReportEntity from TemporaryData or sets an empty-state text. getView
 * then inflates the monthly layout, or returns a plain TextView showing that text. getView also
 * sets measureTime and the title view, which show later reads to build its JSON message.
 * onTaskCompleted requests the URL with the report's curYearMonth as the identifier.
 */
package com.sellarel.cloud.measure.fetalheart.share.internal;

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
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class FetalHeartListPage extends CloudShareDialogPage {

    private TextView titleView, unitView, measureTimeView, valueView;
    private ImageView iconView;

    private ReportEntity report;

    private long measureTime;

    private String emptyText;

    /**
     * Holds the constructor's context for string lookups and for the URL and message calls.
     */
    private Context context;

    public FetalHeartListPage(Context ctx) {
        super(ctx);
        this.context = ctx;
    }

    @Override
    public View getView() {
        if (report != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_monthly, null);

            titleView = (TextView) view.findViewById(R.id.tv_title);
            unitView = (TextView) view.findViewById(R.id.tv_unit_1);
            valueView = (TextView) view.findViewById(R.id.tv_value_1);
            measureTimeView = (TextView) view.findViewById(R.id.tv_measure_time);
            iconView = (ImageView) view.findViewById(R.id.iv_result_icon);

            Date measureDate = DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN);

            // Stored in seconds: the parsed date's epoch milliseconds divided by 1000, so
            // 1,700,000,000,000 ms becomes 1,700,000,000. The same value is sent as the message's
            // time field.
            measureTime = measureDate.getTime() / 1000;

            titleView.setText(R.string.list_fh);
            String dateStr = DateUtils.formatYYYYMMDD(measureTime);
            StringBuilder sb = new StringBuilder();
            // The time label shows the parsed report date formatted as year-month-day.
            sb.append("").append(dateStr);
            measureTimeView.setText(sb.toString());
            return view;

        } else {
            TextView textView = new TextView(mContext);
            textView.setText(emptyText);
            return textView;
        }
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {

            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());

        } else {
            // Fills the no-data template with the list title string; getView shows this text when
            // no report was handed over.
            emptyText = context.getString(R.string.no_acquire_data, context.getString(R.string.list_fh));
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String reportUniId = report.curYearMonth;
        // The same request as the external list share, but with no progress dialog; the caller's
        // callback is passed straight through.
        GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureDevice2.FH.getTypeCode(), null, null, reportUniId, callback);
    }

    @Override
    public void show(TaskCallback callback, IChat chat, String url) {
        JSONObject object = new JSONObject();
        try {
            // Reads views created in getView, so show depends on getView having inflated the
            // layout.
            object.put("title", titleView.getText().toString());
            object.put("url", url);
            object.put("time", measureTime);
            object.put("description", valueView.getText().toString());
            // Report type 4 appears both in the JSON and as the message type argument below; the
            // single-measurement page uses 2 in both places.
            object.put("report_type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), object.toString(), 4, callback);
    }

}
