/*
 * Builds the outgoing share content for a monthly fetal heart report, then requests a share URL
 * for that report once sharing finishes. setupContent reads the ReportEntity stored in
 * TemporaryData under its class name, keeps it in the report field and fills the inherited content
 * object. onShareDone reads that same field, so it relies on setupContent having found a report.
 * The report's curYearMonth string is used twice: as the displayed month and as the report
 * identifier sent to GroupHelper.
 */
package com.sellarel.cloud.measure.fetalheart.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

public class FetalHeartListShare extends AbstractCloudShare {

    private ReportEntity report;

    public FetalHeartListShare(Context ctx) {
        super(ctx);
    }

    @Override
    protected void setupContent() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            TemporaryData.save(ReportEntity.class.getName(), report);
            content = new ShareData();
            content.setSubject(context.getString(R.string.list_fh));
            // The content body holds only the report month, which showProgress reformats from the
            // stored year-month string.
            content.setContent(showProgress());
            content.setTitle("示例应用胎心列表分享");
            content.setFootContent(account.getNickname() + "给您分享了" + "血胎心列表，来自示例应用");
            content.setFootTitle("我正在使用示例应用，将健康信息与您分享！");
            content.setMessage(account.getNickname() + "给您分享了" + "胎心列表,来自示例应用\n");
            content.setShareType(268435462);
        }


    }

    @Override
    public void onShareDone() {

        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String reportUniId = report.curYearMonth;
        CustomDialogProgress customDialogProgress = new CustomDialogProgress(context, "正在生成链接");
        // The record id and the following argument are null, and curYearMonth goes in the report
        // identifier position. The URL task is started before super.onShareDone runs.
        GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureDevice2.FH.getTypeCode(), null, null, reportUniId, customDialogProgress, shareDataCallback);
        super.onShareDone();
    }

    private String showProgress() {
        StringBuilder sb = new StringBuilder();
        sb.append("");
        // Parses the year-month text to epoch milliseconds, then formats those milliseconds with
        // the display month pattern.
        long lastMeasure = DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN).getTime();
        sb.append(DateUtils.format(lastMeasure, DateUtils.DISPLAY_MONTH_PATTERN));
        return sb.toString();
    }


}
