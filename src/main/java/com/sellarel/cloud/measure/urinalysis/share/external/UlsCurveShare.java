/*
 * Builds the external share content for a recent urinalysis trend report, then records the share
 * with the server once sharing is done. setupContent looks up the ReportEntity kept in
 * TemporaryData under the ReportEntity class name and fills the inherited content ShareData with
 * subject, image, body, email and SMS text. onShareDone sends the same report's fields to
 * GroupHelper's curve share task. If no report is stored, content is not built here and report
 * stays null, so onShareDone depends on setupContent having found a report first.
 */
package com.sellarel.cloud.measure.urinalysis.share.external;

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

/**
 * 微信分享章对象立面,需要实现关于自己的设置.
 * 
 * *最近*血尿常规测量
 */
public class UlsCurveShare extends AbstractCloudShare {

	/**
	 * Set only when setupContent finds a stored report; onShareDone dereferences it without a
	 * check.
	 */
	private ReportEntity report;

	public UlsCurveShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		// The report is read and then saved back under the same class-name key before any content
		// is built.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			//取出临时的报告实体
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			//存入 临时的报告实体
			TemporaryData.save(ReportEntity.class.getName(), report);

			content = new ShareData();
			content.setSubject(context.getString(R.string.share_title, context.getString(R.string.curve_uls)));
			// The trend drawable is compressed by BitmapUtils with 30.0F as the size argument, and
			// the resulting bytes become the share image.
			byte[] buffer = BitmapUtils.compressResourceToSize(context, R.drawable.measure_data_tendency, 30.0F);
			// The body set next is the start-date prefix from showProgress followed by the
			// trend_hint sentence filled with recentDay, totalCounts and abnormalCounts.
			content.setImageData(buffer);
			//在分享图标的时候  显示 开始时间
			content.setContent(showProgress()
					+ context.getString(R.string.trend_hint, report.recentDay, context.getString(R.string.urinalysis),
							report.totalCounts, report.abnormalCounts));
			content.setTitle(context.getString(R.string.share_email_subject, context.getString(R.string.curve_uls)));
			content.setFootContent(context.getString(R.string.share_email_foot_title, account.getNickname(),
					context.getString(R.string.curve_uls)));
			content.setFootTitle(context.getString(R.string.share_email_contenet));
			content.setMessage(context.getString(R.string.share_sms_description, account.getNickname(),
					context.getString(R.string.curve_uls)));
			// Same share type value as the single and statistics external shares.
			content.setShareType(268435462);
		}
	}
	
	
	// 从report 中拿出开始时间(月、日)
	private String showProgress() {
		// When startShareYYYYMMDD is null or empty, month and day stay empty, so trend_time_start
		// is still formatted, just with blank parts.
		String month = "";
		String day = "";
		if (!TextUtils.isEmpty(report.startShareYYYYMMDD)) {
			// Characters 4–5 are the month and 6–7 the day, so a value whose characters run yyyy,
			// 03, 15 gives month 03 and day 15; a non-empty value shorter than eight characters
			// throws StringIndexOutOfBoundsException.
			month = report.startShareYYYYMMDD.substring(4,6);
			day =  report.startShareYYYYMMDD.substring(6,8);
		}
		return context.getString(R.string.trend_time_start, month,day);
	}

	@Override
	public void onShareDone() {
		// The token comes from AccountProxy's current account, and the dialog is passed to the
		// task so progress shows while it runs; recentDay, activityValue, measureUID and the start
		// date all come from the stored report.
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress dialog = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
		GroupHelper.doWeightCurveShareUrlRecordTask(context, accessToken, MeasureDevice2.URINE.getTypeCode() ,report.recentDay, report.activityValue, report.measureUID,report.startShareYYYYMMDD, dialog, shareDataCallback);
		// The base class's completion handling runs only after the record task has been started.
		super.onShareDone();
	}

}
