/*
 * Builds the external share content for the monthly urinalysis statistics and records the stat
 * share afterwards. setupContent reads the ReportEntity from TemporaryData, uses showProgress's
 * fixed stat_uls title for subject, email and SMS text, and uses dismissProgress for the body with
 * the month's count. onShareDone sends only the report's activityValue, so it needs setupContent
 * to have found a report.
 */
package com.sellarel.cloud.measure.urinalysis.share.external;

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

/**
 * 微信分享类对象,需要实现具体逻辑设置
 * 
 * *月度*血尿常规测量统计
 */
public class UlsStatisticsShare extends AbstractCloudShare {

	private ReportEntity report;

	public UlsStatisticsShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			TemporaryData.save(ReportEntity.class.getName(), report);
			content = new ShareData();
			// The subject, email title, footer and SMS text all reuse the same stat_uls string.
			content.setSubject(showProgress());
			content.setContent(dismissProgress());
			// The statistics pie drawable is compressed with 30.0F as the size argument for the
			// share image.
			byte[] buffer = BitmapUtils.compressResourceToSize(context,R.drawable.group_chat_graph_stat_pie, 30.0F);
			content.setImageData(buffer);
			content.setTitle(context.getString(R.string.share_email_subject, showProgress()));
			content.setFootContent(context.getString(R.string.share_email_foot_title, account.getNickname(),
					showProgress()));
			content.setFootTitle(context.getString(R.string.share_email_contenet));
			content.setMessage(context.getString(R.string.share_sms_description, account.getNickname(),
					showProgress()));

			content.setShareType(268435462);
		}
	}
	
	// 统计分享的标题
	private String showProgress() {
				// The report is not used here, so the title is identical whatever the month; each
				// of the four calls resolves the string again.
				return  context.getString(R.string.stat_uls);
	}

	@Override
	public void onShareDone() {
		// 取出当前用户，创建统计分享任务
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress dialog = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
		// Only activityValue is taken from the report; a null report makes this line throw.
		GroupHelper.doStatShareUrlRecordTask(context, accessToken, MeasureDevice2.URINE.getTypeCode(), report.activityValue, dialog, shareDataCallback);
		super.onShareDone();
	}
	
	private String dismissProgress() {
	     // The empty-string prefix leaves the value unchanged; stat_uls_value is filled with
	     // monthTotalCounts, so a count of 12 puts 12 in its placeholder.
	     return "" + context.getString(R.string.stat_uls_value,report.monthTotalCounts);
       }

}
