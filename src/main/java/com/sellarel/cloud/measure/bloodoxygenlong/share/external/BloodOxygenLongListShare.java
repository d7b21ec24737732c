/*
 * Prepares the external share of a long-term blood oxygen list for one report month. setupContent
 * takes the ReportEntity cached in TemporaryData and, only when one is there, fills the share text
 * with the formatted month and the account nickname. onShareDone asks for a share link for that
 * month under a progress dialog, then continues with the parent's handling. It reads the report
 * field, so it relies on setupContent having found a cached report first.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.share.external;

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

public class BloodOxygenLongListShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodOxygenLongListShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		// When no report is cached, content is left unset and report stays null.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData
					.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), report);
			content = new ShareData();
			content.setSubject("血氧长期列表");
			content.setContent(showProgress());
			content.setTitle("益众血氧长期列表分享");
			content.setFootContent(account.getNickname() + "给您分享了血氧长期列表，来自益众");
			content.setFootTitle("我正在使用益众，将健康信息与您分享！");
			content.setMessage(account.getNickname() + "给您分享了血氧长期列表,来自益众\n");
			content.setShareType(268435462);
		}
	}

	@Override
	public void onShareDone() {
		String token = AccountProxy.getInstance().getCurrentAccount()
				.getAccessToken();
		// The report month string is sent as the title id, so the link is tied to that month.
		String titleid = report.curYearMonth;
		CustomDialogProgress progress = new CustomDialogProgress(context,
				"正在生成链接");
		GroupHelper.doShareUrlRecordTask(context, token,
				MeasureDevice2.OXYL.getTypeCode(), null, null, titleid,
				progress, shareDataCallback);
		super.onShareDone();
	}

	private String showProgress() {
		// The stored year-month string is parsed with the year-month pattern and then formatted
		// again with the display-month pattern for the share body.
		Date date = DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN);
		String progress = DateUtils.format(date.getTime(), DateUtils.DISPLAY_MONTH_PATTERN);
		return "" + progress;
	}

}
