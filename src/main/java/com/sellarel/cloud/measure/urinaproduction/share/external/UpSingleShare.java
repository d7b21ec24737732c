/*
 * Builds share content for a single urine output record taken from TemporaryData. After sharing,
 * it records the share through GroupHelper by the record's id and the current account's token.
 * onShareDone reads production, so setupContent must have found a record first.
 */
package com.sellarel.cloud.measure.urinaproduction.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

public class UpSingleShare extends AbstractCloudShare {

	private UrinaryProduction production;

	public UpSingleShare(Context context) {
		super(context);

	}


	@Override
	protected void setupContent() {

		// Content is built only when a record is stored; otherwise content is left as it was.
		if (TemporaryData.containsKey(UrinaryProduction.class.getName())) {

			production = (UrinaryProduction) TemporaryData.get(UrinaryProduction.class.getName());
			// The same object is stored again under the same key.
			TemporaryData.save(UrinaryProduction.class.getName(), production);

			content = new ShareData();

			content.setSubject(context.getString(R.string.share_title, context.getString(R.string.module_up)));
			// String concatenation turns the volume into text, and a null volume becomes "null".
			content.setContent(context.getString(R.string.share_up_single_wx_descriptions, production.getUrinaryProduction() + ""));

			content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.jieguo_ic_niaoliang_share, 30));

			content.setTitle(context.getString(R.string.share_single_email_subject, context.getString(R.string.module_up)));
			content.setFootContent(context.getString(R.string.share_single_email_foot_title, account.getNickname(), context.getString(R.string.module_up)));
			content.setFootTitle(context.getString(R.string.share_email_contenet));
			content.setMessage(context.getString(R.string.share_single_sms_description, account.getNickname(), context.getString(R.string.module_up)));
			content.setShareType(268435462);

		}
	}

	@Override
	public void onShareDone() {

		// Unlike the curve share, the token here comes from the inherited account field.
		String accessToken = account.getAccessToken();
		String deviceType = MeasureDevice2.UP.getTypeCode();
		Integer recordID = production.getRecordID();
		CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
		// Only the record id identifies the share; the two later arguments are passed as null.
		GroupHelper.doShareUrlRecordTask(context, accessToken, deviceType, recordID, null, null, progress, shareDataCallback);
		super.onShareDone();
	}

}
