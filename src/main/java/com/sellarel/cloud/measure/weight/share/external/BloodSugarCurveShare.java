/*
 * Builds the share payload for a blood-sugar trend curve and records the share through GroupHelper
 * when done. setupContent caches a ReportEntity from TemporaryData; getStartTimeText and
 * onShareDone read that field later, so setupContent must have found the entry before either runs.
 * The description joins a start-date prefix with a trend hint built from the report's day span and
 * counts.
 */
package com.sellarel.cloud.measure.weight.share.external;

import android.content.Context;
import android.text.TextUtils;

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

public class BloodSugarCurveShare extends AbstractCloudShare {

	public BloodSugarCurveShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		// With no ReportEntity stored, content is not set here and reportEntity stays null.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);
			content = new ShareData();

			content.setTitle(context.getString(R.string.share_title,
					context.getString(R.string.curve_bs)));
			content.setThumbnail(BitmapUtils.compressResourceToSize(context,
					R.drawable.measure_data_tendency, 30.0F));
			// The trend hint takes the day span, the blood-sugar label, the total count and the
			// abnormal count, in that order.
			content.setDescription(getStartTimeText()
					+ context.getString(R.string.trend_hint,
							reportEntity.recentDay,
							context.getString(R.string.blood_sugar),
							reportEntity.totalCounts,
							reportEntity.abnormalCounts));

			content.setEmailSubject(context.getString(R.string.share_email_subject, context
					.getString(R.string.curve_bs)));
			content.setEmailFootTitle(context.getString(
					R.string.share_email_foot_title,
					account.getNickname(),
					context.getString(R.string.curve_bs)));
			content.setEmailContent(context.getString(R.string.share_email_contenet));

			// The SMS text uses the same format and arguments as the email footer.
			content.setSmsContent(context.getString(
					R.string.share_email_foot_title,
					account.getNickname(),
					context.getString(R.string.curve_bs)));
			content.setShareType(268435462);

		}
	}

	/**
	 * Set by setupContent; onShareDone sends its day span, measure ID, start date and period.
	 */
	private ReportEntity reportEntity;

	/**
	 * Cuts month and day from the yyyyMMdd string, keeping leading zeros: "0715" at indexes 4 to 7
	 * gives month "07" and day "15". A null or empty string leaves both empty, but a non-empty
	 * string shorter than eight characters throws.
	 */
	private String getStartTimeText() {
		String month = "", day = "";
		if (!TextUtils.isEmpty(reportEntity.startShareYYYYMMDD)) {
			month = reportEntity.startShareYYYYMMDD.substring(4, 6);
			day = reportEntity.startShareYYYYMMDD.substring(6, 8);
		}
		return context.getString(R.string.trend_time_start, month, day);
	}

	@Override
	public void onShareDone() {
		AccountProxy accountProxy = AccountProxy.getInstance();
		String token = accountProxy.getCurrentAccount().getAccessToken();

		CustomDialogProgress dialog = new CustomDialogProgress(context,
				context.getString(R.string.share_progress_hint));
		// The period value goes to GroupHelper as is, while WeightCurveShare maps it to a metric
		// name first.
		GroupHelper.doCurveShareUrlRecordTask(context, token,
				MeasureDevice2.BS.getTypeCode(),
				reportEntity.recentDay, reportEntity.measureUID,
				reportEntity.startShareYYYYMMDD, reportEntity.period, dialog,
				callback);

		super.onShareDone();
	}

}
