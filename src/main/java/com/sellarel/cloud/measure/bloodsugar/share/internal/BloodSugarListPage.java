/*
 * A chat dialog page that shares a monthly blood-sugar list with a group. prepareData takes the
 * ReportEntity from TemporaryData, or a no-data hint naming the list. getView builds the card from
 * the report and turns its curYearMonth into a seconds timestamp kept in measureTime.
 * onTaskCompleted asks for a share link for that month. show sends the card title, the link and
 * measureTime as a JSON message. show depends on getView having run with a report, because the
 * views and measureTime are only set there.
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
 * 血糖列表分享到组员群
 * 
 */
public class BloodSugarListPage extends CloudShareDialogPage {
	
	private ReportEntity report;
    private String noDataHint;
    
    private TextView titleView;
    private TextView unitView;
    private TextView valueView;
    private TextView timeView;
    private ImageView iconView;
    
    private Context context;
    
    /**
     * Seconds since the epoch for the report month; set in getView and sent as the message time.
     */
    private long measureTime;

    public BloodSugarListPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
    	View v;
    	if (report != null) {
    		// Uses the same monthly card layout as the monthly report page.
    		v = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_monthly, null);
			
			titleView = (TextView) v.findViewById(R.id.tv_title);
			unitView = (TextView) v.findViewById(R.id.tv_unit_1);
			valueView = (TextView) v.findViewById(R.id.tv_value_1);
			timeView = (TextView) v.findViewById(R.id.tv_measure_time);
			iconView = (ImageView) v.findViewById(R.id.iv_result_icon);
			
			// The parsed Date's millisecond time is divided by 1000L to get seconds; for example
			// 1700000000000 ms gives 1700000000.
			measureTime = DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN).getTime()/ 1000L;
			
			titleView.setText(R.string.list_bs);
			// The seconds value is passed to formatDateTime as it stands, with no conversion back
			// to milliseconds.
			String timeStr = DateUtils.formatDateTime(measureTime);
			timeView.setText(timeStr + "");
			// 图标 无
        } else {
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
            // The no-data hint is no_acquire_data filled with the list name.
            noDataHint = context.getString(R.string.no_acquire_data, context.getString(R.string.list_bs));
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {
    	String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
    	String dateStrPerMonth = report.curYearMonth;
    	// The month string is the only filter, and this overload takes no progress dialog.
    	GroupHelper.doShareUrlRecordTask(context, token, MeasureDevice2.BS.getTypeCode(), null, null, dateStrPerMonth, callback);
    }

    @Override
    public void show(TaskCallback callback, IChat chat, String shareUr) {
		JSONObject messageObject = new JSONObject();
    	try {
    		messageObject.put("title", titleView.getText().toString());
			messageObject.put("url", shareUr);
			messageObject.put("time", measureTime);
			// This page never sets valueView's text, so the description is whatever tv_value_1
			// holds in the layout.
			messageObject.put("description", (valueView.getText().toString()));
			// Report type 1 is shared with the monthly report page.
			messageObject.put("report_type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(),
				messageObject.toString(), Integer.valueOf(1), callback);
    }

}
