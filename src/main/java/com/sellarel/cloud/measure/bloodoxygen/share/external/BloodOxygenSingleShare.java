/*
 * Builds the share payload for one stored blood-oxygen measurement and, after sharing, records a
 * share link for that record. setupContent reads the BloodOxygen row from TemporaryData into a
 * field. It then derives the subject, image, text and messages from that row and the account.
 * onShareDone needs the field to read the record ID.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class BloodOxygenSingleShare extends AbstractCloudShare {

	/**
	 * Null until setupContent finds a BloodOxygen entry.
	 */
	private BloodOxygen bloodOxygen;

	public BloodOxygenSingleShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		if (TemporaryData.containsKey(BloodOxygen.class.getName())) {
			bloodOxygen = (BloodOxygen) TemporaryData.get(BloodOxygen.class.getName());
			// Writes the row back under its key, so it stays stored after this read.
			TemporaryData.save(BloodOxygen.class.getName(), bloodOxygen);
			content = new ShareData();
			content.setSubject(context.getString(R.string.share_title, context.getString(R.string.blood_oxygen)));
			// The image is picked by the record's abnormal flag, then compressed with the same
			// size argument of 30 that the other shares use.
			content.setImageData(BitmapUtils.compressResourceToSize(context, BloodOxygenModule.resourcesMatch2Share(bloodOxygen.getAbnormal()), 30));
			// intValue drops any fractional part before the percent sign is appended, and the rate
			// is turned into whole-number text the same way.
			content.setContent(context.getString(R.string.share_boxy_single_wx_descriptions, bloodOxygen.getOxygen().intValue() + "%", "" + bloodOxygen.getRate().intValue()));
			content.setTitle(context.getString(R.string.share_single_email_subject, context.getString(R.string.blood_oxygen)));
			content.setFootContent(context.getString(R.string.share_single_email_foot_title, account.getNickname(), context.getString(R.string.blood_oxygen)));
			content.setFootTitle(context.getString(R.string.share_email_contenet));
			content.setMessage(context.getString(R.string.share_single_sms_description, account.getNickname(), context.getString(R.string.blood_oxygen)));
			content.setShareType(268435462);
		}
	}

	@Override
	public void onShareDone() {
		// Takes the token from the inherited account field; the other shares ask AccountProxy for
		// the current account instead.
		String accessToken = account.getAccessToken();
		String type = MeasureDevice2.OXY.getTypeCode();
		Integer recordID = bloodOxygen.getRecordID();
		CustomDialogProgress progressTask = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
		// Only the record ID is passed; the measure UID and month are null.
		GroupHelper.doShareUrlRecordTask(context, accessToken, type, recordID, null, null, progressTask, shareDataCallback);
		super.onShareDone();
	}

}
