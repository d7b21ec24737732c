/*
 * A chat dialog page that shares a blood-sugar monthly report with a group. prepareData takes the
 * ReportEntity from TemporaryData, or a fixed no-data hint. getView fills a monthly card from the
 * report and parses the report month into measureTime. It also takes the blood_sugar_table entry
 * out of TemporaryData. onTaskCompleted asks for a share link for the month. show sends the card
 * text, the link and the time in seconds as a JSON message, so it needs getView to have run with a
 * report first.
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
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 月报告分享到组员群
 */
public class BloodSugarMonthlyPage extends CloudShareDialogPage {

	private ReportEntity report;
    private String noDataHint;
    /**
     * Milliseconds here, unlike BloodSugarListPage, which stores seconds; the value is converted
     * to seconds when sent as the message time.
     */
    private long measureTime;
    /**
     * Read from TemporaryData key blood_sugar_table during getView.
     */
    private String bloodSugarTable;

    private TextView titleView;
    private TextView unitView;
    private TextView valueView;
    private TextView timeView;

    private ImageView iconView;
    
    private Context context;

    public BloodSugarMonthlyPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
    	View v;
    	if (report != null) {
    		// Same monthly card layout as the list page.
    		v = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_monthly, null);
			iconView = (ImageView) v.findViewById(R.id.iv_result_icon);
			titleView = (TextView) v.findViewById(R.id.tv_title);
			unitView = (TextView) v.findViewById(R.id.tv_unit_1);
			valueView = (TextView) v.findViewById(R.id.tv_value_1);
			timeView = (TextView) v.findViewById(R.id.tv_measure_time);
			
			measureTime = DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN).getTime();
			
			// The entry is read and then overwritten with null, so a second getView call reads
			// null for the table.
			bloodSugarTable = (String) TemporaryData.get("blood_sugar_table");
			TemporaryData.save("blood_sugar_table", null);

			titleView.setText(R.string.blood_sugar_monthly);
			unitView.setText(R.string.month_statistics);
			// month_sugar_pressure is formatted with totalCounts through String.format, so the
			// resource needs exactly one matching placeholder.
			String monthString = String.format
					(context.getResources().getString(R.string.month_sugar_pressure), report.totalCounts);
			valueView.setText(monthString);
			// measureTime is already in milliseconds, so it is formatted with no multiplication.
			String timeString = DateUtils.format(measureTime, DateUtils.DATE_TIME_PATTERN);
			timeView.setText(timeString + "");

        } else{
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
        }else {
            // Unlike the list and curve pages, this hint is a fixed string with no format
            // arguments.
            noDataHint = context.getResources().getString(R.string.not_acquired_glu);
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {
    	String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String monthString = report.curYearMonth;
    	// The same month-filtered link request as the list page, with no record or measure ID.
    	GroupHelper.doShareUrlRecordTask(context, token, MeasureDevice2.BS.getTypeCode(), null, null, monthString, callback);
    }

    @Override
    public void show(TaskCallback callback, IChat chat, String shareUr) {
		JSONObject messageObject = new JSONObject();
    	try {
    		messageObject.put("title", titleView.getText().toString());
			messageObject.put("url", shareUr);
			// Dividing by 1000L turns, for example, 1700000000000 ms into 1700000000 seconds.
			messageObject.put("time", measureTime / 1000L);
			messageObject.put("description", (valueView.getText().toString()));
			messageObject.put("report_type", 1);

		} catch (JSONException e) {
			e.printStackTrace();
		}
    	MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), 
				messageObject.toString(), Integer.valueOf(1), callback);
    }

}
