/*
 * Builds the share payload for a blood-sugar table report and, after sharing, records the shared
 * table through GroupHelper. setupContent loads the ReportEntity from TemporaryData into a field
 * that getShareDetailText and onShareDone both read later, so it must run first and must find the
 * entry. The title, email and SMS texts all embed the same blood_sugar_table label.
 */
package com.sellarel.cloud.measure.weight.share.external;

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

public class BloodGlucoseTableShare extends AbstractCloudShare {

	public BloodGlucoseTableShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		// With no ReportEntity stored, content is not set here and reportEntity stays null for the
		// later readers.
		if (TemporaryData.containsKey(ReportEntity.class.getName())) {
			reportEntity = (ReportEntity) TemporaryData.get(ReportEntity.class
					.getName());
			TemporaryData.save(ReportEntity.class.getName(), reportEntity);
			content = new ShareData();

			content.setTitle(getBloodSugarTableName());
			content.setDescription(getShareDetailText());
			content.setThumbnail(BitmapUtils.compressResourceToSize(context,
					R.drawable.blood_sugar_table_group_chat, 30.0F));
			content.setEmailSubject(context.getString(R.string.share_email_subject,
					getBloodSugarTableName()));
			content.setEmailFootTitle(context.getString(R.string.share_email_foot_title,
					account.getNickname(), getBloodSugarTableName()));
			content.setEmailContent(context.getString(R.string.share_email_contenet));
			content.setSmsContent(context.getString(R.string.share_sms_description,
					account.getNickname(), getBloodSugarTableName()));
			content.setShareType(268435462);
		}
	}

	/**
	 * Filled by setupContent; its start date and counts feed the description and the record task.
	 */
	private ReportEntity reportEntity;

	/**
	 * One shared label, used for the title, email subject, email footer and SMS text.
	 */
	private String getBloodSugarTableName() {
		return context.getString(R.string.blood_sugar_table);
	}

	@Override
	public void onShareDone() {
		AccountProxy accountProxy = AccountProxy.getInstance();
		// The token comes from the AccountProxy's current account, while the texts above take the
		// nickname from the inherited account field.
		String token = accountProxy.getCurrentAccount().getAccessToken();

		CustomDialogProgress dialog = new CustomDialogProgress(context,
				context.getString(R.string.share_progress_hint));
		// The table is identified to GroupHelper only by type code and start date string.
		GroupHelper.doTableShareUrlRecordTask(context, token,
				MeasureDevice2.BS.getTypeCode(), reportEntity.startShareYYYYMMDD,
				dialog, callback);
		super.onShareDone();
	}

	private String getShareDetailText() {
		// Indexes 4 and 5 of the yyyyMMdd string are the month, so an MM of "07" parses to 7
		// without the leading zero. The string must be non-null, at least six characters, and
		// digits at those indexes, or this line throws.
		final int month = Integer
				.valueOf(reportEntity.startShareYYYYMMDD.substring(4, 6));
		// Only one piece is appended, so the result is just the formatted text with month, total
		// count and abnormal count.
		return new StringBuilder().append(
				context.getString(R.string.blood_sugar_wx_detection, month,
						reportEntity.totalCounts, reportEntity.abnormalCounts))
				.toString();
	}

}
