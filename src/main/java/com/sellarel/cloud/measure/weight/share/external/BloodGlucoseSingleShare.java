/*
 * Builds the share payload for a single blood-sugar reading and, once sharing finishes, asks
 * GroupHelper to record the shared item. setupContent takes the BloodSugar from TemporaryData,
 * keeps it in a field, and fills the inherited content with WeChat, email and SMS texts.
 * onShareDone later reads that same field for the record ID, so setupContent must have run and
 * found the record first.
 */
package com.sellarel.cloud.measure.weight.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

public class BloodGlucoseSingleShare extends AbstractCloudShare {

	public BloodGlucoseSingleShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		// If no BloodSugar is stored under this key, nothing is assigned here and bloodSugar stays
		// null; onShareDone reads it without a check.
		if (TemporaryData.containsKey(BloodSugar.class.getName())) {
			bloodSugar = (BloodSugar) TemporaryData.get(BloodSugar.class
					.getName());
			// Puts the same object back under its class-name key, so it stays in TemporaryData for
			// later readers.
			TemporaryData.save(BloodSugar.class.getName(), bloodSugar);
			content = new ShareData();

			// 微信分享实现
			content.setTitle(context.getString(R.string.share_title, context
					.getString(R.string.blood_sugar)));
			content.setDescription(context.getString(
					R.string.share_bs_single_wx_description,
					bloodSugar.getSugarDisplay()));
			// The thumbnail drawable is picked from this reading by BloodSugarModule, not fixed as
			// in the table and curve shares.
			content.setThumbnail(BitmapUtils.compressResourceToSize(context,
					BloodSugarModule.resourcesMatch2Share(bloodSugar), 30.0F));

			// 邮件
			content.setEmailSubject(context.getString(R.string.share_single_email_subject,
					context.getString(R.string.blood_sugar)));
			content.setEmailFootTitle(context.getString(
					R.string.share_single_email_foot_title,
					account.getNickname(),
					context.getString(R.string.blood_sugar)));
			content.setEmailContent(context.getString(R.string.share_email_contenet));

			// 短信分享
			content.setSmsContent(context.getString(
					R.string.share_single_sms_description,
					account.getNickname(),
					context.getString(R.string.blood_sugar)));
			// All five share classes here set this same type value.
			content.setShareType(268435462);
		}
	}

	/**
	 * Set only by setupContent and read by onShareDone for the record ID.
	 */
	private BloodSugar bloodSugar;

	@Override
	public void onShareDone() {
		String token = account.getAccessToken();
		String typeCode = MeasureDevice2.BS.getTypeCode();
		Integer recordID = bloodSugar.getRecordID();
		CustomDialogProgress dialog = new CustomDialogProgress(context,
				context.getString(R.string.share_progress_hint));
		// Starts the record task with the blood-sugar type code and this reading's ID, showing the
		// progress hint dialog and reporting to the inherited callback.
		GroupHelper.doShareUrlRecordTask(context, token, typeCode, recordID,
				null, null, dialog, callback);

		super.onShareDone();
	}
}
