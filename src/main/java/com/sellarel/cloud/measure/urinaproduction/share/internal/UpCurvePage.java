/*
 * Builds the share-dialog page for a curve report. prepareData takes a ReportEntity from
 * TemporaryData, keyed by that class's name, or, when none is stored, sets a message saying no
 * data was acquired. getView then shows that message in a bare TextView, or inflates the layout
 * and fills in the title, share time and summary text. onTaskCompleted asks GroupHelper for a
 * share URL built from the report. show sends a chat message whose title and description are read
 * back from the views getView filled, so prepareData and getView must run with a report before
 * show.
 */
package com.sellarel.cloud.measure.urinaproduction.share.internal;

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
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpCurvePage extends CloudShareDialogPage {

	/**
	 * Assigned only in getView's inflated branch; show reads titleView and valueView back, so they
	 * stay null when no report was found.
	 */
	private TextView titleView, unitView, valueView, timeView;

	private Context context;

	private ReportEntity report;

	/**
	 * Set only when prepareData finds no report, and shown by getView in place of the layout.
	 */
	private String emptyMessage;

	public UpCurvePage(Context mContext) {
		super(mContext);
		this.context = mContext;
	}

	@Override
	public View getView() {
		View mview = null;

		// With no report, a plain TextView holding emptyMessage is the whole page.
		if (report == null) {
			mview = new TextView(mContext);
			((TextView) mview).setText(emptyMessage);
			return mview;
		}

		mview = LayoutInflater.from(context).inflate(R.layout.dialog_share_item_recently, null);

		titleView = (TextView) mview.findViewById(R.id.tv_title);
		unitView = (TextView) mview.findViewById(R.id.tv_unit_1);
		valueView = (TextView) mview.findViewById(R.id.tv_value_1);
		timeView = (TextView) mview.findViewById(R.id.tv_measure_time);

		// shareDate is multiplied by 1000 before formatting, so it is treated as seconds; for
		// example 1,500,000,000 becomes 1,500,000,000,000 ms.
		String text = DateUtils.format(report.shareDate * 1000L, DateUtils.DATE_TIME_PATTERN);
		timeView.setText("" + text);
		titleView.setText(R.string.curve_up);
		// With recentDay 7 and totalCounts 5 this reads "7天", the curve_up string, then
		// "趋势,共记录5天"; show sends this same text as the description.
		valueView.setText(report.recentDay + "天" + context.getString(R.string.curve_up) + "趋势,共记录" + report.totalCounts + "天");

		return mview;
	}

	@Override
	public void prepareData() {

		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
		} else {
			emptyMessage = context.getString(R.string.no_acquire_data, context.getString(R.string.curve_up));
		}

	}

	@Override
	public void onTaskCompleted(TaskCallback taskListener) {

		String AccessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String device = MeasureDevice2.UP.getTypeCode();

		// Every share parameter comes from report, so this needs prepareData to have found one;
		// the curve type code identifies the device.
		GroupHelper.doCurveShareUrlRecordTask(mContext, AccessToken, device, report.recentDay, report.measureUID, report.startShareYYYYMMDD, report.period, null,
				taskListener);

	}

	@Override
	public void show(final TaskCallback taskListener, final IChat imContact, final String shareUrl) {
		JSONObject jo = new JSONObject();

		try {
			jo.put("title", titleView.getText().toString());
			jo.put("url", shareUrl);
			// The message carries the raw shareDate in seconds, not the millisecond value getView
			// formats.
			jo.put("time", report.shareDate);
			jo.put("description", valueView.getText().toString());

			jo.put("report_type", 0);

		} catch (JSONException e) {
			// A JSON failure is only logged, and the message is still sent with whatever fields
			// were put before it.
			e.printStackTrace();
		}

		// Sent as message type 1; the single-record page uses type 2.
		MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), imContact.getIChatInterlocutorIdServer(), jo.toString(),
				1, taskListener);
	}
}
