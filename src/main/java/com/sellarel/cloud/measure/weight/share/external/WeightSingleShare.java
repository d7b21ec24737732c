/*
 * Builds the share payload for a single weight reading and, once sharing finishes, asks
 * GroupHelper to record the shared item. setupContent takes the WeightEntity from TemporaryData
 * into a field, then fills the inherited content with description, image, email and SMS texts.
 * onShareDone reads that field for the record ID, so setupContent must have found the entry first.
 */
package com.sellarel.cloud.measure.weight.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

public class WeightSingleShare extends AbstractCloudShare {

	public WeightSingleShare(Context context) {
		super(context);
	}

	@Override
	protected void setupContent() {
		// If no WeightEntity is stored, nothing is assigned here and weightEntity stays null for
		// onShareDone.
		if (TemporaryData.containsKey(WeightEntity.class.getName())) {
			weightEntity = (WeightEntity) TemporaryData
					.get(WeightEntity.class.getName());
			// Puts the object back under its class-name key, so it stays in TemporaryData for
			// later readers.
			TemporaryData.save(WeightEntity.class.getName(), weightEntity);
			content = new ShareData();

			// 微信分享实现
			content.setSubject(context.getString(R.string.share_title,
					context.getString(R.string.weight)));
			// The description shows the weight and BMI taken straight from the entity.
			content.setContent(context.getString(
					R.string.share_weight_single_wx_description,
					weightEntity.getWeight(), weightEntity.getBMI()));
			// WeightModule picks the thumbnail drawable from this reading.
			content.setImageData(BitmapUtils.compressResourceToSize(context,
					WeightModule.resourcesMatch2Share(weightEntity), 30.0F));

			// 邮件
			content.setTitle(context.getString(R.string.share_single_email_subject,
					context.getString(R.string.weight)));
			content.setFootContent(context.getString(
					R.string.share_single_email_foot_title,
					account.getNickname(), context.getString(R.string.weight)));
			content.setFootTitle(context.getString(R.string.share_email_contenet));

			// 短信分享
			content.setMessage(context.getString(R.string.share_single_sms_description,
					account.getNickname(), context.getString(R.string.weight)));
			content.setShareType(268435462);

		}
	}

	/**
	 * Set only by setupContent and read by onShareDone for the record ID.
	 */
	private WeightEntity weightEntity;

	@Override
	public void onShareDone() {
		String token = account.getAccessToken();
		String typeCode = MeasureDevice2.WEIGHT.getTypeCode();
		Integer recordID = weightEntity.getRecordID();
		CustomDialogProgress dialog = new CustomDialogProgress(context,
				context.getString(R.string.share_progress_hint));
		// Same record task as the blood-glucose single share, but with the weight type code and
		// shareDataCallback.
		GroupHelper.doShareUrlRecordTask(context, token, typeCode, recordID,
				null, null, dialog, shareDataCallback);

		super.onShareDone();
	}

}
