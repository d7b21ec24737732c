/*
 * Builds the share content for one ear-temperature record, and after sharing requests a share link
 * for that record. setupContent takes an EarTemperature from TemporaryData under its class name,
 * keeps it in earTemperature and fills the inherited content. Every text comes from string
 * resources, formatted with the displayed temperature or the account nickname. The image is picked
 * by the record's abnormal flag. onShareDone sends the record's ID, so setupContent must have
 * found a record first.
 */
package com.sellarel.cloud.measure.eartemperature.share.external;

import android.content.Context;

import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureModule;
import com.sellarel.cloud.share.AbstractCloudShare;
import com.sellarel.cloud.share.ShareData;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.framework.task.progress.CustomDialogProgress;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

/**
 * 单个体温记录。
 */
public class EarTemperatureSingleShare extends AbstractCloudShare {

    /**
     * Record read by setupContent; it stays null if TemporaryData had no EarTemperature entry.
     */
    private EarTemperature earTemperature;


    public EarTemperatureSingleShare(Context context) {
        super(context);
    }

    /**
     * 初始化Content
     */
    @Override
    protected void setupContent() {
        if (!TemporaryData.containsKey(EarTemperature.class.getName()))
            return;
        earTemperature = (EarTemperature) TemporaryData.get(EarTemperature.class.getName());
        // Stores the record back under the same key, so the entry is still present after reading
        // it.
        TemporaryData.save(EarTemperature.class.getName(), earTemperature);

        content = new ShareData();
        content.setSubject(context.getString(R.string.share_title, context.getString(R.string.body_temperature)));
        // resourcesMatch2Share maps the abnormal flag to a drawable resource, which is then
        // compressed using the 30.0F size argument.
        content.setImageData(BitmapUtils.compressResourceToSize(context, EarTemperatureModule.resourcesMatch2Share(earTemperature.getAbnormal()), 30.0F));
        content.setContent(context.getString(R.string.share_et_single_wx_descriptions, earTemperature.getTemperatureDisplay()));
        content.setTitle(context.getString(R.string.share_single_email_subject, context.getString(R.string.body_temperature)));
        content.setFootContent(context.getString(R.string.share_single_email_foot_title, account.getNickname(), context.getString(R.string.body_temperature)));
        content.setFootTitle(context.getString(R.string.share_email_contenet));
        // The SMS text is formatted with the nickname and the localized body-temperature name,
        // matching the email foot text.
        content.setMessage(context.getString(R.string.share_single_sms_description, account.getNickname(), context.getString(R.string.body_temperature)));
        content.setShareType(268435462);

    }

    @Override
    public void onShareDone() {
        // The token comes from the inherited account field, whereas the report-based shares ask
        // AccountProxy for the current account.
        String token = account.getAccessToken();
        String deviceType = MeasureDevice2.ET.getTypeCode();
        Integer payload = earTemperature.getRecordID();
        CustomDialogProgress dialog = new CustomDialogProgress(context, context.getString(R.string.share_progress_hint));
        // The record ID fills the fourth slot; the other two identifier slots are null.
        GroupHelper.doShareUrlRecordTask(context, token, deviceType, payload, null, null, dialog, shareDataCallback);
        super.onShareDone();
    }


}
