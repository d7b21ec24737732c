/*
 * Shares a monthly blood-pressure report: setupContent pulls a ReportEntity out of TemporaryData,
 * holds it in report and fills ShareData with fixed subject, email and SMS wording and a one-line
 * summary. onShareDone then records the share link for the report's curYearMonth, relying on
 * report having been set by setupContent.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 第三方分享血压月报实现类
 *
 */
public class BloodPressureMonthlyShare extends AbstractCloudShare {

    private ReportEntity report;

    public BloodPressureMonthlyShare(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
            return;
        }
        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        // Re-saved under the same key so the entry stays available after this read.
        TemporaryData.save(ReportEntity.class.getName(), report);

        content = new ShareData();
        content.setSubject("血压月报");
        content.setContent(buildSummary());
        // 用于邮件分享
        content.setTitle("心云健康血压月报分享");
        content.setFootContent(account.getNickname() + "给您分享了血压月报，来自心云健康");
        content.setFootTitle("我正在使用心云健康，将健康信息与您分享！");
        content.setMessage(account.getNickname() + "给您分享了血压月报,来自心云健康\n");
        content.setShareType(268435462);

    }

    @Override
    public void onShareDone() {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

        final String time = report.curYearMonth;
        CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");
        // Same call shape as the list share: only the year-month is sent, with the record and
        // measure selectors null.
        GroupHelper.doShareUrlRecordTask(context, accessToken,
                MeasureDevice2.BP.getTypeCode(), null, null, time,
                progress, shareDataCallback);

        super.onShareDone();
    }

    /**
     * Parses curYearMonth with YEAR_MONTH_PATTERN, renders it with DISPLAY_MONTH_PATTERN, then
     * appends the counts, so a month with 10 readings of which 2 are abnormal ends in
     * 共检测血压10次,其中异常2次.
     */
    private String buildSummary() {
        return DateUtils.format(DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN).getTime(), DateUtils.DISPLAY_MONTH_PATTERN) + "共检测血压" + report.totalCounts + "次,其中异常" + report.abnormalCounts + "次";
    }

}
