/*
 * Builds the share card for a weight trend report and sends it to a chat contact. prepareData
 * takes a ReportEntity from TemporaryData, keyed by its class name, or keeps a hint text when none
 * is stored. getView shows that hint or the report's time, title and trend line. onTaskCompleted
 * requests a share URL record from the report's fields, and show sends the texts getView
 * displayed, plus the URL, as JSON.
 */
package com.sellarel.cloud.measure.weight.share.internal;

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
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重曲线
 * 
 */
public class WeightCurvePage extends CloudShareDialogPage {

	private ReportEntity report;
	private Context context;
	private String empty_hint;

	private TextView tv_title, tv_unit1, tv_value1, tv_time;

	public WeightCurvePage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView() {
		View view;
		// report is still null when prepareData found nothing stored, so only empty_hint is shown.
		if (report == null) {
			TextView textView = new TextView(mContext);
			view = textView;
			textView.setText(this.empty_hint);

		} else {
			view = LayoutInflater.from(context).inflate(R.layout.dialog_share_item_recently, null);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_unit1 = (TextView) view.findViewById(R.id.tv_unit_1);
			tv_value1 = (TextView) view.findViewById(R.id.tv_value_1);
			tv_time = (TextView) view.findViewById(R.id.tv_measure_time);

			// shareDate counts seconds; multiplying by 1000L gives milliseconds in long arithmetic
			// before formatting with DATE_TIME_PATTERN.
			String startDate = DateUtils.format(report.shareDate * 1000L, DateUtils.DATE_TIME_PATTERN);
			tv_time.setText("" + startDate);

			tv_title.setText(R.string.curve_weight);

			// trend_hint is filled, in order, with recentDay, the weight-curve label, totalCounts
			// and abnormalCounts.
			tv_value1.setText(context.getString(R.string.trend_hint, report.recentDay,
					context.getString(R.string.curve_weight), report.totalCounts, report.abnormalCounts));
		}

		return view;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {// 更加通用的一条记录传递方式
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
		} else {
			empty_hint = context.getString(R.string.no_acquire_data, context.getString(R.string.curve_weight));
		}

	}

	@Override
	public void onTaskCompleted(TaskCallback taskResult) {

		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String devicetype = MeasureDevice2.WEIGHT.getTypeCode();
		// Needs prepareData to have found a report. recentDay is sent as the period argument,
		// while report.period only picks the type below.
		int period = report.recentDay;

		String type = null;
		// period 0 sends no type, 1 sends "bodyFat" and 2 sends "muscleContent"; any other value
		// leaves type null, as 0 does.
		if (report.period == 0) {
			type = null;
		} else if (report.period == 1) {
			type = "bodyFat";
		} else if (report.period == 2) {
			type = "muscleContent";
		}

		String measureuid = report.measureUID;
		String startShareYYYYMMDD = report.startShareYYYYMMDD;
		GroupHelper.doWeightCurveShareUrlRecordTask(mContext, token, devicetype, period, type, measureuid,
				startShareYYYYMMDD, null, taskResult);
	}

	@Override
	public void show(TaskCallback taskResult, IChat contact, String url) {

		JSONObject shareJSON = new JSONObject();
		try {
			// tv_title and tv_value1 are set only by getView's report branch, so getView must have
			// run with a report first.
			shareJSON.put("title", tv_title.getText().toString());
			shareJSON.put("url", url);
			shareJSON.put("time", report.shareDate);
			shareJSON.put("description", tv_value1.getText().toString());
			// report_type 0 and message kind 1 set this payload apart from WeightSinglePage's,
			// which uses 2 for both.
			shareJSON.put("report_type", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Account account = AccountProxy.getInstance().getCurrentAccount();
		MessageController.sendRemoteMessage(context, account, contact.getIChatInterlocutorIdServer(),
				shareJSON.toString(), 1, taskResult);
	}

}
