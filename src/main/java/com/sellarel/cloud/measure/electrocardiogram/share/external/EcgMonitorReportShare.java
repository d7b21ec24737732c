/*
 * Builds share content for one ECG monitoring record read from TemporaryData, and requests a share
 * URL for it once sharing is done. setupContent must run first, because it fills record and
 * content, and onShareDone then reads the record's ID. When no Record is stored, neither field is
 * assigned here.
 */
package com.sellarel.cloud.measure.electrocardiogram.share.external;

import android.content.Context;

import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.electrocardiogram.ElectroCardioGramModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Record;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 分享外部某一条监测记录报告。
 * 
 */
public class EcgMonitorReportShare extends AbstractCloudShare {

	private Record record;

	public EcgMonitorReportShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {

		// The key is Record's fully qualified class name. The record is written back under that
		// same key after it is read.
		if (TemporaryData.containsKey(Record.class.getName())) {
			record = (Record) TemporaryData.get(Record.class.getName());
			TemporaryData.save(Record.class.getName(), record);
			content = new ShareData();
			content.setSubject("心电监测报告分享");
			// The image resource is chosen from the record's abnormal value through
			// ElectroCardioGramModule, then compressed with a size argument of 30.
			content.setImageData(BitmapUtils.compressResourceToSize(context,
					ElectroCardioGramModule.resourcesMatch2Share(record
							.getAbnormal()), 30.0F));
			content.setContent(buildShareText());
			content.setTitle(context.getString(
					R.string.share_single_email_subject, "心电"));
			content.setFootContent(context.getString(
					R.string.share_single_email_foot_title,
					account.getNickname(), "心电"));
			content.setFootTitle(context
					.getString(R.string.share_email_contenet));
			content.setMessage(context.getString(
					R.string.share_single_sms_description,
					account.getNickname(), "心电"));
			content.setShareType(268435462);
		}
	}

	/**
	 * 生成用于本次上传的分享内容
	 */
	private String buildShareText() {

		String title = "";

		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy/MM/dd HH:mm:ss");
		// Measure time is stored in seconds and is multiplied by 1000 to give the milliseconds
		// that Date expects.
		String monitorTime = dateformat.format(new Date(
				record.getMeasureTime().longValue() * 1000L));
		// The count shown is feel times plus event times. Example: 2 and 3 give 5.
		title += "我的心电全程数据：检测时间 " + monitorTime + " 心律失常"
				+ (record.getFeelTimes() + record.getEventTimes()) + "次";

		return title;
	}

	@Override
	public void onShareDone() {

		String token = account.getAccessToken();
		Integer vid = record.getRecordID();
		CustomDialogProgress cdp = new CustomDialogProgress(context,
				context.getString(R.string.share_progress_hint));
		// The share-URL task starts before super.onShareDone runs, using the progress dialog and
		// the inherited shareDataCallback.
		GroupHelper.doShareUrlRecordTask(context, token, "ecg", vid, null,
				null, cdp, shareDataCallback);
		super.onShareDone();
	}
}
