/*
 * Shares a recent blood-sugar trend held as a ReportEntity in TemporaryData. setupContent stores
 * the report in a field and fills content with fixed texts and the number of recent checks.
 * onShareDone then requests a share link keyed by the report's measureUID and passes the outcome
 * to shareDataCallback.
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
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血糖:最近趋势分享
 */
public class BloodGlucoseRecentlyShare extends AbstractCloudShare {

	private ReportEntity report;

	public BloodGlucoseRecentlyShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {

		// No stored report means no content is built and the report field stays null.
		if (!TemporaryData.containsKey(ReportEntity.class.getName()))
			return;

		report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());

		TemporaryData.save(ReportEntity.class.getName(), report);

		content = new ShareData();
		content.setSubject("血糖趋势");
		// totalCounts sits between the recent-count prefix and suffix, so 5 yields a text about
		// the last 5 checks.
		content.setContent("近" + report.totalCounts + "次血糖检测结果");

		content.setTitle("安禾健康血糖趋势分享");
		content.setFootContent(account.getNickname() + "给您分享了血糖趋势，来自安禾健康");
		content.setFootTitle("我正在使用安禾健康，将健康信息与您分享！");
		content.setMessage(account.getNickname() + "给您分享了血糖趋势,来自安禾健康\n");
		content.setShareType(268435462);

	}

	@Override
	public void onShareDone() {

		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

		CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");

		// Only the measure UID slot is filled; the record ID and month are null, unlike the
		// monthly share.
		GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureDevice2.BS.getTypeCode(), null, report.measureUID, null, progress, shareDataCallback);

		super.onShareDone();
	}

}
