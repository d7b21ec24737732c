/*
 * Shares a monthly blood-sugar report read from TemporaryData. setupContent keeps the ReportEntity
 * in a field and fills the inherited content with fixed texts and a summary of the month and its
 * check count. onShareDone then reads that same field to request a share link for the report's
 * month through GroupHelper. It hands the result to the inherited shareDataCallback before calling
 * the base implementation.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

import java.util.Date;

/**
 * 血糖:月报分享
 */
public class BloodGlucoseMonthlyShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodGlucoseMonthlyShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {

		// Returns early when no report is stored, leaving both content and report unset.
		if (!TemporaryData.containsKey(ReportEntity.class.getName()))
			return;

		report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());

		// Writes the report back under the same key, so it remains in TemporaryData for other
		// readers after this read.
		TemporaryData.save(ReportEntity.class.getName(), report);

		content = new ShareData();
		content.setSubject("血糖月报");
		content.setContent(showProgress());

		content.setTitle("安禾健康血糖月报分享");
		content.setFootContent(account.getNickname() + "给您分享了血糖月报，来自安禾健康");
		content.setFootTitle("我正在使用安禾健康，将健康信息与您分享！");
		content.setMessage(account.getNickname() + "给您分享了血糖月报,来自安禾健康\n");
		content.setShareType(268435462);
	}

	@Override
	public void onShareDone() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String month = report.curYearMonth;

		CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");

		// Of the three identifier slots only the month is passed; the record ID and measure UID
		// stay null.
		GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureDevice2.BS.getTypeCode(), null, null, month, progress, shareDataCallback);

		super.onShareDone();
	}

	/**
	 * 生成“日期 + 共检测血糖N次”的描述
	 */
	private String showProgress() {
		// curYearMonth must match YEAR_MONTH_PATTERN. The parsed date is reformatted for display,
		// and the count is appended: with totalCounts 12, the text ends with 12 and the times
		// suffix.
		Date d = DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN);

		return DateUtils.format(d.getTime(), DateUtils.DISPLAY_MONTH_PATTERN) + "共检测血糖" + report.totalCounts + "次";
	}

}
