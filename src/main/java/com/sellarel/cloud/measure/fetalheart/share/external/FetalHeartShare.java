/*
 * Builds the outgoing share content for a single fetal heart measurement, then requests a share
 * URL for its record when sharing finishes. setupContent takes the FetalHeart stored in
 * TemporaryData under its class name, keeps it in a field and fills the inherited content with
 * localized strings, a compressed drawable image and a summary text. onShareDone reuses that field
 * for the record id, so setupContent must have found a measurement first. The summary joins the
 * average fetal heart rate with a duration text from formatDuration.
 */
package com.sellarel.cloud.measure.fetalheart.share.external;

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
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

public class FetalHeartShare extends AbstractCloudShare {


    private FetalHeart fetalHeart;

    public FetalHeartShare(Context ctx) {
        super(ctx);
    }

    @Override
    protected void setupContent() {
        if (TemporaryData.containsKey(FetalHeart.class.getName())) {
            fetalHeart = (FetalHeart) TemporaryData.get(FetalHeart.class.getName());
            TemporaryData.save(FetalHeart.class.getName(), fetalHeart);
            content = new ShareData();
            content.setSubject(context.getString(R.string.share_title, context.getString(R.string.fetal_heart)));
            // The fetal heart drawable is compressed with a size argument of 30.0 and attached as
            // the image data.
            content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.fetal_heart, 30.0F));
            content.setContent(showProgress());
            content.setTitle(context.getString(R.string.share_single_email_subject, context.getString(R.string.fetal_heart)));
            content.setFootContent(context.getString(R.string.share_single_email_foot_title, account.getNickname(), context.getString(R.string.fetal_heart)));
            content.setFootTitle(context.getString(R.string.share_email_contenet));
            content.setMessage(context.getString(R.string.share_single_sms_description, account.getNickname(), context.getString(R.string.fetal_heart)));
            content.setShareType(268435462);
        }
    }

    @Override
    public void onShareDone() {
        String accessToken = account.getAccessToken();
        Integer recordId = fetalHeart.getRecordID();
        CustomDialogProgress customDialogProgress = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
        // Only the record id is passed, and the two later identifier arguments are null; the list
        // share does the opposite and sends only a report id. super.onShareDone runs after the URL
        // task is started.
        GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureDevice2.FH.getTypeCode(), recordId, null, null, customDialogProgress, shareDataCallback);
        super.onShareDone();
    }

    private final String showProgress() {
        if (fetalHeart == null) Logger.error(this.getClass().getSimpleName(), "mFetalHeart,null pointer exception");
        // Fills the average-rate template, then appends the duration text directly after it with
        // no separator.
        return context.getString(R.string.share_fh_single_wx_descriptions, fetalHeart.getAvgFetal()) + formatDuration(fetalHeart);
    }

    @Deprecated
    private String formatDuration(FetalHeart mFetalHeart) {
        // Returns "--" when there is no measurement or it has no duration.
        String str = "--";

        if (mFetalHeart != null && mFetalHeart.getMeasureDuration() != null) {

            int second, hour, minute;
            // Splits a duration in seconds into parts; for example, 3725 gives hour 1, minute 2
            // and second 5. Hours and minutes are left out when they are zero, but seconds are
            // always added, so 45 yields only the seconds part.
            second = mFetalHeart.getMeasureDuration() % 60;
            hour = mFetalHeart.getMeasureDuration() / 3600;
            minute = mFetalHeart.getMeasureDuration() % 3600 / 60;

            str = "";
            if (hour != 0) {
                str += context.getString(R.string.measure_hour, hour);
            }
            if (minute != 0) {
                str += context.getString(R.string.measure_minute, minute);
            }

            str += context.getString(R.string.measure_second, second);
        }
        return str;
    }
}
