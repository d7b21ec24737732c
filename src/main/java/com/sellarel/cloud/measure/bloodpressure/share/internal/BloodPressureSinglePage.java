/*
 * Share page for one blood-pressure measurement. prepareData takes the BloodPressure record stored
 * in TemporaryData, or builds a no-data message when none is stored. getView renders the pressure
 * pair, heart rate, measure time and a status icon. onTaskCompleted looks the record up in the
 * local cache to get its record ID, then requests a share URL for that ID. show sends the raw
 * values, status and URL as a message of type 2. Each later step dereferences bloodPressure and
 * needs prepareData to have found one.
 */
package com.sellarel.cloud.measure.bloodpressure.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.session2.MessageController;
import com.sellarel.cloud.measure.bloodpressure.BloodPressureModule;
import com.sellarel.cloud.measure.bloodpressure.cache.BloodPressureCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压单次测量分享页：读取TemporaryData中以BloodPressure类名保存的记录，发送收缩压、舒张压和心率。
 */
public class BloodPressureSinglePage extends CloudShareDialogPage {

    private Context context;
    /**
     * Set only by prepareData; null means TemporaryData held no record under the BloodPressure
     * class name.
     */
    private BloodPressure bloodPressure;
    private String emptyMessage;

    public BloodPressureSinglePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View view;
        // The card needs high, low, rate and measureTime all set, since each is unboxed below and
        // a null would throw NullPointerException.
        if (bloodPressure != null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_single, null);
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_result_icon);
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            TextView unitView1 = (TextView) view.findViewById(R.id.tv_unit_1);
            TextView valueView1 = (TextView) view.findViewById(R.id.tv_value_1);
            TextView unitView_en_1 = (TextView) view.findViewById(R.id.tv_unit_en_1);
            TextView unitView2 = (TextView) view.findViewById(R.id.tv_unit_2);
            TextView valueView2 = (TextView) view.findViewById(R.id.tv_value_2);
            TextView unitView_en_2 = (TextView) view.findViewById(R.id.tv_unit_en_2);
            TextView measureTimeView = (TextView) view.findViewById(R.id.tv_measure_time);

            titleView.setText(R.string.blood_pressure);
            unitView1.setText(R.string.blood_pressure);
            // bp_value_section is filled with the systolic and diastolic values as ints, in that
            // order.
            valueView1.setText(context.getString(R.string.bp_value_section, bloodPressure.getHigh().intValue(),
                    bloodPressure.getLow().intValue()));
            unitView_en_1.setText(R.string.pressure_unit_mmhg);
            unitView2.setText(R.string.heart_rate);
            valueView2.setText("" + bloodPressure.getRate().intValue());
            unitView_en_2.setText(R.string.heart_rate_unit);
            // measureTime is in seconds, so it is multiplied by 1000L before formatting.
            measureTimeView.setText(DateUtils.format(bloodPressure.getMeasureTime().longValue() * 1000L,
                    DateUtils.DATE_TIME_PATTERN));
            // The icon is chosen from the record's abnormal status through BloodPressureModule.
            iconView.setImageResource(BloodPressureModule.resourcesMatch2Share(bloodPressure.getAbnormal()));
        } else {
            TextView tv = new TextView(mContext);
            view = tv;
            tv.setText(emptyMessage);
        }
        return view;
    }

    @Override
    public void prepareData() {
        // The key is the BloodPressure class name, so this page reads a different entry than the
        // report pages, which use the ReportEntity class name.
        if (TemporaryData.containsKey(BloodPressure.class.getName())) {
            bloodPressure = (BloodPressure) TemporaryData.get(BloodPressure.class.getName());
        } else {
            emptyMessage = mContext.getString(R.string.no_acquire_data, mContext.getString(R.string.blood_pressure));
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback taskCallback) {
        String userToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        // 以记录ID作为分享的资源标识
        Integer recordId = new BloodPressureCache().queryForMeasureUID(bloodPressure.getMeasureUID()).getRecordID();
        // Only the record ID slot of the share task is filled; the measure UID and year-month
        // slots stay null.
        GroupHelper.doShareUrlRecordTask(context, userToken, MeasureDevice2.BP.getTypeCode(), recordId, null, null,
                taskCallback);
    }

    @Override
    public void show(TaskCallback taskCallback, IChat iChat, String url) {
        JSONObject object = new JSONObject();
        try {
            // Unlike the report pages, this message carries the values themselves with the device
            // type code instead of a title and description.
            object.put("type", MeasureDevice2.BP.getTypeCode());
            object.put("value1", bloodPressure.getHigh().toString());
            object.put("value2", bloodPressure.getLow().toString());
            object.put("value3", bloodPressure.getRate().toString());
            // The measure time is sent in seconds, unscaled.
            object.put("time", bloodPressure.getMeasureTime().longValue());
            object.put("state", bloodPressure.getAbnormal());
            object.put("url", url);
            // report_type 2 marks a single-measurement share; the message is sent as type 2, while
            // the report pages send type 1.
            object.put("report_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(),
                iChat.getIChatInterlocutorIdServer(), object.toString(), Integer.valueOf(2), taskCallback);
    }
}
