/*
 * Shares a blood-sugar curve from a ReportEntity kept in TemporaryData. setupContent fills content
 * with resource texts, a fixed trend image and a summary. The summary is the start month and day
 * from showProgress, then the recent-day span and the total and abnormal counts. onShareDone
 * passes the span, measureUID, start date and period to GroupHelper's curve-link task with
 * shareDataCallback.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血糖曲线图分享
 */
public class BloodSugarCurveShare extends AbstractCloudShare {

    private ReportEntity report;

    public BloodSugarCurveShare(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        // No stored report means nothing is built and report stays null.
        if (!TemporaryData.containsKey(ReportEntity.class.getName()))
            return;

        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());

        TemporaryData.save(ReportEntity.class.getName(), report);

        content = new ShareData();
        content.setSubject(context.getString(R.string.share_title, context.getString(R.string.curve_bs)));

        content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.measure_data_tendency, 30f));

        // trend_hint receives recentDay, the blood-sugar name, totalCounts and abnormalCounts in
        // that order, after the start-date phrase.
        content.setContent(showProgress() + context.getString(R.string.trend_hint, report.recentDay, context.getString(R.string.blood_sugar),
                report.totalCounts, report.abnormalCounts));

        content.setTitle(context.getString(R.string.share_email_subject, context.getString(R.string.curve_bs)));
        content.setFootContent(context.getString(R.string.share_email_foot_title, account.getNickname(), context.getString(R.string.curve_bs)));
        content.setFootTitle(context.getString(R.string.share_email_contenet));

        // The SMS message uses the same foot-title resource and arguments as the foot content
        // above.
        content.setMessage(context.getString(R.string.share_email_foot_title, account.getNickname(), context.getString(R.string.curve_bs)));

        content.setShareType(268435462);
    }

    /**
     * 趋势起始日期（月、日）的描述
     */
    private String showProgress() {
        String startMonth = "";
        String startDay = "";
        // A null or empty start date leaves month and day empty, so the phrase still formats. A
        // non-empty value needs at least eight characters.
        if (!TextUtils.isEmpty(report.startShareYYYYMMDD)) {
            // Substrings keep leading zeros, so a value whose characters 4 to 7 are 0307 gives
            // month 03 and day 07.
            startMonth = report.startShareYYYYMMDD.substring(4, 6);
            startDay = report.startShareYYYYMMDD.substring(6, 8);
        }

        return context.getString(R.string.trend_time_start, startMonth, startDay);
    }

    @Override
    public void onShareDone() {

        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

        CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));

        GroupHelper.doCurveShareUrlRecordTask(context, accessToken, MeasureDevice2.BS.getTypeCode(), report.recentDay, report.measureUID,
                report.startShareYYYYMMDD, report.period, progress, shareDataCallback);

        super.onShareDone();
    }
}
