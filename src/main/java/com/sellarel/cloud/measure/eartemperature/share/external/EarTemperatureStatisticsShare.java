/*
 * Builds the share content for ear-temperature statistics, and after sharing requests a statistics
 * link for the device type. setupContent reads a ReportEntity from TemporaryData under its class
 * name. Only the description uses it, filled with the overall and monthly total and abnormal
 * counts. The subject, title, foot and message texts all use the localized statistics name
 * returned by getStatName. Unlike the other shares, onShareDone does not read the report; the link
 * request carries only the device type code.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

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
 * 体温统计图
 */
public class EarTemperatureStatisticsShare extends AbstractCloudShare {

    /**
     * Read by getStatDescription during setupContent; onShareDone does not use it.
     */
    private ReportEntity report ;

    public EarTemperatureStatisticsShare(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
            return;
        }
        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        // Writes the report back under its class-name key so the entry remains after this read.
        TemporaryData.save(ReportEntity.class.getName(), report);
        content = new ShareData();
        content.setSubject(getStatName());
        content.setContent(getStatDescription());
        // The image is the fixed pie-chart drawable rather than anything derived from the report.
        content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.group_chat_graph_stat_pie, 30.0F));
        content.setTitle(context.getString(R.string.share_email_subject, getStatName()));
        content.setFootContent(context.getString(R.string.share_email_foot_title, account.getNickname(), getStatName()));
        content.setFootTitle(context.getString(R.string.share_email_contenet));
        content.setMessage(context.getString(R.string.share_sms_description,  account.getNickname(), getStatName()));
        content.setShareType(268435462);
    }

    @Override
    public void onShareDone() {
        String token = AccountProxy.getInstance().getCurrentAccount()
                .getAccessToken();
        CustomDialogProgress dialog = new CustomDialogProgress(context,
                context.getString(R.string.share_progress_hint));
        // Takes no record, measure or month identifier, only the ear-temperature type code, the
        // progress dialog and the callback.
        GroupHelper.doStatShareUrlRecordTask(context, token,
                MeasureDevice2.ET.getTypeCode(), dialog,
                shareDataCallback);
        super.onShareDone();
    }

    private String getStatName(){
        return context.getString(R.string.stat_et);
    }

    private String getStatDescription(){
        // The five format arguments must keep this order to match the placeholders in
        // stat_describe: name, total count, abnormal count, month total, month abnormal count.
        return  context.getString(R.string.stat_describe,context.getString(R.string.stat_et),report.totalCounts,report.abnormalCounts,report.monthTotalCounts,report.monthAbnormalCounts);
    }

}
