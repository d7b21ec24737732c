/*
 * Builds the share payload for a month's blood-oxygen list and, after sharing, records a share
 * link for that month. setupContent takes the ReportEntity from TemporaryData and fills content
 * with fixed text plus the account nickname. onShareDone reads curYearMonth from the stored
 * entity, so setupContent must have found the entry first.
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
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodOxygenListShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BloodOxygenListShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Writes the entity back under its key, so the entry still holds it after this read.
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);
			content = new ShareData();
			content.setSubject("血氧列表");
			content.setContent(buildYearMonthText());
			content.setTitle("示例应用血氧列表分享");
			content.setFootContent(account.getNickname() + "给您分享了血氧列表，来自示例应用");
			content.setFootTitle("我正在使用示例应用，将健康信息与您分享！");
			content.setMessage(account.getNickname() + "给您分享了血氧列表,来自示例应用\n");
			content.setShareType(268435462);
		}
	}

	@Override
	public void onShareDone() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String month = reportEntity.curYearMonth;
		CustomDialogProgress progressTask = new CustomDialogProgress(context, "正在生成链接");
		// Only the month identifies what is shared here; the record ID and measure UID slots are
		// passed as null.
		GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureDevice2.OXY.getTypeCode(), null, null, month, progressTask, shareDataCallback);
		super.onShareDone();
	}

	private String buildYearMonthText() {
		// Parses curYearMonth with the year-month pattern, then reformats the resulting time with
		// the display-month pattern.
		return "" + DateUtils.format(DateUtils.parse(reportEntity.curYearMonth, DateUtils.YEAR_MONTH_PATTERN).getTime(), DateUtils.DISPLAY_MONTH_PATTERN);
	}

}
