/*
 * Builds the share payload for a blood-pressure curve report and records the shared link
 * afterwards. setupContent reads a ReportEntity from TemporaryData under the class-name key and
 * fills a ShareData with subject, a fixed trend image, body text and email/SMS wording.
 * onShareDone reuses the same report for the curve link-record task, so it relies on setupContent
 * having found the entry.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class BloodPressueCurveShare extends AbstractCloudShare {

    private ReportEntity report;

    public BloodPressueCurveShare(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
            return;
        }
        // Writes the fetched report back under the same key, so the entry is present afterwards
        // whatever get does to it.
        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        TemporaryData.save(ReportEntity.class.getName(), report);

        content = new ShareData();
        content.setSubject(context.getString(R.string.share_title, context.getString(R.string.curve_bp)));
        content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.measure_data_tendency, 30.0f));
        // The body is the start-date phrase from buildTimeRange followed by the trend sentence
        // filled with recentDay, the blood-pressure label, totalCounts and abnormalCounts.
        content.setContent(buildTimeRange() + context.getString(R.string.trend_hint, report.recentDay, context.getString(R.string.blood_pressure), report.totalCounts, report.abnormalCounts));

        // 用于邮件分享,标题
        content.setTitle(context.getString(R.string.share_email_subject, context.getString(R.string.curve_bp)));
        content.setFootContent(context.getString(R.string.share_email_foot_title, account.getNickname(), context.getString(R.string.curve_bp)));
        content.setFootTitle(context.getString(R.string.share_email_contenet));

        // The SMS message uses the same string and arguments as the email foot content.
        content.setMessage(context.getString(R.string.share_email_foot_title, account.getNickname(), context.getString(R.string.curve_bp)));

        content.setShareType(268435462);

    }

    /**
     * Takes characters at indexes 4–5 and 6–7 of startShareYYYYMMDD, which for an eight-character
     * yyyyMMdd value are month and day. A non-empty value shorter than eight characters makes
     * substring throw; null or empty leaves both fields blank.
     */
    private String buildTimeRange() {
        String s1 = "", s2 = "";
        if (!TextUtils.isEmpty(report.startShareYYYYMMDD)) {
            s1 = report.startShareYYYYMMDD.substring(4, 6);
            s2 = report.startShareYYYYMMDD.substring(6, 8);
        }

        return context.getString(R.string.trend_time_start, s1, s2);
    }

    @Override
    public void onShareDone() {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

        CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
        // Sends the report's recentDay, measureUID and startShareYYYYMMDD, handing the task the
        // progress dialog and the inherited shareDataCallback.
        GroupHelper.doCurveShareUrlRecordTask(context, accessToken, MeasureDevice2.BP.getTypeCode(), report.recentDay, report.measureUID, report.startShareYYYYMMDD, progress, shareDataCallback);
        super.onShareDone();
    }

}
