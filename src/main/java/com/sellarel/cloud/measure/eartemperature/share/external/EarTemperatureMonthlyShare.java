/*
 * Builds the share content for a monthly ear-temperature report, and after sharing requests a
 * share link keyed by that month. setupContent reads a ReportEntity from TemporaryData under its
 * class name, keeps it in the report field and fills the inherited content. The body text combines
 * the display month with the month's total and abnormal counts. onShareDone reads
 * report.curYearMonth, so setupContent must have found an entry first.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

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
 * 月报分享
 */
public class EarTemperatureMonthlyShare extends AbstractCloudShare {

    private ReportEntity report;

    public EarTemperatureMonthlyShare(Context mContext) {
        super(mContext);
    }

    @Override
    protected void setupContent() {
        if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
            return;
        }
        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        // Puts the report back under the same key, leaving the entry present after this read.
        TemporaryData.save(ReportEntity.class.getName(), report);
        content = new ShareData();

        content.setSubject("体温月报");
        content.setContent(getDateString());
        content.setTitle("示例应用体温月报分享");
        content.setFootContent(account.getNickname() + "给您分享了体温月报，来自示例应用");
        content.setFootTitle("我正在使用示例应用，将健康信息与您分享！");
        content.setMessage(account.getNickname() + "给您分享了体温月报," + "来自示例应用" + "\n");
        content.setShareType(268435462);
    }

    @Override
    public void onShareDone() {
        String token = AccountProxy.getInstance().getCurrentAccount()
                .getAccessToken();
        // The month is the only identifier sent, in the sixth slot; the record-ID and measure-UID
        // arguments are null.
        String uuid = report.curYearMonth;
        CustomDialogProgress dialog = new CustomDialogProgress(context, "正在生成链接");
        GroupHelper.doShareUrlRecordTask(context, token,
                MeasureDevice2.ET.getTypeCode(), null, null, uuid, dialog,
                shareDataCallback);
        super.onShareDone();
    }

    private String getDateString() {
        // Example: with totalCounts 12 and abnormalCounts 2, the text is the display month
        // followed by 共检测体温12次,其中异常2次, meaning 12 measurements in total and 2 abnormal.
        return DateUtils.format(DateUtils.parse(report.curYearMonth,DateUtils.YEAR_MONTH_PATTERN).getTime(), DateUtils.DISPLAY_MONTH_PATTERN) + "共检测体温" + report.totalCounts + "次,其中异常" + report.abnormalCounts + "次";
    }

}
