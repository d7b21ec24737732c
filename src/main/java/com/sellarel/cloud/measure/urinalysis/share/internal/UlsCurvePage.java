/*
 * Chat-share dialog page for a recent urinalysis trend report. prepareData takes the ReportEntity
 * from TemporaryData, or sets an empty-state message if none is stored. getView then returns
 * either that message or an inflated card, keeping titleView and valueView. onTaskCompleted
 * requests the share URL record, and show sends a JSON chat message built from the two views and
 * the report. show reads views that only getView fills, so prepareData must run before getView,
 * and getView must have had a report before show.
 */
package com.sellarel.cloud.measure.urinalysis.share.internal;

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
 * *最近* 血尿常规测量
 * 
 */
public class UlsCurvePage extends CloudShareDialogPage {

	/**
	 * Set only in getView's report branch; show reads titleView and valueView back as message
	 * text.
	 */
	private TextView titleView;
	private TextView unitView;
	private TextView valueView;
	private TextView timeView;
	private Context context;

	private ReportEntity report;
	/**
	 * Set only when no report is stored, and shown in place of the card.
	 */
	private String emptyMessage;

	public UlsCurvePage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView() {
		View v;
		// A null report means prepareData found nothing or has not run, so a bare TextView with
		// emptyMessage is returned.
		if (report == null) {
			// 展示界面
			TextView tv = new TextView(mContext);
			tv.setText(emptyMessage);
			v = tv;
		} else {
			v = LayoutInflater.from(context).inflate(R.layout.dialog_share_item_recently, null);
			titleView = (TextView) v.findViewById(R.id.tv_title);
			unitView = (TextView) v.findViewById(R.id.tv_unit_1);
			valueView = (TextView) v.findViewById(R.id.tv_value_1);
			timeView = (TextView) v.findViewById(R.id.tv_measure_time);
			// shareDate is in seconds and the L suffix keeps the product in long arithmetic, so 60
			// becomes 60000 ms.
			long sharetime = report.shareDate * 1000L;
			String time = DateUtils.format(sharetime, DateUtils.DATE_TIME_PATTERN);
			timeView.setText("" + time);
			titleView.setText(R.string.curve_uls);

			// Same trend_hint sentence as the external curve share body, but without the
			// start-date prefix.
			valueView.setText(context.getString(R.string.trend_hint, report.recentDay,
					context.getString(R.string.urinalysis), report.totalCounts, report.abnormalCounts));
		}

		return v;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
		} else {
			emptyMessage = context.getString(R.string.no_acquire_data, context.getString(R.string.curve_uls));
		}
	}

	@Override
	public void onTaskCompleted(TaskCallback callback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// Passes a null dialog, so no progress dialog is shown here; a null report makes this line
		// throw.
		GroupHelper.doWeightCurveShareUrlRecordTask(mContext, accessToken, MeasureDevice2.URINE.getTypeCode() ,report.recentDay, report.activityValue, report.measureUID,report.startShareYYYYMMDD,null, callback);
	}

	@Override
	public void show(TaskCallback taskCallback, IChat chat, String url) {
		// A JSONException is only printed, so the message is still sent with whatever fields were
		// put before it.
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("title", titleView.getText().toString());
			jsonobj.put("url", url);
			// time is the raw shareDate in seconds, not the millisecond value shown in the view.
			jsonobj.put("time",  report.shareDate);
			jsonobj.put("description", valueView.getText().toString());
			// Within these pages, report_type 0 marks a trend card, 1 a monthly statistic and 2 a
			// single measurement.
			jsonobj.put("report_type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The message type argument 1 matches the statistics page; the single page sends 2.
		MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(),
				jsonobj.toString(), 1, taskCallback);
	}

}
