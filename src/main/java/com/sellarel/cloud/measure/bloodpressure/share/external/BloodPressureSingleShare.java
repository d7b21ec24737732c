/*
 * Shares one blood-pressure reading: setupContent takes a BloodPressure record from TemporaryData
 * and builds ShareData with the high/low pair, rate, a picture chosen by the abnormal value and
 * email/SMS wording. onShareDone records the share by that record's id and does nothing when
 * setupContent found no record.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

public class BloodPressureSingleShare extends AbstractCloudShare {

    /**
     * Stays null until setupContent finds an entry; onShareDone tests it before use.
     */
    private BloodPressure bloodPressure;

    public BloodPressureSingleShare(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        if (!TemporaryData.containsKey(BloodPressure.class.getName())) {
            return;
        }
        bloodPressure = (BloodPressure) TemporaryData.get(BloodPressure.class.getName());
        // Written back under the same key so later readers still find the record.
        TemporaryData.save(BloodPressure.class.getName(), bloodPressure);

        content = new ShareData();
        content.setSubject(context.getString(R.string.share_title, context.getString(R.string.blood_pressure)));
        // High and low are first formatted as whole numbers into bp_value_section, and that text
        // plus the rate, also via intValue, is placed into the description string.
        content.setContent(context.getString(R.string.share_bp_single_wx_descriptions, context.getString(R.string.bp_value_section, bloodPressure.getHigh().intValue(), bloodPressure.getLow().intValue()), "" + bloodPressure.getRate().intValue()));
        // The image depends on the record's abnormal value, mapped to a drawable by
        // BloodPressureModule.resourcesMatch2Share.
        content.setImageData(BitmapUtils.compressResourceToSize(context, BloodPressureModule.resourcesMatch2Share(bloodPressure.getAbnormal()), 30.0f));
        // 用于邮件分享,标题
        content.setTitle(context.getString(R.string.share_single_email_subject, context.getString(R.string.blood_pressure)));
        content.setFootContent(context.getString(R.string.share_single_email_foot_title, account.getNickname(), context.getString(R.string.blood_pressure)));
        content.setFootTitle(context.getString(R.string.share_email_contenet));
        content.setMessage(context.getString(R.string.share_single_sms_description, account.getNickname(), context.getString(R.string.blood_pressure)));

        content.setShareType(268435462);
    }

    @Override
    public void onShareDone() {
        // Without a record neither the link task nor super.onShareDone runs. The token comes from
        // the inherited account field rather than AccountProxy, and only the record-id selector is
        // filled.
        if (bloodPressure != null) {
            String accessToken = account.getAccessToken();
            String type = MeasureDevice2.BP.getTypeCode();
            Integer bloodId = bloodPressure.getRecordID();

            CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
            GroupHelper.doShareUrlRecordTask(context, accessToken, type, bloodId, null, null, progress, shareDataCallback);
            super.onShareDone();
        }

    }

}
