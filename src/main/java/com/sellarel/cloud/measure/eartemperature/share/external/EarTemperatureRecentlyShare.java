/*
 * Builds the share content for the recent ear-temperature trend, and after sharing requests a link
 * for the measurements it covers. setupContent reads a ReportEntity from TemporaryData under its
 * class name, keeps it in report and fills the inherited content. onShareDone passes
 * report.measureUID to the link task, so it depends on setupContent having found an entry.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 近期分享
 */
public class EarTemperatureRecentlyShare extends AbstractCloudShare {

    private ReportEntity report;

    public EarTemperatureRecentlyShare(Context mContext) {
        super(mContext);
    }

    @Override
    protected void setupContent() {
        if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
            return;
        }
        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        // Saves the report again under the same key, so it remains available after this read.
        TemporaryData.save(ReportEntity.class.getName(), report);
        content = new ShareData();

        content.setSubject("体温趋势");
        // Example: totalCounts 10 and abnormalCounts 3 give 近10次检测结果中，体温异常情况出现3次, meaning 3
        // abnormal readings among the last 10 results.
        content.setContent("近" + report.totalCounts + "次检测结果中，体温异常情况出现" + report.abnormalCounts + "次");
        content.setTitle("示例应用体温趋势分享");
        content.setFootContent(account.getNickname() + "给您分享了体温趋势，来自示例应用");
        content.setFootTitle("我正在使用示例应用，将健康信息与您分享！");
        content.setMessage(account.getNickname() + "给您分享了体温趋势," + "来自示例应用" + "\n");
        content.setShareType(268435462);
    }

    @Override
    public void onShareDone() {
        String token = AccountProxy.getInstance().getCurrentAccount()
                .getAccessToken();
        CustomDialogProgress dialog = new CustomDialogProgress(context, "正在生成链接");
        // Only the fifth identifier slot is filled, with the report's measureUID; the record-ID
        // and month slots are null.
        GroupHelper.doShareUrlRecordTask(context, token,
                MeasureDevice2.ET.getTypeCode(), null, report.measureUID, null, dialog,
                shareDataCallback);
        super.onShareDone();
    }

}
