/*
 * Shares a month's blood-pressure list: setupContent takes a ReportEntity from TemporaryData,
 * keeps it in report, and fills ShareData with fixed Chinese subject, email and SMS text plus the
 * month as the body. onShareDone then sends that report's curYearMonth to the link-record task, so
 * it depends on setupContent having found the entry.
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
 * 第三方分享血压列表实现类
 *
 */
public class BloodPressureListShare extends AbstractCloudShare {

    /**
     * Set only by setupContent; onShareDone reads curYearMonth from it.
     */
    private ReportEntity report;

    public BloodPressureListShare(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
            return;
        }
        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        // Saving the fetched object back under the same key keeps the entry in place for later
        // readers.
        TemporaryData.save(ReportEntity.class.getName(), report);

        content = new ShareData();
        content.setSubject("血压列表");
        // The body is only the reformatted month from buildDate; no counts are included.
        content.setContent(buildDate());
        // 用于邮件分享
        content.setTitle("心云健康血压列表分享");
        content.setFootContent(account.getNickname() + "给您分享了血压列表，来自心云健康");
        content.setFootTitle("我正在使用心云健康，将健康信息与您分享！");
        content.setMessage(account.getNickname() + "给您分享了血压列表,来自心云健康\n");
        content.setShareType(268435462);
    }

    @Override
    public void onShareDone() {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        final String time = report.curYearMonth;
        CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");
        // Only the last selector argument, the year-month, is given; the record-id and measure-id
        // slots stay null.
        GroupHelper.doShareUrlRecordTask(context, accessToken,
                MeasureDevice2.BP.getTypeCode(), null, null, time,
                progress, shareDataCallback);
        super.onShareDone();
    }

    /**
     * curYearMonth must match DateUtils.YEAR_MONTH_PATTERN. The parsed value is rendered again with
     * dayPattern for display.
     */
    private String buildDate() {
        return "" + DateUtils.format(DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN).getTime(), DateUtils.DISPLAY_MONTH_PATTERN);
    }

}
