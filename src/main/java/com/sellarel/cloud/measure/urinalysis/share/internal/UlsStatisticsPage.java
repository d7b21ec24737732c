/*
 * Chat-share dialog page for the monthly urinalysis statistics report. prepareData loads the
 * ReportEntity from TemporaryData, or sets an empty-state message when none is stored. getView
 * shows either that message or a card with the stat_uls title and the month's count.
 * onTaskCompleted requests the stat share record using only activityValue. show sends the title
 * and value text read back from the card's views, so getView must have run with a report before
 * show.
 */
package com.sellarel.cloud.measure.urinalysis.share.internal;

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
 * ******月度*****统计报告
 *
 */
public class UlsStatisticsPage extends CloudShareDialogPage {

	/**
	 * Found in getView's report branch; titleView and valueView are the only ones written and then
	 * read back by show.
	 */
	private TextView titleView;
	private ImageView iconView;
	private TextView valueView; // 显示内容
	private TextView unitView;
	private TextView timeView;

	private Context context;
	private ReportEntity report;
	private String emptyMessage;


	public UlsStatisticsPage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView() {
		View v;
		// The card is built only when prepareData found a report; otherwise the empty-state text
		// is returned.
		if (report != null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_monthly, null);
			
			titleView = (TextView) v.findViewById(R.id.tv_title);
			unitView = (TextView) v.findViewById(R.id.tv_unit_1);
			valueView = (TextView) v.findViewById(R.id.tv_value_1);
			timeView = (TextView) v.findViewById(R.id.tv_measure_time);
			iconView = (ImageView) v.findViewById(R.id.iv_result_icon);
			
			titleView.setText(R.string.stat_uls);
			
			// Same stat_uls_value text as the external statistics share body.
			valueView.setText(mContext.getString(R.string.stat_uls_value,report.monthTotalCounts));
		} else {
			//显示空界面
			TextView tv = new TextView(mContext);
			tv.setText(emptyMessage);
			v = tv;
		}

		return v;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
		} else {
			// The message wraps the stat_uls title in no_acquire_data.
			emptyMessage = context.getString(R.string.no_acquire_data, context.getString(R.string.stat_uls));
		}
	}

	@Override
	public void onTaskCompleted(TaskCallback callback) {
		// 创建 月度统计报告
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		// A null dialog is passed, so no progress dialog appears; a null report makes this line
		// throw.
		GroupHelper.doStatShareUrlRecordTask(mContext, accessToken, MeasureDevice2.URINE.getTypeCode(), report.activityValue, null, callback);
	}

	@Override
	public void show(TaskCallback taskCallback, IChat chat, String url) {
		JSONObject jsonobj = new JSONObject();
		try {
			// Throws NullPointerException if getView never built the card, since titleView is then
			// still null.
			jsonobj.put("title", titleView.getText().toString());
			jsonobj.put("url", url);
			jsonobj.put("description", valueView.getText().toString());
			// report_type 1, and unlike the curve page no time field is sent.
			jsonobj.put("report_type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Sent with message type 1, the same as the curve page.
		MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(),
				jsonobj.toString(), 1, taskCallback);
	}

}
