/*
 * Builds the external share content for one month's fetal movement list, then requests a share
 * link for that month once sharing finishes. setupContent reads the report from TemporaryData
 * under the ReportEntity class name. It fills content with a list-label subject, the formatted
 * month as the body, fixed title and footer text, and a message that includes the account
 * nickname. onShareDone sends the report's curYearMonth, with no record ID, to GroupHelper while a
 * progress dialog is shown.
 */
package com.sellarel.cloud.measure.fetalmovement.share.external;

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

import java.util.Date;

public class FetalMovementListShare extends AbstractCloudShare {

    /**
     * Holds the report read from TemporaryData; its curYearMonth drives both the content text and
     * the link request.
     */
    private ReportEntity report;

    public FetalMovementListShare(Context context) {
        super(context);
    }

    @Override
    protected void setupContent() {

        // Content is built only when a report is stored, and onShareDone reads report, so this key
        // must be set before sharing.
        if (TemporaryData.containsKey(ReportEntity.class.getName())) {
            report = (ReportEntity) TemporaryData.get(ReportEntity.class.getName());
            TemporaryData.save(ReportEntity.class.getName(), report);

            content = new ShareData();
            content.setSubject(context.getString(R.string.list_fm));
            content.setContent(getDateText());

            content.setTitle("心云健康胎动列表分享");
            content.setFootContent(account.getNickname() + "给您分享了血胎动列表，来自心云健康");
            content.setFootTitle("我正在使用心云健康，将健康信息与您分享！");
            content.setMessage(account.getNickname() + "给您分享了胎动列表,来自心云健康\n");
            content.setShareType(268435462);
        }
    }

    @Override
    public void onShareDone() {

        // The link is keyed by month: the record ID and the next argument stay null, and
        // curYearMonth goes in the timestamp slot.
        String mAuthToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String timeStamp = report.curYearMonth;

        CustomDialogProgress progress = new CustomDialogProgress(context, "正在生成链接");
        GroupHelper.doShareUrlRecordTask(context, mAuthToken, MeasureDevice2.FM.getTypeCode(), null, null, timeStamp, progress, shareDataCallback);

        super.onShareDone();
    }


    /**
     * Parses curYearMonth with the year-month pattern and reformats it with the display-month
     * pattern, so the content body shows only the month.
     */
    private String getDateText() {
        String text = "";
        Date date = DateUtils.parse(report.curYearMonth, DateUtils.YEAR_MONTH_PATTERN);
        text += DateUtils.format(date.getTime(), DateUtils.DISPLAY_MONTH_PATTERN);
        return text;
    }
}
