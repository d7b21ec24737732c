/*
 * Builds the content for sharing blood-sugar statistics outside the app, and asks for a statistics
 * share link once sharing is done. setupContent only fills content when a ReportEntity is held in
 * TemporaryData. Its counts make up the description, and getTitle supplies the name used in the
 * subject, titles and SMS text. A compressed pie-chart drawable is attached as the image.
 * onShareDone does not read the report and only needs the current account's token.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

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
 * 血糖统计信息分享至外部。
 */
public class BloodSugarStatisticsShare extends AbstractCloudShare {

    private ReportEntity report;

    public BloodSugarStatisticsShare(Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupContent() {
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            // The report is written back under the same key straight after reading, so the entry
            // is still present for later readers.
            TemporaryData.save(ReportEntity.class.getName(), report);

            content = new ShareData();

            content.setSubject(getTitle());
            content.setContent(getStatDescription());
            // 提供修改后图片
            content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.group_chat_graph_stat_pie, 30.0F));

            // The subject and foot templates take the title, and the foot template also takes the
            // nickname first; argument order must match each resource's placeholders.
            content.setTitle(context.getString(R.string.share_email_subject, getTitle()));
            content.setFootContent(context.getString(R.string.share_email_foot_title, account.getNickname(), getTitle()));
            content.setFootTitle(context.getString(R.string.share_email_contenet));

            // 设置短信内容
            content.setMessage(context.getString(R.string.share_sms_description, account.getNickname(), getTitle()));
            content.setShareType(268435462);
        }
    }

    /**
     * Returns the stat_bs string, the single name used in the subject, titles, SMS text and
     * description.
     */
    public String getTitle() {
        return context.getString(R.string.stat_bs);
    }

    @Override
    public void onShareDone() {
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        CustomDialogProgress mCustomDialogProgress = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
        // Unlike the list share, no month or record is passed, only the blood-sugar type code.
        GroupHelper.doStatShareUrlRecordTask(context, token, MeasureDevice2.BS.getTypeCode(), mCustomDialogProgress, shareDataCallback);
        super.onShareDone();
    }

    /**
     * Fills stat_describe with the type name, then total, abnormal, month total and month abnormal
     * counts, in that order; the resource's placeholders must follow the same order.
     */
    private String getStatDescription() {
        String description = "";
        description = description
                + context.getString(R.string.stat_describe, context.getString(R.string.stat_bs), report.totalCounts, report.abnormalCounts, report.monthTotalCounts,
                        report.monthAbnormalCounts);
        return description;
    }
}
