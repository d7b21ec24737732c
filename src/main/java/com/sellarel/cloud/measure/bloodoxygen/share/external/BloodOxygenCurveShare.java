/*
 * Builds the share payload for a blood-oxygen trend curve and, once the user has shared, asks
 * GroupHelper to record a share link for it. setupContent takes the ReportEntity stored in
 * TemporaryData, keeps it in a field, and fills the inherited content with localized text, an
 * image and the account nickname. onShareDone later reads that field, so it depends on
 * setupContent having found the entry.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodOxygenCurveShare extends AbstractCloudShare {

	/**
	 * Set only when setupContent finds a ReportEntity entry in TemporaryData; it stays null
	 * otherwise.
	 */
	private ReportEntity reportEntity;

	public BloodOxygenCurveShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Puts the same object back under the same key, so the entry still holds it after this
			// read, whatever get does to it.
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);
			content = new ShareData();
			content.setSubject(context.getString(R.string.curve_oxy));
			content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.measure_data_tendency, 30));
			// The time range is placed in front of the trend hint, which is filled with the day
			// window, the measure name, and then the total and abnormal counts.
			content.setContent(buildTimeRange() + context.getString(R.string.trend_hint, reportEntity.recentDay, context.getString(R.string.blood_oxygen), reportEntity.totalCounts, reportEntity.abnormalCounts));
			content.setTitle(context.getString(R.string.share_email_subject, context.getString(R.string.curve_oxy)));
			content.setFootContent(context.getString(R.string.share_email_foot_title, account.getNickname(), context.getString(R.string.curve_oxy)));
			content.setFootTitle(context.getString(R.string.share_email_contenet));
			content.setMessage(context.getString(R.string.share_sms_description, account.getNickname(), context.getString(R.string.curve_oxy)));
			content.setShareType(268435462);
		}
	}

	private String buildTimeRange() {
		String startTime = "", endTime = "";
		// A null or empty string leaves both parts empty. Otherwise the string needs at least
		// eight characters or substring throws. Characters 4–5 become startTime and 6–7 become
		// endTime, so for a "YYYYMMDD" value they are the MM and DD parts.
		if (!TextUtils.isEmpty(reportEntity.startShareYYYYMMDD)) {
			startTime = reportEntity.startShareYYYYMMDD.substring(4, 6);
			endTime = reportEntity.startShareYYYYMMDD.substring(6, 8);
		}
		return context.getString(R.string.trend_time_start, startTime, endTime);
	}

	@Override
	public void onShareDone() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progressTask = new CustomDialogProgress(context, "正在生成链接");
		// The curve variant sends the day window, the measure UID and the start string; the
		// progress dialog and the inherited shareDataCallback are handed to the same request.
		GroupHelper.doCurveShareUrlRecordTask(context, accessToken, MeasureDevice2.OXY.getTypeCode(), reportEntity.recentDay, reportEntity.measureUID, reportEntity.startShareYYYYMMDD, progressTask, shareDataCallback);
		super.onShareDone();
	}

}
