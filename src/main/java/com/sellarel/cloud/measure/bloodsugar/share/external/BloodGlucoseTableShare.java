/*
 * Shares a blood-sugar table built from a ReportEntity kept in TemporaryData. setupContent fills
 * content with the table title from showProgress, a month summary from dismissProgress and a fixed
 * table image. onShareDone asks GroupHelper's table-link task for a link starting at
 * startShareYYYYMMDD and reports through shareDataCallback. Both steps read the report field,
 * which setupContent assigns.
 */
package com.sellarel.cloud.measure.bloodsugar.share.external;

import android.content.Context;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.ReportEntity;

/**
 * 血糖:表格分享
 */
public class BloodGlucoseTableShare extends AbstractCloudShare {

    private ReportEntity report;

    public BloodGlucoseTableShare(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {

        // With no stored report, content and report stay unset.
        if (!TemporaryData.containsKey(ReportEntity.class.getName()))
            return;

        report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());

        TemporaryData.save(ReportEntity.class.getName(), report);

        content = new ShareData();
        // The same title string is reused for the subject, email title, foot text and SMS message
        // through repeated showProgress calls.
        content.setSubject(showProgress());
        content.setContent(dismissProgress());
        content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.blood_sugar_table_group_chat, 30f));
        content.setTitle(context.getString(R.string.share_email_subject, showProgress()));
        content.setFootContent(context.getString(R.string.share_email_foot_title, account.getNickname(), showProgress()));
        content.setFootTitle(context.getString(R.string.share_email_contenet));
        content.setMessage(context.getString(R.string.share_sms_description, account.getNickname(), showProgress()));
        content.setShareType(268435462);

    }

    /**
     * 血糖表格标题
     */
    private String showProgress() {
        return context.getString(R.string.blood_sugar_table);
    }

    @Override
    public void onShareDone() {

        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();

        CustomDialogProgress progress = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));

        GroupHelper.doTableShareUrlRecordTask(context, accessToken, MeasureDevice2.BS.getTypeCode(), report.startShareYYYYMMDD, progress, shareDataCallback);

        super.onShareDone();
    }

    /**
     * 生成当月血糖检测次数与异常次数的描述
     */
    private String dismissProgress() {

        // Characters 4 and 5 of startShareYYYYMMDD give the month, and Integer.valueOf drops a
        // leading zero, so 03 becomes 3. A value shorter than six characters throws
        // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
        int i = Integer.valueOf(report.startShareYYYYMMDD.substring(4, 6));

        String description = "";
        // The month, total count and abnormal count fill the detection resource's three
        // placeholders in that order.
        description += context.getString(R.string.blood_sugar_wx_detection, i, report.totalCounts, report.abnormalCounts);

        return description;
    }

}
