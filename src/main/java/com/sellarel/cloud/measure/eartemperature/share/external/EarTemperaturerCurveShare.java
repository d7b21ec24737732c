/*
 * Builds the share content for an ear-temperature curve, and after sharing requests a curve link
 * for the same time window. setupContent reads a ReportEntity from TemporaryData under its class
 * name and fills the inherited content. The body text is the start month and day from
 * getStartTimeText followed by the trend hint. onShareDone passes the report's recentDay,
 * measureUID and startShareYYYYMMDD to the curve link task, so setupContent must have found an
 * entry first.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

import android.content.Context;
import android.text.TextUtils;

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
 * 体温曲线
 */
public class EarTemperaturerCurveShare extends AbstractCloudShare {

    /**
     * Set by setupContent and read both there and in onShareDone; it stays null when TemporaryData
     * has no entry.
     */
    private ReportEntity report ;

    public EarTemperaturerCurveShare(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {
        if (!TemporaryData.containsKey(ReportEntity.class.getName())) {
            return;
        }
        report  = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
        // Saves the report again under the same key, so the entry is present after this read.
        TemporaryData.save(ReportEntity.class.getName(), report);
        content = new ShareData();

        content.setSubject(context.getString(R.string.share_title, context.getString(R.string.curve_et)));
        content.setImageData(BitmapUtils.compressResourceToSize(context, R.drawable.measure_data_tendency, 30.0F));
        // The start-date text is placed directly before trend_hint, which is formatted with
        // recentDay, the localized body-temperature name, totalCounts and abnormalCounts in that
        // order.
        content.setContent(getStartTimeText() + context.getString(R.string.trend_hint, report.recentDay , context.getString(R.string.body_temperature), report.totalCounts, report.abnormalCounts));
        content.setTitle(context.getString(R.string.share_email_subject, context.getString(R.string.curve_et)));
        content.setFootContent(context.getString(R.string.share_email_foot_title, account.getNickname(), context.getString(R.string.curve_et)));
        content.setFootTitle(context.getString(R.string.share_email_contenet));
        content.setMessage(context.getString(R.string.share_sms_description, account.getNickname(), context.getString(R.string.curve_et)));
        content.setShareType(268435462);
    }

    /**
     * 返回开始时间文本
     */
    private String getStartTimeText(){

        // Month and day default to empty strings, so a missing start date still formats
        // trend_time_start with blanks.
        String mounth = "";
        String day = "";
        if (!TextUtils.isEmpty(report.startShareYYYYMMDD)){
            // For an eight-character yyyyMMdd value, substring(4,6) takes the two month digits and
            // substring(6,8) the two day digits. A non-empty value shorter than eight characters
            // makes substring throw.
            mounth = report.startShareYYYYMMDD.substring(4,6);
            day = report.startShareYYYYMMDD.substring(6,8);
        }
        return context.getString(R.string.trend_time_start, mounth, day);
    }

    @Override
    public void onShareDone() {
        String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        CustomDialogProgress dialog = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
        // The raw startShareYYYYMMDD string is sent, not the month and day taken from it, along
        // with recentDay as an Integer and the measureUID.
        GroupHelper.doCurveShareUrlRecordTask(context,token,MeasureDevice2.ET.getTypeCode(),Integer.valueOf(report.recentDay),report.measureUID,report.startShareYYYYMMDD,dialog,shareDataCallback);
        super.onShareDone();
    }

}
