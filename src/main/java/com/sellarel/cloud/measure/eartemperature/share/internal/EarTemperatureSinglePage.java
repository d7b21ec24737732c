/*
 * Builds the share card for one ear-temperature measurement and sends it to a chat. prepareData
 * takes the EarTemperature stored in TemporaryData under its class name. getView shows the
 * displayed temperature, the unit, the measurement time and a state icon chosen from the abnormal
 * flag. onTaskCompleted finds the measurement in the ear-temperature module's cache by UID to get
 * the record ID for the share URL request. show sends raw measurement fields instead of view text,
 * so it needs only measure to be set.
 */
package com.sellarel.cloud.measure.eartemperature.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.session2.MessageController;
import com.sellarel.cloud.measure.eartemperature.EarTemperatureModule;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

import org.json.JSONException;
import org.json.JSONObject;

public class EarTemperatureSinglePage extends CloudShareDialogPage {

    /**
     * Null until prepareData finds a measurement; null selects the fallback text view in getView.
     */
    private EarTemperature measure;
    private String emptyMessage;
    private Context context;

    public EarTemperatureSinglePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View share;

        if (measure != null) {
            // The views are locals because show builds its payload from measure, not from the
            // card.
            share = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_ear_temperature_single, null);

            ImageView iconView = (ImageView) share.findViewById(R.id.iv_result_icon);
            TextView titleView = (TextView) share.findViewById(R.id.tv_title);
            TextView valueView = (TextView) share.findViewById(R.id.tv_value_1);
            TextView unitView = (TextView) share.findViewById(R.id.tv_value_2);
            TextView timeView = (TextView) share.findViewById(R.id.tv_measure_time);

            titleView.setText(R.string.body_temperature);
            valueView.setText(measure.getTemperatureDisplay());
            unitView.setText(R.string.ear_temperature_unit);
            // getMeasureTime is in seconds and is scaled to milliseconds only for formatting; show
            // sends the unscaled seconds.
            String string = DateUtils.format(measure.getMeasureTime() * 1000, DateUtils.DATE_TIME_PATTERN);

            // The icon URI comes from the ET module found through MeasureProxies, chosen by the
            // measurement's abnormal value, and is loaded with ImageLoader's shared tag object.
            ImageLoader.getInstance().loadImageWithTag(MeasureProxies.getModuleByDevice(MeasureDevice2.ET).getRecordStateResourceUri(measure.getAbnormal()), iconView, ImageLoader.sharedObject);

            timeView.setText(string);
        } else {
            TextView textView = new TextView(mContext);
            share = textView;
            textView.setText(emptyMessage);
        }

        return share;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(EarTemperature.class.getName())) {
            measure = (EarTemperature) TemporaryData.get(EarTemperature.class.getName());

        } else {
            emptyMessage = context.getResources().getString(R.string.not_acquired_ear_s);
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {
        String access_token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String deviceType = MeasureDevice2.ET.getTypeCode();
        String measureUID = measure.getMeasureUID();
        // The module is created for the current account by canonical class name with the flag
        // true, so that its cache controller can be queried.
        EarTemperatureModule module = (EarTemperatureModule) ModuleManager.getInstance().createModule(AccountProxy.getInstance().getCurrentAccount(), EarTemperatureModule.class.getCanonicalName(), true);

        // The cache must hold a record for this UID, since getRecordID is chained directly onto
        // the lookup.
        Integer recordID = module.getCacheController().findByMeasureUID(measureUID).getRecordID();

        // The record ID is the only identifier sent here; the UID and year-month slots are null,
        // the reverse of the recently page.
        GroupHelper.doShareUrlRecordTask(context, access_token, deviceType, recordID, null, null, callback);

    }

    @Override
    public void show(TaskCallback callback, IChat mIChatObj, String shareUrl) {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", MeasureDevice2.ET.getTypeCode());
            // value1 is the numeric temperature, not the display string shown on the card.
            jsonObject.put("value1", measure.getTemperature());
            jsonObject.put("time", measure.getMeasureTime().longValue());
            jsonObject.put("state", measure.getAbnormal());
            jsonObject.put("url", shareUrl);
            jsonObject.put("report_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Passes type 2, while the other pages here pass 1, and the payload carries measurement
        // fields instead of a title and description.
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), mIChatObj.getIChatInterlocutorIdServer(), jsonObject.toString(), 2, callback);

    }

}
