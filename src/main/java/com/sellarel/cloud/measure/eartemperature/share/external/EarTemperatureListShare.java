/*
 * Builds the share content for a month's list of ear-temperature readings, and after sharing
 * requests a share link for that month. setupContent reads a ReportEntity that was stored in
 * TemporaryData under its class name and keeps it in the report field. It then fills the inherited
 * content with texts whose body is the report's month in display form. onShareDone later reads
 * report.curYearMonth, so setupContent must have found an entry before the share completes.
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
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

// 体温列表分享
public class EarTemperatureListShare extends AbstractCloudShare {

    /**
     * Set only by setupContent; it stays null when TemporaryData holds no ReportEntity.
     */
    private ReportEntity report;

    public EarTemperatureListShare(Context mContext) {
        super(mContext);
    }

    @Override
    protected void setupContent() {
        if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
            return;
        }
        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        // Writes the report back under the same key, so the entry is still present after this
        // read.
        TemporaryData.save(ReportEntity.class.getName(), report);
        content = new ShareData();

        content.setSubject(context.getString(R.string.list_et));
        content.setContent(getDateString());
        content.setTitle("示例应用体温列表分享");
        content.setFootContent(account.getNickname() + "给您分享了体温列表，来自示例应用");
        content.setFootTitle("我正在使用示例应用，将健康信息与您分享！");
        content.setMessage(account.getNickname() + "给您分享了体温列表," + "来自示例应用" + "\n");
        content.setShareType(268435462);
    }

    @Override
    public void onShareDone() {
        String token = AccountProxy.getInstance().getCurrentAccount()
                .getAccessToken();
        // The month string is the only identifier passed, in the sixth slot; the record-ID and
        // measure-UID slots are null.
        String uuid = report.curYearMonth;
        CustomDialogProgress dialog = new CustomDialogProgress(context, "正在生成链接");
        GroupHelper.doShareUrlRecordTask(context, token,
                MeasureDevice2.ET.getTypeCode(), null, null, uuid, dialog,
                shareDataCallback);
        super.onShareDone();
    }

    private String getDateString() {
        // Parses curYearMonth with the year-month pattern, then formats the resulting time with
        // the display-month pattern.
        return "" + DateUtils.format(DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN).getTime(), DateUtils.DISPLAY_MONTH_PATTERN);
    }

}
