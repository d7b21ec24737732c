/*
 * Builds the share card for a monthly blood sugar table report and sends it into a chat.
 * prepareData takes the ReportEntity from TemporaryData, or prepares a not-acquired message.
 * getView renders the card from the report's start date and counts, or shows a text view with that
 * message. onTaskCompleted records the share through GroupHelper for the report's start date. show
 * packs the rendered title and description, together with the report's share date, into a JSON
 * chat message.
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

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodSugarTablePage extends CloudShareDialogPage {

    private TextView titleView;

    private TextView unitView;

    private TextView valueView;

    private TextView timeView;

    private ImageView iconView;

    private Context context;

    private ReportEntity report;

    private String emptyMessage;

    private String tableKey;

    public BloodSugarTablePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {

        View view;
        if (report != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_monthly, null);

            iconView = (ImageView) view.findViewById(R.id.iv_result_icon);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            unitView = (TextView) view.findViewById(R.id.tv_unit_1);
            valueView = (TextView) view.findViewById(R.id.tv_value_1);
            timeView = (TextView) view.findViewById(R.id.tv_measure_time);

            // The blood_sugar_table entry is read and then overwritten with null, so a second
            // getView call reads null here.
            tableKey = (String) TemporaryData.get("blood_sugar_table");
            TemporaryData.save("blood_sugar_table", null);
            iconView.setImageResource(R.drawable.blood_sugar_table_group_chat);
            titleView.setText(R.string.blood_sugar_table);

            String year, month, tip;
            int y, now_y;
            // startShareYYYYMMDD needs at least six characters with digits in its first four and
            // next two, or substring and Integer.valueOf throw. The year prefix is only added when
            // that year differs from the current calendar year.
            year = report.startShareYYYYMMDD.substring(0, 4);
            now_y = Calendar.getInstance().get(Calendar.YEAR);
            y = Integer.valueOf(year);
            if (now_y != y) {
                tip = this.context.getString(R.string.share_year, year);
            } else {
                tip = "";
            }
            // Example: start date 20230415 gives month "04" for the time label and monthInt 4 for
            // the format. The time view then shows 2023/04, and when the current year is not 2023
            // the description starts with the share_year text for 2023.
            month = report.startShareYYYYMMDD.substring(4, 6);
            int monthInt = Integer.valueOf(report.startShareYYYYMMDD.substring(4, 6));
            // share_month_sugar_table receives the month number, total count and abnormal count in
            // that order, after any year prefix.
            valueView.setText(tip + String.format(this.context.getResources().getString(R.string.share_month_sugar_table), monthInt, report.totalCounts, report.abnormalCounts));

            String time = year + "/" + month;
            timeView.setText("" + time);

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
            // Unlike the statistics page, this message is a fixed string with no format argument.
            emptyMessage = context.getResources().getString(R.string.not_acquired_glu);
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback taskCallback) {
        String authtoken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // The report's start date string is passed to the record task, so this needs prepareData
        // to have found a report.
        GroupHelper.doTableShareUrlRecordTask(context, authtoken, MeasureDevice2.BS.getTypeCode(), report.startShareYYYYMMDD, null, taskCallback);
    }

    @Override
    public void show(final TaskCallback callback, IChat iChat, String url) {
        JSONObject contentJObject = new JSONObject();
        try {
            contentJObject.put("title", titleView.getText().toString());
            contentJObject.put("url", url);
            // time carries report.shareDate, while the card's visible time label was built from
            // startShareYYYYMMDD; report_type 3 marks a table card.
            contentJObject.put("time", report.shareDate);
            contentJObject.put("description", valueView.getText().toString());
            contentJObject.put("report_type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), iChat.getIChatInterlocutorIdServer(), contentJObject.toString(), 1, callback);
    }

}
