/*
 * Builds the share-dialog page for a single blood-oxygen measurement and sends it as a chat
 * message. prepareData loads a BloodOxygen record from TemporaryData or sets an empty-state text.
 * getView shows the saturation, heart rate and measurement time, plus an icon chosen by the
 * abnormal code. onTaskCompleted maps the record's measurement UID to a cached record ID and
 * requests a share URL for it. show then sends the record's raw values, not the view text, as
 * JSON. The views are local to getView, so show and onTaskCompleted depend only on prepareData
 * having found a record.
 */
package com.sellarel.cloud.measure.bloodoxygen.share.internal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.GroupHelper;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.chatroom.session2.MessageController;
import com.sellarel.cloud.measure.bloodoxygen.BloodOxygenModule;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

import org.json.JSONException;
import org.json.JSONObject;

public class BloodOxygenSinglePage extends CloudShareDialogPage {

    private Context context;
    /**
     * Set only when TemporaryData holds a BloodOxygen under its class name; while it is null,
     * getView shows emptyMessage.
     */
    private BloodOxygen bloodOxygen;
    private String emptyMessage;

    public BloodOxygenSinglePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        View view;
        if (bloodOxygen != null) {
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

            titleView.setText(R.string.blood_oxygen);

            unitView1.setText(R.string.blood_oxygen_saturation);
            // The card shows intValue, while show sends getOxygen().toString(). If the value has a
            // fraction, 97.6 appears as 97 on the card but as 97.6 in the message.
            valueView1.setText("" + bloodOxygen.getOxygen().intValue());
            unitView_en_1.setText("%");

            unitView2.setText(R.string.heart_rate);
            valueView2.setText("" + bloodOxygen.getRate().intValue());
            unitView_en_2.setText("bpm");

            // The measure time in seconds is scaled to milliseconds in long arithmetic, converted
            // to a Date through FULL_PATTERN, and then formatted with TIME_PATTERN, so the card
            // shows only the time part.
            String date = DateUtils.format(DateUtils.toDate(bloodOxygen.getMeasureTime().longValue() * 1000L, DateUtils.FULL_PATTERN).getTime(), DateUtils.TIME_PATTERN);
            measureTimeView.setText(date);

            // 1: normal, 2: oxygen saturation loss, 3: hypoxemia
            switch (bloodOxygen.getAbnormal()) {
                case 1:
                    iconView.setImageResource(R.drawable.group_chat_testresult_normal);
                    break;
                case 2:
                    iconView.setImageResource(R.drawable.group_chat_testresult_lossofoxygensaturation);
                    break;
                case 3:
                    iconView.setImageResource(R.drawable.group_chat_testresult_hypoxemia);
                    break;
                // Any abnormal code outside 1 to 3 falls back to the normal icon.
                default:
                    iconView.setImageResource(R.drawable.group_chat_testresult_normal);
                    break;
            }
        } else {
            TextView tv = new TextView(mContext);
            view = tv;
            tv.setText(emptyMessage);
        }
        return view;
    }

    @Override
    public void prepareData() {
        // The key is BloodOxygen's class name rather than ReportEntity's, so a pending report does
        // not fill this page.
        if (TemporaryData.containsKey(BloodOxygen.class.getName())) {
            bloodOxygen = (BloodOxygen) TemporaryData.get(BloodOxygen.class.getName());
        } else {
            emptyMessage = context.getResources().getString(R.string.not_acquired_bs_s);
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback taskCallback) {
        String userToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String type = MeasureDevice2.OXY.getTypeCode();

        // Requires that prepareData found a record.
        String measureUid = bloodOxygen.getMeasureUID();
        //根据measureUID to recordID, as the resource identify
        BloodOxygenModule lmodule = (BloodOxygenModule) ModuleManager.getInstance().createModule(AccountProxy.getInstance().getCurrentAccount(), BloodOxygenModule.class.getCanonicalName(), true);
        // The cache must hold a row for this UID; its record ID, not the UID, identifies the
        // shared resource in the URL request.
        Integer relateID = lmodule.getCacheController().queryByMeasureUid(measureUid).getRecordID();

        // Only the related record ID is set; the measurement UID and year-month arguments are
        // null.
        GroupHelper.doShareUrlRecordTask(this.context, userToken, type, relateID, null, null, taskCallback);
    }

    @Override
    public void show(TaskCallback taskCallback, IChat iChat, String url) {
        JSONObject object = new JSONObject();
        // If any put throws, the exception is only printed and the partly filled object is still
        // sent.
        try {
            object.put("type", MeasureDevice2.OXY.getTypeCode());
            object.put("value1", bloodOxygen.getOxygen().toString());
            object.put("value2", bloodOxygen.getRate().toString());
            // time is the raw measure time in seconds, and state is the same abnormal code that
            // picked the icon.
            object.put("time", bloodOxygen.getMeasureTime().longValue());
            object.put("state", bloodOxygen.getAbnormal());
            object.put("url", url);
            object.put("report_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This message passes 2 as the fourth argument, where the report pages pass 1, and its
        // JSON uses value keys instead of title and description.
        MessageController.sendRemoteMessage(this.context, AccountProxy.getInstance().getCurrentAccount(), iChat.getIChatInterlocutorIdServer(), object.toString(), Integer.valueOf(2), taskCallback);
    }
}
