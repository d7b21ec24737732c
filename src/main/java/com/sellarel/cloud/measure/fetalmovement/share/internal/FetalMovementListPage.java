/*
 * Provides the in-app chat share page for one month's fetal movement list. prepareData must run
 * first: it reads the report from TemporaryData, or sets a hint when none is stored. getView then
 * inflates the monthly layout, sets the title and the month's date, and records that time in
 * seconds; without a report it returns a plain TextView showing the hint. onTaskCompleted requests
 * the share URL keyed by curYearMonth. show sends the title, url, time and description as a JSON
 * chat message. show reads views and the time assigned in getView, so getView must come first.
 */
package com.sellarel.cloud.measure.fetalmovement.share.internal;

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

public class FetalMovementListPage extends CloudShareDialogPage {

    private ReportEntity report;
    private TextView measureTime;
    private ImageView resultIcon;
    private TextView unit, value;
    private TextView title;
    /**
     * Start of the report's month in seconds, set in getView and sent as the message time.
     */
    private long time;

    private Context context;
    /**
     * Text for the fallback view when no report was stored.
     */
    private String hint;


    public FetalMovementListPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        if (report != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_monthly, null);

            title = (TextView) view.findViewById(R.id.tv_title);
            unit = (TextView) view.findViewById(R.id.tv_unit_1);
            value = (TextView) view.findViewById(R.id.tv_value_1);
            measureTime = (TextView) view.findViewById(R.id.tv_measure_time);
            resultIcon = (ImageView) view.findViewById(R.id.iv_result_icon);

            // Date.getTime returns milliseconds, so dividing by 1000 gives seconds; formatDateTime
            // below and the JSON time field both use this value.
            time = DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN).getTime() / 1000;
            title.setText(R.string.list_fm);
            String date = DateUtils.formatDateTime(time);
            measureTime.setText(date + "");

            return view;
        } else {
            TextView text = new TextView(mContext);
            text.setText(hint);
            return text;
        }
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        } else {
            hint = context.getString(R.string.no_acquire_data, context.getString(R.string.list_fm));
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {

        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String timeStamp = report.curYearMonth;

        // The callback is passed straight through with no progress dialog, unlike the external
        // list share.
        GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureDevice2.FM.getTypeCode(), null, null, timeStamp, callback);

    }

    @Override
    public void show(TaskCallback callback, IChat chat, String url) {

        JSONObject ret = new JSONObject();

        try {
            ret.put("title", title.getText().toString());
            ret.put("url", url);
            ret.put("time", time);
            ret.put("description", value.getText().toString());
            // The report_type field and the message type passed to sendRemoteMessage are both 4
            // and must stay equal.
            ret.put("report_type", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), ret.toString(), 4, callback);
    }
}
