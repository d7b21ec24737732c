/*
 * Shares a recent blood-pressure trend: setupContent copies a ReportEntity from TemporaryData into
 * report and builds ShareData whose body states how many of the latest measurements were abnormal.
 * onShareDone then starts the link-record task keyed by the report's measureUID.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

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
 * 第三方分享血压近期趋势实现类
 *
 */
public class BloodPressureRecentlyShare extends AbstractCloudShare {

    private ReportEntity report;

    public BloodPressureRecentlyShare(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
            return;
        }
        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        // Put back under the same key so the entry is still there after this read.
        TemporaryData.save(ReportEntity.class.getName(), report);

        content = new ShareData();
        content.setSubject("血压趋势");
        // For totalCounts 20 and abnormalCounts 3 the body reads 近20次检测结果中，血压异常情况出现3次.
        content.setContent("近" + report.totalCounts + "次检测结果中，血压异常情况出现" + report.abnormalCounts + "次");
        // 用于邮件分享
        content.setTitle("心云健康血压趋势分享");
        content.setFootContent(account.getNickname() + "给您分享了血压趋势，来自心云健康");
        content.setFootTitle("我正在使用心云健康，将健康信息与您分享！");
        content.setMessage(account.getNickname() + "给您分享了趋势月报,来自心云健康\n");
        content.setShareType(268435462);

    }

    @Override
    public void onShareDone() {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");
        // Only the middle selector, measureUID, is sent; the record-id and year-month slots are
        // null, unlike the list and monthly shares.
        GroupHelper.doShareUrlRecordTask(context, accessToken,
                MeasureDevice2.BP.getTypeCode(), null, report.measureUID, null,
                progress, shareDataCallback);
        super.onShareDone();
    }

}
