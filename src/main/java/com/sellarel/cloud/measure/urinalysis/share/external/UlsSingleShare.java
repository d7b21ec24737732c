/*
 * Builds the external share content for one urinalysis measurement and records the share by its
 * record ID. setupContent takes the Urinalysis kept in TemporaryData, chooses the share image from
 * its abnormal value, and builds the body from the first three shown indicators via showProgress.
 * onShareDone reads the same measurement's record ID. Both steps depend on a stored measurement,
 * and showProgress also needs at least three shown indicators.
 */
package com.sellarel.cloud.measure.urinalysis.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.urinalysis.UrinalysisModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

import java.util.List;

/**
 * 单次分享
 * 
 * 血尿常规 章单次测量
 */
public class UlsSingleShare extends AbstractCloudShare {

	/**
	 * Null until setupContent finds a stored measurement; onShareDone reads it without a check.
	 */
	Urinalysis urinalysis;

	public UlsSingleShare(Context context) {
		super(context);
	}

	// 初始化内容
	@Override
	protected void setupContent() {

		if (TemporaryData.containsKey(Urinalysis.class.getName())) {
			urinalysis = (Urinalysis) TemporaryData.get(Urinalysis.class.getName());
			// The measurement is saved back under the same class-name key right after being read.
			TemporaryData.save(Urinalysis.class.getName(), urinalysis);

			content = new ShareData();
			content.setSubject(context.getString(R.string.share_title, context.getString(R.string.urinalysis)));
			//分享的图片
			byte[] buffer = BitmapUtils.compressResourceToSize(context,
					UrinalysisModule.resourcesMatch2Share(urinalysis.getAbnormal()), 30.0F);
			// The image resource comes from UrinalysisModule.resourcesMatch2Share for the
			// measurement's abnormal value and is compressed with 30.0F as the size argument.
			content.setImageData(buffer);
			// The description template receives one argument, the joined indicator text from
			// showProgress.
			content.setContent(context.getString(R.string.share_uls_single_wx_descriptions,showProgress()));
			content.setTitle(context.getString(R.string.share_single_email_subject, context.getString(R.string.urinalysis)));
			content.setFootContent(context.getString(R.string.share_single_email_foot_title, account.getNickname(),
					context.getString(R.string.urinalysis)));
			content.setFootTitle(context.getString(R.string.share_email_contenet));
			content.setMessage(context.getString(R.string.share_single_sms_description, account.getNickname(),
					context.getString(R.string.urinalysis)));
			content.setShareType(268435462);

		}
	}
	
	// 拼接前三个指标的名称与显示值
	private String showProgress() {
		// Needs at least three entries in the shown abnormal list; fewer throw
		// IndexOutOfBoundsException.
		List<Urinalysis.FactorItem> mAbNormallist = urinalysis.getShowAbnormalList();
		// Entries are joined as cname:display, separated by commas with no spaces, so names A, B,
		// C with displays 1, 2, 3 give A:1,B:2,C:3.
		return mAbNormallist.get(0).cname + ":" + (mAbNormallist.get(0).display) + ","  + mAbNormallist.get(1).cname + ":" + (mAbNormallist.get(1).display) +","+
				mAbNormallist.get(2).cname + ":" + (mAbNormallist.get(2).display);
	}
	
	

	@Override
	public void onShareDone() {
		// Uses the inherited account field, whereas the curve and statistics shares ask
		// AccountProxy for the current account.
		String accessToken = account.getAccessToken();
		String MeasureDeviceCode = MeasureDevice2.URINE.getTypeCode();
		Integer recordID = urinalysis.getRecordID();
		CustomDialogProgress dialog = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
		// The record ID is taken straight from the stored measurement and is boxed, so a null ID
		// is passed on as is; the two null arguments are passed unchanged.
		GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureDeviceCode, recordID, null, null, dialog, shareDataCallback);

		super.onShareDone();
	}

}
