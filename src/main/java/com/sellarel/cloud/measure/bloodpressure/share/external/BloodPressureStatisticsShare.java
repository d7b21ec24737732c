/*
 * Shares overall blood-pressure statistics: setupContent reads a ReportEntity from TemporaryData
 * into report and fills ShareData using one title, a fixed pie-chart image and a description built
 * from the report's counts. onShareDone then requests the statistics link-record task, which takes
 * only the token and device type, not report data.
 */
package com.sellarel.cloud.measure.bloodpressure.share.external;

import android.content.Context;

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

/**
 * 第三方分享血压统计实现类
 *
 */
public class BloodPressureStatisticsShare extends AbstractCloudShare {

    private ReportEntity report;

    public BloodPressureStatisticsShare(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
            return;
        }
        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        // Stored back under the same key so the entry survives this read.
        TemporaryData.save(ReportEntity.class.getName(), report);

        content = new ShareData();
        content.setSubject(getTitle());
        content.setContent(buildDescription());
        content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.group_chat_graph_stat_pie, 30.0f));

        content.setTitle(context.getString(R.string.share_email_subject, getTitle()));
        content.setFootContent(context.getString(R.string.share_email_foot_title, account.getNickname(), getTitle()));
        content.setFootTitle(context.getString(R.string.share_email_contenet));
        content.setMessage(context.getString(R.string.share_sms_description, account.getNickname(), getTitle()));

        content.setShareType(268435462);

    }

    /**
     * One string resource supplies the subject and is also inserted into the email title, foot
     * content and SMS message, so changing it changes all four.
     */
    private String getTitle() {
        return context.getString(R.string.stat_bp);
    }

    @Override
    public void onShareDone() {
        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

        CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
        // Unlike the other shares, no record id, measure id or period is sent.
        GroupHelper.doStatShareUrlRecordTask(context, accessToken, MeasureDevice2.BP.getTypeCode(), progress, shareDataCallback);

        super.onShareDone();
    }

    private String buildDescription() {
        // Fills stat_describe with the label, then the overall totalCounts and abnormalCounts,
        // then the monthly monthTotalCounts and monthAbnormalCounts; the format placeholders must
        // follow this order.
        return "" + context.getString(R.string.stat_describe, context.getString(R.string.stat_bp), report.totalCounts, report.abnormalCounts, report.monthTotalCounts, report.monthAbnormalCounts);
    }

}
