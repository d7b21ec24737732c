/*
 * Builds the content for sharing a blood-sugar list outside the app, and asks for a share link for
 * the report's month once sharing is done. setupContent reads the ReportEntity stored in
 * TemporaryData under the ReportEntity class name. It fills the inherited content only when that
 * entry exists, using the month text, fixed titles and the account nickname. onShareDone reads
 * curYearMonth from the same report, so it relies on setupContent having found one.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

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

/**
 * 血糖列表分享至外部。
 *
 */
public class BloodSugarListShare extends AbstractCloudShare {

    /**
     * Set by setupContent; onShareDone and formatCurYearMonth both read its curYearMonth.
     */
    private ReportEntity report;

    public BloodSugarListShare(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupContent() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            // The report is stored again under the same key right after it is read, so the entry
            // is present afterwards whatever get does to it.
            TemporaryData.save(ReportEntity.class.getName(), report);
            content = new ShareData();

            content.setSubject(context.getString(R.string.list_bs));
            content.setContent(formatCurYearMonth());
            content.setTitle("心云健康血糖列表分享");
            content.setFootContent(account.getNickname() + "给您分享了血糖列表，来自心云健康");
            content.setFootTitle("我正在使用心云健康，将健康信息与您分享！");

            // 设置短信内容
            content.setMessage(account.getNickname() + "给您分享了血糖列表,来自心云健康" + "\n");
            content.setShareType(268435462);
        }
    }

    @Override
    public void onShareDone() {
        // The current account's access token authorises the link request.
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String dateStrPerMonth = report.curYearMonth;

        CustomDialogProgress mCustomDialogProgress = new CustomDialogProgress(context, "正在生成链接");
        // The month string goes in the date slot and both other filters are null; the progress
        // dialog shows while the task runs and shareDataCallback receives its result.
        GroupHelper.doShareUrlRecordTask(context, token, MeasureDevice2.BS.getTypeCode(), null, null, dateStrPerMonth, mCustomDialogProgress, shareDataCallback);
        super.onShareDone();
    }

    /**
     * Parses curYearMonth with YEAR_MONTH_PATTERN and formats the resulting millisecond time with
     * DATE_PATTERN; appending to the empty string only concatenates.
     */
    private String formatCurYearMonth() {
        String yearMonth = "";
        String yearMonthStr = report.curYearMonth;
        java.util.Date yearMonth2date = DateUtils.parse(yearMonthStr, DateUtils.YEAR_MONTH_PATTERN);
        yearMonth = yearMonth + DateUtils.format(yearMonth2date.getTime(), DateUtils.DATE_PATTERN);
        return yearMonth;
    }
}
