/*
 * Share page that shows a long-term blood oxygen list inside the app and sends it as a chat
 * message. prepareData runs first: it loads the cached ReportEntity, or builds an empty-state
 * message when none is cached. getView then inflates the monthly item layout and fills in the
 * title and month time, or returns a plain TextView with that message. onTaskCompleted requests a
 * share link for the report month, and show packs the title, link, time and description into JSON
 * and sends it to the chat peer. show reads views and measureTime that getView sets, so getView
 * must run before it.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.share.internal;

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
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class BloodOxygenLongListPage extends CloudShareDialogPage {

	private long measureTime;
	private TextView valueView, timeView, titleView, unitView;
	private ImageView iconView;
	private Context pageContext;
	private String emptyMessage;
	private ReportEntity report;

	public BloodOxygenLongListPage(Context context) {
		super(context);
		pageContext = context;
	}

	@Override
	public View getView() {
		View view = null;
		if (report != null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_share_item_monthly, null);
			titleView = (TextView) view.findViewById(R.id.tv_title);
			unitView = (TextView) view.findViewById(R.id.tv_unit_1);
			valueView = (TextView) view.findViewById(R.id.tv_value_1);
			timeView = (TextView) view.findViewById(R.id.tv_measure_time);
			iconView = (ImageView) view.findViewById(R.id.iv_result_icon);
			Date date = DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN);
			// The month start is stored in seconds, dividing milliseconds by 1000; formatDateTime
			// and the JSON "time" field both receive this seconds value.
			measureTime = date.getTime() / 1000;
			titleView.setText(R.string.list_oxyl);
			String progress = DateUtils.formatDateTime(measureTime);
			timeView.setText("" + progress);
		} else {
			view = new TextView(mContext);
			((TextView) view).setText(emptyMessage);
		}
		return view;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData
					.get(ReportEntity.class.getName());
		} else {
			// The list's own name is passed as the format argument of the no-data message.
			emptyMessage = pageContext.getString(R.string.no_acquire_data,
					pageContext.getString(R.string.list_oxyl));
		}
	}

	@Override
	public void onTaskCompleted(TaskCallback callback) {
		String token = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		// The report comes from prepareData, so this page only reaches here when a report was
		// cached.
		String titleid = report.curYearMonth;
		GroupHelper.doShareUrlRecordTask(pageContext, token,
				MeasureDevice2.OXYL.getTypeCode(), null, null, titleid, callback);
	}

	@Override
	public void show(TaskCallback callback, IChat chat, String url) {
		JSONObject object = new JSONObject();
		try {
			object.put("title", titleView.getText().toString());
			object.put("url", url);
			object.put("time", measureTime);
			object.put("description", valueView.getText().toString());
			object.put("report_type", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MessageController.sendRemoteMessage(pageContext, AccountProxy
				.getInstance().getCurrentAccount(), chat
				.getIChatInterlocutorIdServer(), object.toString(),
				1, callback);
	}
}
