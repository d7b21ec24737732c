/*
 * Builds the share payload for a weight trend curve and records the share through GroupHelper when
 * done. As in the blood-sugar curve, setupContent caches a ReportEntity from TemporaryData that
 * getStartTimeText and onShareDone read later, so it must run first and find the entry. It fills
 * ShareData through setSubject, setContent, setImageData, setTitle, setFootContent, setFootTitle
 * and setMessage rather than the setEmail-style setters. onShareDone turns the report's period
 * into a metric name before sending.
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

public class WeightCurveShare extends AbstractCloudShare {

	public WeightCurveShare(Context context) {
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

			content.setSubject(context.getString(R.string.share_title,
					context.getString(R.string.curve_weight)));
			content.setImageData(BitmapUtils.compressResourceToSize(context,
					R.drawable.measure_data_tendency, 30.0F));
			// The trend hint uses the weight_body_fat_name label in the metric slot.
			content.setContent(getStartTimeText()
					+ context.getString(R.string.trend_hint,
							reportEntity.recentDay,
							context.getString(R.string.weight_body_fat_name),
							reportEntity.totalCounts,
							reportEntity.abnormalCounts));

			// Here setTitle gets the email subject text, setFootContent the footer text and
			// setFootTitle the share_email_contenet text.
			content.setTitle(context.getString(R.string.share_email_subject, context
					.getString(R.string.curve_weight)));
			content.setFootContent(context.getString(
					R.string.share_email_foot_title,
					account.getNickname(),
					context.getString(R.string.curve_weight)));
			content.setFootTitle(context.getString(R.string.share_email_contenet));

			content.setMessage(context.getString(
					R.string.share_email_foot_title,
					account.getNickname(),
					context.getString(R.string.curve_weight)));
			content.setShareType(268435462);
		}
	}

	/**
	 * Set by setupContent; onShareDone reads its period, day span, measure ID and start date.
	 */
	private ReportEntity reportEntity;

	/**
	 * Same slicing as in the blood-sugar curve: indexes 4 to 5 are the month and 6 to 7 the day,
	 * and an empty or null string gives empty parts.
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
		// period 0 maps to null, 1 to "bodyFat" and 2 to "muscleContent"; any other value also
		// leaves type null, so it is sent like 0.
		String type = null;
		if (reportEntity.period == 0) {
			type = null;
		} else if (reportEntity.period == 1) {
			type = "bodyFat";
		} else if (reportEntity.period == 2) {
			type = "muscleContent";
		}
		// Reports through shareDataCallback, where the blood-sugar shares use callback.
		GroupHelper.doWeightCurveShareUrlRecordTask(context, token,
				MeasureDevice2.WEIGHT.getTypeCode(), reportEntity.recentDay,
				type, reportEntity.measureUID,
				reportEntity.startShareYYYYMMDD, dialog, shareDataCallback);
		super.onShareDone();
	}

}
