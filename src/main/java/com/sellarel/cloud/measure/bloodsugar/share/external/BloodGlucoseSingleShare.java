/*
 * Shares one blood-sugar record read from TemporaryData as a BloodSugar. setupContent keeps the
 * record in a field and fills content entirely from string resources, using the formatted sugar
 * value, the account nickname and a thumbnail chosen from the record. onShareDone uses the record
 * ID from that field to request a share link through GroupHelper with shareDataCallback.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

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

    private BloodSugar sugar;

    public BloodGlucoseSingleShare(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {

        // Without a stored record the method leaves content unset.
        if (!TemporaryData.containsKey(BloodSugar.class.getName()))
            return;

        sugar = (BloodSugar) TemporaryData.get(BloodSugar.class.getName());

        // Puts the record back under the same key so it stays in TemporaryData for other readers.
        TemporaryData.save(BloodSugar.class.getName(), sugar);

        content = new ShareData();
        content.setSubject(context.getString(R.string.share_title, context.getString(R.string.blood_sugar)));
        content.setContent(context.getString(R.string.share_bs_single_wx_description, sugar.getSugarDisplay()));

        // BloodSugarModule picks the thumbnail resource from this record, which is then compressed
        // with the 30f size argument.
        content.setImageData(BitmapUtils.compressResourceToSize(context, BloodSugarModule.resourcesMatch2Share(sugar), 30f));

        content.setTitle(context.getString(R.string.share_single_email_subject, context.getString(R.string.blood_sugar)));
        content.setFootContent(context.getString(R.string.share_single_email_foot_title, account.getNickname(), context.getString(R.string.blood_sugar)));
        content.setFootTitle(context.getString(R.string.share_email_contenet));

        content.setMessage(context.getString(R.string.share_single_sms_description, account.getNickname(), context.getString(R.string.blood_sugar)));

        content.setShareType(268435462);
    }

    @Override
    public void onShareDone() {
        // 创建任务,获取分享链接
        String accessToken = account.getAccessToken();

        String deviceType = MeasureDevice2.BS.getTypeCode();

        Integer resocrdUID = sugar.getRecordID();
        CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));

        // Only the record ID slot is set; the measure UID and month slots are null.
        GroupHelper.doShareUrlRecordTask(context, accessToken, deviceType, resocrdUID, null, null, progress, shareDataCallback);

        super.onShareDone();
    }
}
