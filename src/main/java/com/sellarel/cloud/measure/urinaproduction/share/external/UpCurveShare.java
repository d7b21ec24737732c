/*
 * Builds share content for a urine output trend curve from a ReportEntity stored in TemporaryData.
 * After sharing, it records the share through GroupHelper using the report's day span, measure id
 * and start date. onShareDone reads fields of report, so setupContent must have found a report
 * before it runs.
 */
package com.sellarel.cloud.measure.urinaproduction.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class UpCurveShare extends AbstractCloudShare {


	private ReportEntity report;

	public UpCurveShare(Context cxt) {
		super(cxt);
	}


	@Override
	protected void setupContent() {

		// Content is built only when a report is stored; otherwise content is left as it was.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {

			report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
			// The same object is stored again under the same key.
			TemporaryData.save(ReportEntity.class.getName(), report);

			content = new ShareData();

			content.setSubject(context.getString(R.string.share_title, context.getString(R.string.curve_up)));

			content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.measure_data_tendency, 30));
			// Characters 4–5 and 6–7 of the yyyyMMdd start string give the month and day, so the
			// string needs at least 8 characters.
			String start_m = report.startShareYYYYMMDD.substring(4, 6);
			String start_d = report.startShareYYYYMMDD.substring(6, 8);
			content.setContent(context.getString(R.string.trend_up, start_m, start_d, report.recentDay, report.totalCounts));
			content.setTitle(context.getString(R.string.share_email_subject, context.getString(R.string.curve_up)));
			// The footer and the message both use the same formatted string.
			content.setFootContent(context.getString(R.string.share_email_foot_title, account.getNickname(), context.getString(R.string.curve_up)));
			content.setFootTitle(context.getString(R.string.share_email_contenet));
			content.setMessage(context.getString(R.string.share_email_foot_title, account.getNickname(), context.getString(R.string.curve_up)));
			content.setShareType(268435462);

		}

	}

	@Override
	public void onShareDone() {

		// The token comes from the account that is current when sharing finishes.
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));

		GroupHelper.doCurveShareUrlRecordTask(context, accessToken, MeasureDevice2.UP.getTypeCode(), report.recentDay, report.measureUID,
				report.startShareYYYYMMDD, progress, shareDataCallback);

		super.onShareDone();
	}

}
