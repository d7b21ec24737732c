/*
 * Builds the share payload for a monthly blood-oxygen report and, after sharing, records a share
 * link for that month. setupContent reads the ReportEntity from TemporaryData into a field and
 * fills content from resources, fixed text and the account nickname. onShareDone uses that field's
 * curYearMonth, so setupContent must have found the entry.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodOxygenMonthlyShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BloodOxygenMonthlyShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Writes the same entity back under its key, so it stays stored after this read.
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);
			content = new ShareData();
			content.setSubject(context.getString(R.string.blood_oxygen));
			content.setContent(buildMonthFrequencyText());
			content.setTitle("示例应用血氧月报分享");
			content.setFootContent(account.getNickname() + "给您分享了血氧月报，来自示例应用");
			content.setFootTitle("我正在使用示例应用，将健康信息与您分享！");
			content.setMessage(account.getNickname() + "给您分享了血氧月报,来自示例应用\n");
			content.setShareType(268435462);
		}
	}

	@Override
	public void onShareDone() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String month = reportEntity.curYearMonth;
		CustomDialogProgress progressTask = new CustomDialogProgress(context, "正在生成链接");
		// This is the same call the list share makes: only the month is passed, and the record ID
		// and measure UID are null.
		GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureDevice2.OXY.getTypeCode(), null, null, month, progressTask, shareDataCallback);
		super.onShareDone();
	}

	private String buildMonthFrequencyText() {
		// Joins the reformatted month with the frequency template, which is filled with the total
		// count and then the abnormal count. The template's placeholders must take those two
		// values in that order.
		String date = DateUtils.format(DateUtils.parse(reportEntity.curYearMonth, DateUtils.YEAR_MONTH_PATTERN).getTime(), DateUtils.DISPLAY_MONTH_PATTERN) + String.format(context.getString(R.string.trend_frequency), reportEntity.totalCounts, reportEntity.abnormalCounts);
		return date;
	}

}
