/*
 * Builds the external share content for one fetal movement record and requests a share link for it
 * once sharing finishes. setupContent loads the record from TemporaryData and attaches a
 * compressed drawable as image data. It fills the subject, title, footer and message from string
 * resources with the account nickname. The description combines the average value with a formatted
 * duration. onShareDone passes the record's own record ID to GroupHelper, leaves the timestamp
 * null, and shows a progress dialog while the link is built.
 */
package com.sellarel.cloud.measure.fetalmovement.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

/**
 * 分享胎动数据
 */
public class FetalMovementShare extends AbstractCloudShare {

    /**
     * Set only by setupContent; onShareDone and buildDescription both dereference it.
     */
    private FetalMovement fetalMovement;

    public FetalMovementShare(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        if (TemporaryData.containsKey(FetalMovement.class.getName())) {
            fetalMovement = (FetalMovement) TemporaryData.get(FetalMovement.class.getName());
            TemporaryData.save(FetalMovement.class.getName(), fetalMovement);

            content = new ShareData();

            content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.fetal_heart_movement, 30.0F));
            content.setSubject(context.getString(R.string.share_title, context.getString(R.string.fetal_moven)));
            // buildDescription must run after fetalMovement is assigned above, because it reads
            // that field.
            content.setContent(buildDescription());
            content.setTitle(context.getString(R.string.share_single_email_subject, context.getString(R.string.fetal_moven)));
            content.setFootContent(context.getString(R.string.share_single_fm_email_foot_title, account.getNickname(),
                    context.getString(R.string.fetal_moven)));
            content.setFootTitle(context.getString(R.string.share_email_contenet));
            content.setMessage(context.getString(R.string.share_single_sms_description, account.getNickname(), context.getString(R.string.fm_record)));
            content.setShareType(268435462);
        }
    }

    @Override
    public void onShareDone() {

        String mAuthToken = account.getAccessToken();
        // A single record is identified by its record ID; the timestamp and the argument before it
        // are null, the reverse of the list share.
        Integer recordId = fetalMovement.getRecordID();

        CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
        GroupHelper.doShareUrlRecordTask(context, mAuthToken, MeasureDevice2.FM.getTypeCode(), recordId, null, null, progress, shareDataCallback);
        super.onShareDone();
    }

    /**
     * 组装描述
     */
    private final String buildDescription() {
        if (fetalMovement == null) {
            Logger.error(this.getClass().getSimpleName(), "mFetalHeart,null pointer exception");
        }

        // The average is inserted into the description resource, and the duration text from
        // formatDuration is appended after it.
        return
                context.getString(R.string.share_fm_single_wx_descriptions, fetalMovement.getAvgFetal()) + formatDuration(fetalMovement);
    }

    @Deprecated
    private String formatDuration(FetalMovement fetalMovement) {

        if (fetalMovement == null || fetalMovement.getMeasureDuration() == null) {
            return "--";
        }

        // The duration is treated as whole seconds and split into hours, minutes and seconds; for
        // 3725, s=5, h=1 and m=(3725%3600)/60=2.
        int value = fetalMovement.getMeasureDuration();

        String format = "";
        int h, m, s;

        s = value % 60;
        h = value / 3600;
        m = (value % 3600) / 60;

        // Zero hours or minutes are left out, but seconds always appear, so 59 yields only the
        // seconds resource and 0 yields zero seconds.
        if (h != 0) {
            format += context.getString(R.string.measure_hour, h);
        }

        if (m != 0) {
            format += context.getString(R.string.measure_minute, m);
        }

        format += context.getString(R.string.measure_second, s);

        return format;
    }
}
