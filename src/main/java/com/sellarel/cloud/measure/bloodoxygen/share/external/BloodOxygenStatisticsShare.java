/*
 * Builds the share payload for blood-oxygen statistics and, after sharing, records a statistics
 * share link. setupContent reads the ReportEntity from TemporaryData and fills content with a
 * pie-chart image. It also adds a description built from the entity's overall and monthly counts.
 * onShareDone needs only the token and the blood-oxygen type code, not the entity.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

import android.content.Context;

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

public class BloodOxygenStatisticsShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BloodOxygenStatisticsShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Puts the entity back under its key, so it stays stored after this read.
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);
			content = new ShareData();
			content.setSubject(context.getString(R.string.stat_oxy));
			content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.group_chat_graph_stat_pie, 30));
			content.setContent(buildStatDescription());
			content.setTitle(context.getString(R.string.share_email_subject, context.getString(R.string.stat_oxy)));
			content.setFootContent(context.getString(R.string.share_email_foot_title, account.getNickname(), context.getString(R.string.stat_oxy)));
			content.setFootTitle(context.getString(R.string.share_email_contenet));
			content.setMessage(context.getString(R.string.share_sms_description, account.getNickname(), context.getString(R.string.stat_oxy)));
			content.setShareType(268435462);
		}
	}

	@Override
	public void onShareDone() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progressTask = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
		// The statistics task takes no report fields, so this method never reads reportEntity.
		GroupHelper.doStatShareUrlRecordTask(context, accessToken, MeasureDevice2.OXY.getTypeCode(), progressTask, shareDataCallback);
		super.onShareDone();
	}

	private String buildStatDescription() {
		String sumOfUsed = "";
		// The stat template is filled with the measure name, then the total, abnormal, monthly
		// total and monthly abnormal counts in that order. The placeholder order in the resource
		// must match.
		sumOfUsed += context.getString(R.string.stat_describe, context.getString(R.string.stat_oxy), reportEntity.totalCounts, reportEntity.abnormalCounts, reportEntity.monthTotalCounts, reportEntity.monthAbnormalCounts);
		return sumOfUsed;
	}
}
