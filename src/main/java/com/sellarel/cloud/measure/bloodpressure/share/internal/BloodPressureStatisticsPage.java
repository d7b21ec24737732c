/*
 * Builds the blood pressure statistics share card and sends it as a chat message. prepareData
 * looks up a ReportEntity in TemporaryData, keyed by that class's name. getView then inflates the
 * monthly share layout filled with the report's counts, or, without a report, a plain TextView
 * holding the no-data message. onTaskCompleted asks GroupHelper for a share URL record for the BP
 * type, using the current account's token. show packs the title and value text of the inflated
 * views, together with that URL, into a JSON message for the chat partner; titleView and valueView
 * are set only in getView's report branch, so show relies on that branch having run first.
 */
package com.sellarel.cloud.measure.bloodpressure.share.internal;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压统计分享页。
 */
public class BloodPressureStatisticsPage extends CloudShareDialogPage {
	private Context context;
	private ReportEntity report;
	private TextView titleView;
	private TextView unitView;
	private TextView valueView;
	private TextView measureTimeView;
	private ImageView iconView;
	private String emptyMessage;

	public BloodPressureStatisticsPage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView() {
		View view;
		// report is set only by prepareData, so prepareData has to run before this; if it has not,
		// the empty branch is taken.
		if (report != null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_monthly, null);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			unitView = (TextView) view.findViewById(R.id.tv_unit_1);
			valueView = (TextView) view.findViewById(R.id.tv_value_1);
			measureTimeView = (TextView) view.findViewById(R.id.tv_measure_time);
			iconView = (ImageView) view.findViewById(R.id.iv_result_icon);

			titleView.setText(R.string.stat_bp);
			// The format receives the item name and then four counts in a fixed order: total,
			// abnormal, month total and month abnormal.
			valueView.setText(context.getString(R.string.stat_describe, context.getString(R.string.stat_bp), Integer.valueOf(report.totalCounts), Integer.valueOf(report.abnormalCounts), Integer.valueOf(report.monthTotalCounts), Integer.valueOf(report.monthAbnormalCounts)));
		} else {
			TextView tv = new TextView(mContext);
			view = tv;
			tv.setText(emptyMessage);
		}
		return view;
	}

	@Override
	public void prepareData() {
		// emptyMessage is filled only when no report is stored, so exactly one of report and
		// emptyMessage comes from this call.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
		} else {
			emptyMessage = mContext.getString(R.string.no_acquire_data, mContext.getString(R.string.stat_bp));
		}
	}

	@Override
	public void onTaskCompleted(final TaskCallback taskCallback) {
		String userToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String type = MeasureDevice2.BP.getTypeCode();
		GroupHelper.doStatShareUrlRecordTask(mContext, userToken, type, null, taskCallback);
	}

	@Override
	public void show(TaskCallback taskCallback, IChat iChat, String url) {
		JSONObject object = new JSONObject();
		try {
			//消息中带着标题、URL和简介
			object.put("title", titleView.getText().toString());
			object.put("url", url);
			object.put("description", valueView.getText().toString());
			object.put("report_type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The message goes to the partner's server-side id, and taskCallback receives the send
		// result; if a put threw, the keys added before it are still sent.
		MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), iChat.getIChatInterlocutorIdServer(), object.toString(), Integer.valueOf(1), taskCallback);
	}
}
