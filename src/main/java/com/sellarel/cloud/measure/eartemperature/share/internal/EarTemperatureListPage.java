/*
 * Builds the share card for a month's list of ear-temperature records and sends it to a chat.
 * prepareData pulls the ReportEntity stored in TemporaryData, and getView turns the report's
 * year-month into a seconds timestamp kept in shareTime. onTaskCompleted requests a share URL for
 * that same year-month. show reads shareTime and the views that getView created, so getView must
 * have rendered a report before show is called.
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
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class EarTemperatureListPage extends CloudShareDialogPage {

    private Context context;
    private ReportEntity report;
    private String emptyMessage;

    private TextView unitView;
    private TextView titleView;
    private TextView valueView;
    private TextView timeView;
    private ImageView iconView;

    /**
     * Start of the report's month in seconds; it stays 0 until getView runs with a report.
     */
    private long shareTime;


    public EarTemperatureListPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View listPage;
        if (report != null) {
            listPage = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_monthly, null);

            titleView = (TextView) listPage.findViewById(R.id.tv_title);
            unitView = (TextView) listPage.findViewById(R.id.tv_unit_1);
            valueView = (TextView) listPage.findViewById(R.id.tv_value_1);
            timeView = (TextView) listPage.findViewById(R.id.tv_measure_time);
            iconView = (ImageView) listPage.findViewById(R.id.iv_result_icon);

            // Parses curYearMonth with the year-month pattern and divides the millisecond result
            // by 1000, so a parse result of 86,400,000 ms leaves 86,400 here.
            shareTime = DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN).getTime() / 1000;

            titleView.setText(R.string.list_et);

            // formatDateTime is given the seconds value directly, not scaled back to milliseconds
            // as the other pages do before calling format.
            String string5 = DateUtils.formatDateTime(shareTime);
            timeView.setText("" + string5);
        } else {
            TextView textView = new TextView(mContext);
            listPage = textView;
            textView.setText(emptyMessage);
        }
        return listPage;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            emptyMessage = context.getString(R.string.no_acquire_data, context.getString(R.string.list_et));
        }

    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {
        String access_token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // Only the year-month identifies the share; the record-ID and measurement-UID slots are
        // null, the same request the monthly page makes.
        String todayNormal_YYYYMM = report.curYearMonth;
        GroupHelper.doShareUrlRecordTask(context, access_token, MeasureDevice2.ET.getTypeCode(), null, null, todayNormal_YYYYMM, callback);

    }

    @Override
    public void show(TaskCallback callback, IChat mIChatObj, String shareUrl) {

        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("title", titleView.getText().toString());
            jsonObject2.put("url", shareUrl);

            jsonObject2.put("time", shareTime);
            // valueView gets no text from getView on this page, so the description is whatever the
            // inflated layout gives that view.
            jsonObject2.put("description", valueView.getText().toString());
            // report_type 1 is shared with the monthly and statistics pages; the curve and
            // recently pages send 0 and the single page sends 2.
            jsonObject2.put("report_type", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), mIChatObj.getIChatInterlocutorIdServer(), jsonObject2.toString(), 1, callback);

    }

}
