/*
 * Shows and shares a single ECG wave segment inside a share dialog. prepareData takes an
 * EcgSegment stored in TemporaryData under its class name, or keeps a no-data hint. getView shows
 * the segment's time, a fixed duration and its event-type description, or else that hint.
 * onTaskCompleted starts the wave share-URL task with the segment's record and segment IDs, and
 * show sends a JSON chat message with the event description, time and link. prepareData must run
 * first, and the two share calls need a segment to have been found.
 */
package com.sellarel.cloud.measure.electrocardiogram.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.session2.MessageController;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgReporter;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.EcgSegment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class EcgWaveSinglePage extends CloudShareDialogPage {

	private Context context;
	private String noDataHint;
	private EcgSegment segment;

	public EcgWaveSinglePage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView() {
		View view = null;
		if (segment != null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.ecg_wave_share, null);
			View rlHeader = view.findViewById(R.id.rl_header);
			rlHeader.setVisibility(View.VISIBLE);
			TextView tvMonitorTime = (TextView) view
					.findViewById(R.id.tv_monitor_time);
			TextView tvDurationTime = (TextView) view
					.findViewById(R.id.tv_duration_time);
			TextView tvIrregularRhythm = (TextView) view
					.findViewById(R.id.tv_irregular_rhythm);
			// Seconds become milliseconds for Date, and the label keeps neither the year nor the
			// seconds.
			tvMonitorTime.setText(formatTime(segment.getMeasureTime() * 1000L));
			// The duration is a fixed label and does not depend on the segment.
			tvDurationTime.setText("30s");
			tvIrregularRhythm.setText(EcgReporter.TypeAndTime.describeType(segment
					.getEventType()));

		} else {
			view = new TextView(mContext);
			((TextView) view).setText(noDataHint);
		}
		return view;
	}

	private String formatTime(long measureTime) {
		Date date = new Date(measureTime);
		// Each call builds a new formatter in the device's default time zone and locale.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
		return format.format(date);
	}

	@Override
	public void prepareData() {

		if (TemporaryData.containsKey(EcgSegment.class.getName())) {
			segment = (EcgSegment) TemporaryData
					.get(EcgSegment.class.getName());
		} else {
			noDataHint = context.getResources().getString(
					R.string.not_acquired_bs_s);
		}
	}

	@Override
	public void onTaskCompleted(TaskCallback callback) {
		String mKey = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		// The cast narrows the segment ID to int before it is passed on.
		GroupHelper.doWaveShareUrlRecordTask(mContext, mKey,
				"ecg", segment.getRecordID(),
				(int) segment.getSegmentId(), null, callback);
	}

	@Override
	public void show(TaskCallback callback, IChat chat, String link) {

		JSONObject param = null;
		try {
			param = new JSONObject();
			param.put("type", "ecg");
			// Here value1 is the event-type text rather than a count, and no value2 is sent.
			param.put("value1", EcgReporter.TypeAndTime.describeType(segment.getEventType()));
			param.put("time", segment.getMeasureTime().longValue());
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
