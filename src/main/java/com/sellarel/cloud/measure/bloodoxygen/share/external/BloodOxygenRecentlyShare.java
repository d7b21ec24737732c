/*
 * Builds the share payload for a recent blood-oxygen trend and, after sharing, records a share
 * link keyed by measure UID. setupContent reads the ReportEntity from TemporaryData into a field.
 * onShareDone reads that field's measureUID, so it relies on setupContent having found the entry.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodOxygenRecentlyShare extends AbstractCloudShare {

	private ReportEntity reportEntity;

	public BloodOxygenRecentlyShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// Puts the entity back under its key, so it is still stored after this read.
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);
			content = new ShareData();
			content.setSubject("血氧趋势");
			// The text reports the last totalCounts checks and how many of them were abnormal,
			// both taken straight from the entity.
			content.setContent("近" + reportEntity.totalCounts + "次检测结果中，血氧异常情况出现" + reportEntity.abnormalCounts + "次");
			content.setTitle("示例应用血氧趋势分享");
			content.setFootContent(account.getNickname() + "给您分享了血氧趋势，来自示例应用");
			content.setFootTitle("我正在使用示例应用，将健康信息与您分享！");
			content.setMessage(account.getNickname() + "给您分享了血氧趋势,来自示例应用\n");
			content.setShareType(268435462);
		}
	}

	@Override
	public void onShareDone() {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progressTask = new CustomDialogProgress(context, "正在生成链接");
		// Here the measure UID is the only identifier passed; the record ID and month are null.
		GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureDevice2.OXY.getTypeCode(), null, reportEntity.measureUID, null, progressTask, shareDataCallback);
		super.onShareDone();
	}

}
