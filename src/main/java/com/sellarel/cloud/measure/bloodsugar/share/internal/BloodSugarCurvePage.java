/*
 * A chat dialog page that shares a blood-sugar curve report with a group. prepareData takes the
 * ReportEntity from TemporaryData, or builds a no-data hint when none is stored. getView then
 * returns either that hint or a card filled from the report. onTaskCompleted asks for a curve
 * share link. show sends a JSON chat message made from the card's title and value text and that
 * link. show reads titleView and valueView, which only getView's report branch assigns, so getView
 * must have run with a report first.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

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

/**
 * 血糖曲线分享到组员群
 */
public class BloodSugarCurvePage extends CloudShareDialogPage {
	
	/**
	 * Null until prepareData finds one; getView picks the hint or the card from it.
	 */
	private ReportEntity report;
    /**
     * Set only when prepareData finds no report.
     */
    private String noDataHint;
    
    private TextView titleView;
    private TextView unitView;
    private TextView valueView;
    private TextView timeView;
    
    /**
     * Constructor context, used for inflating and string lookups; the hint view and the link
     * request use the inherited mContext.
     */
    private Context context;

    public BloodSugarCurvePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
    	View v;
    	if (report == null) {
    		TextView hintView = new TextView(mContext);
    		 v = hintView;
    		hintView.setText(noDataHint);
        }else {
        	v = LayoutInflater.from(context).inflate(R.layout.dialog_share_item_recently, null);
		
        	titleView = (TextView) v.findViewById(R.id.tv_title);
			unitView = (TextView) v.findViewById(R.id.tv_unit_1);
			valueView = (TextView) v.findViewById(R.id.tv_value_1);
			timeView = (TextView) v.findViewById(R.id.tv_measure_time);
			
			// shareDate is multiplied by 1000L to turn seconds into milliseconds for formatting;
			// for example 1500000000 becomes 1500000000000, and the long literal keeps the product
			// from overflowing an int.
			String recordTimeString = DateUtils.format(report.shareDate * 1000L , DateUtils.DATE_TIME_PATTERN);
			timeView.setText(recordTimeString + "");
			
			titleView.setText(R.string.curve_bs);
			// trend_hint takes the recent day value, the type name, the total count and the
			// abnormal count, in that order.
			valueView.setText(context.getString(R.string.trend_hint, report.recentDay, context.getString(R.string.curve_bs), report.totalCounts, report.abnormalCounts));

        }
        return v;
    }

    @Override
    public void prepareData() {
    	if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        }else {
            noDataHint = context.getString(R.string.no_acquire_data, context.getString(R.string.curve_bs));
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {
    	String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
    	// The recent day, measureUID, start date and period select the curve, and no progress
    	// dialog is passed; callback receives the link result.
    	GroupHelper.doCurveShareUrlRecordTask(mContext, token, MeasureDevice2.BS.getTypeCode(), report.recentDay,
					report.measureUID, report.startShareYYYYMMDD, report.period, null, callback);
    }

    @Override
    public void show(TaskCallback callback, IChat chat, String shareUr) {
		JSONObject messageObject = new JSONObject();
    	try {
    		messageObject.put("title", titleView.getText().toString());
			messageObject.put("url", shareUr);
			// The raw shareDate in seconds is sent here, not the formatted text shown on the card.
			messageObject.put("time", report.shareDate);
			messageObject.put("description", valueView.getText().toString());
			// Report type 0 is also used by the recently page; the list and monthly pages send 1
			// and the single-record page sends 2.
			messageObject.put("report_type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	// Sent as message kind 1, the same as the other report pages; the single-record page uses
    	// 2.
    	MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), 
				messageObject.toString(), Integer.valueOf(1), callback);
    }

}
