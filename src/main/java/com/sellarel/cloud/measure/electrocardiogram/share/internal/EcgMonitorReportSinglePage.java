/*
 * Shows and shares an ECG monitoring report inside a share dialog. prepareData reads a Record that
 * earlier code stored in TemporaryData under the Record class name, or keeps a no-data hint when
 * none is there. getView then builds either a summary card with the measure time and alarm
 * statistics or a plain text view with that hint. onTaskCompleted resolves the record's ID through
 * the ECG module's cache and starts the share-URL task, and show sends the report as a JSON chat
 * message that carries the link. prepareData must run first, and onTaskCompleted and show need a
 * record to have been found.
 */
package com.sellarel.cloud.measure.electrocardiogram.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.session2.MessageController;
import com.sellarel.cloud.measure.electrocardiogram.ElectroCardioGramModule;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.Record;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心电监测报告，作为单个页面的实现
 * 
 */
public class EcgMonitorReportSinglePage extends CloudShareDialogPage {

	/**
	 * Kept for string lookups and for the share and message calls, while getView inflates through
	 * the base class's mContext.
	 */
	private Context context;

	private String noDataHint;

	private TextView titleView;
	private TextView unitView;
	private TextView valueView;
	private TextView timeView;
	private ImageView iconView;

	private Record record;

	public EcgMonitorReportSinglePage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView() {
		View view = null;
		if (record != null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_share_item_monthly, null);

			titleView = (TextView) view.findViewById(R.id.tv_title);
			unitView = (TextView) view.findViewById(R.id.tv_unit_1);
			valueView = (TextView) view.findViewById(R.id.tv_value_1);
			timeView = (TextView) view.findViewById(R.id.tv_measure_time);
			iconView = (ImageView) view.findViewById(R.id.iv_result_icon);
			iconView.setImageResource(R.drawable.ic_share_ecg_monitoring_report);

			// Measure time is held in seconds, and the L suffix keeps the millisecond product in
			// long arithmetic, so 1,700,000,000 s becomes 1,700,000,000,000 ms. The value then
			// goes through toDate and is formatted back with the same pattern.
			Date original = DateUtils.toDate(
					record.getMeasureTime() * 1000L,
					DateUtils.DATE_TIME_PATTERN);
			String formatDate = DateUtils.format(original.getTime(),
					DateUtils.DATE_TIME_PATTERN);
			timeView.setText(formatDate);

			titleView.setText("心电监测报告分享");
			unitView.setVisibility(View.VISIBLE);
			unitView.setText(R.string.ecg_exception_statistics);
			valueView.setText(getStatText());
		} else {
			view = new TextView(mContext);
			((TextView) view).setText(noDataHint);
		}
		return view;
	}

	/**
	 * Fills the two placeholders of the stat string with the warning count and with the feel and
	 * event counts summed, so 3 warnings, 1 feel and 2 events give 3 and 3.
	 */
	private String getStatText() {
		return context.getString(R.string.share_ecg_mirror_report_stat, record
				.getWarningTimes(), record.getFeelTimes()
				+ record.getEventTimes());
	}

	@Override
	public void prepareData() {

		if (TemporaryData.containsKey(Record.class.getName())) {
			record = (Record) TemporaryData.get(Record.class.getName());
		} else {
			noDataHint = context.getString(R.string.no_acquire_data, "心电监测报告");
		}

	}

	@Override
	public void onTaskCompleted(TaskCallback callback) {
		String mKey = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		String requestID = record.getMeasureUID();

		ElectroCardioGramModule ecgModule = (ElectroCardioGramModule) ModuleManager
				.getInstance().createModule(
						AccountProxy.getInstance().getCurrentAccount(),
						ElectroCardioGramModule.class.getCanonicalName(), true);

		// Maps the measure UID to the cached record ID that the share task takes, and the query
		// must find a row for getRecordID to be reached on it.
		Integer recordId = ((RecordCache) ecgModule.getCacheController().getModel())
				.queryForMeasureUID(requestID).getRecordID();
		GroupHelper.doShareUrlRecordTask(context, mKey, "ecg", recordId, null, null, callback);
	}

	@Override
	public void show(TaskCallback callback, IChat chat, String link) {

		JSONObject param = new JSONObject();
		try {

			param.put("type", "ecg");
			// value1 and value2 carry the same two numbers as getStatText, as strings, and time
			// stays in seconds here, unlike the display path.
			param.put("value1", record.getWarningTimes() + "");
			param.put("value2", (record.getFeelTimes() + record
					.getEventTimes()) + "");
			param.put("time", record.getMeasureTime().longValue());
			param.put("url", link);
			param.put("report_type", 2);

		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		MessageController.sendRemoteMessage(context, AccountProxy.getInstance()
				.getCurrentAccount(), chat.getIChatInterlocutorIdServer(),
				param.toString(), 2, callback);

	}
}
