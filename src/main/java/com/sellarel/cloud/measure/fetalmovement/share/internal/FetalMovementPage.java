/*
 * Provides the in-app chat share page for one fetal movement record. prepareData reads the record
 * from TemporaryData and writes it back under the same key, or sets an empty hint. getView fills
 * the fetal-heart share layout with the measure time, duration, a fixed type label and icon, and
 * the rounded average; without a record it returns a TextView with the hint. onTaskCompleted
 * resolves the record ID by looking up the record's measure UID in the fetal movement module's
 * cache, then requests the share URL. show posts the raw record values as a JSON message.
 */
package com.sellarel.cloud.measure.fetalmovement.share.internal;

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
import com.sellarel.cloud.measure.fetalmovement.FetalMovementModule;
import com.sellarel.cloud.measure.fetalmovement.cache.FetalMovementCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享的个人详单页面
 */
public class FetalMovementPage extends CloudShareDialogPage {

    private Context context;
    private FetalMovement fetalMovement;
    private String emptyHint;
    /**
     * Public view fields, assigned only when getView inflates the layout.
     */
    public TextView measureTime, measureType, unit, hint, continueTime, value;
    private ImageView resultIcon;
    private TextView movementTitle;


    public FetalMovementPage(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(FetalMovement.class.getName())) {
            fetalMovement = (FetalMovement) TemporaryData.get(FetalMovement.class.getName());
            TemporaryData.save(FetalMovement.class.getName(), fetalMovement);
        } else {
            emptyHint = "未获取到胎动数据";
        }
    }

    @Override
    public View getView() {
        if (fetalMovement != null) {
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_fetal_heart, null);

            value = (TextView) contentView.findViewById(R.id.tv_value);
            measureTime = (TextView) contentView.findViewById(R.id.tv_measure_time);
            measureType = (TextView) contentView.findViewById(R.id.tv_measure_type);
            hint = (TextView) contentView.findViewById(R.id.tv_hint);
            movementTitle = (TextView) contentView.findViewById(R.id.tv_movement_title);
            unit = (TextView) contentView.findViewById(R.id.tv_unit);
            continueTime = (TextView) contentView.findViewById(R.id.tv_continue_time);
            resultIcon = (ImageView) contentView.findViewById(R.id.iv_result_icon);

            // getMeasureTime is multiplied by 1000 before formatting, so it is treated as seconds;
            // show sends the same value unscaled.
            measureTime.setText(DateUtils.format(fetalMovement.getMeasureTime() * 1000, DateUtils.DATE_TIME_PATTERN));
            continueTime.setText(formatDuration(fetalMovement));

            measureType.setText(R.string.fetal_moven);
            movementTitle.setVisibility(View.GONE);
            hint.setText(R.string.average_fetal_movement);
            unit.setText(" " + context.getString(R.string.heart_movement_unit));
            resultIcon.setImageResource(R.drawable.ic_fhr_move);
            // A null average shows 0; Math.rint rounds halves to the even neighbour, so 2.5 shows
            // 2, 3.5 shows 4 and 2.6 shows 3.
            value.setText("" + (int) Math.rint(fetalMovement.getAvgFetal() == null ? 0 : fetalMovement.getAvgFetal()));
            return contentView;
        } else {
            TextView text = new TextView(mContext);
            text.setText(emptyHint);
            return text;
        }

    }


    @Override
    public void onTaskCompleted(TaskCallback callback) {
        String mAuthToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String measureDataUniqueId = fetalMovement.getMeasureUID();
        // Gets a FetalMovementModule for the current account from ModuleManager so its cache model
        // can be queried.
        FetalMovementModule module = (FetalMovementModule) ModuleManager.getInstance().
                createModule(AccountProxy.getInstance().getCurrentAccount(), FetalMovementModule.class.getCanonicalName(), true);
        // The record ID comes from the cached record with the same measure UID, not from the
        // object read in prepareData; the cache must hold a record with that UID, since
        // getRecordID is called on the lookup result.
        Integer recordId = ((FetalMovementCache) module.getCacheController().getModel()).queryForMeasureUID(measureDataUniqueId).getRecordID();

        // The record ID identifies the single record; the timestamp and the argument before it
        // stay null.
        GroupHelper.doShareUrlRecordTask(context, mAuthToken, MeasureDevice2.FM.getTypeCode(), recordId, null, null, callback);
    }


    @Override
    public void show(TaskCallback callback, IChat chat, String url) {
        JSONObject ret = new JSONObject();
        try {
            // Unlike the list page, this message carries raw values (average, measure time in
            // seconds and duration) with type fm and report type 2, matching the message type
            // passed below.
            ret.put("type", "fm");
            ret.put("value1_avg", fetalMovement.getAvgFetal());
            ret.put("time", fetalMovement.getMeasureTime());
            ret.put("value_duration", fetalMovement.getMeasureDuration());
            ret.put("url", url);
            ret.put("report_type", 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), ret.toString(), 2, callback);
    }


    @Deprecated
    private String formatDuration(FetalMovement fetalMovement) {

        if (fetalMovement == null || fetalMovement.getMeasureDuration() == null) {
            return "--";
        }

        // The duration is whole seconds split into hours, minutes and seconds; 3725 gives h=1, m=2
        // and s=5, which yields 1时02分05秒.
        int value = fetalMovement.getMeasureDuration();

        String format = "";
        int h, m, s;

        s = value % 60;
        h = value / 3600;
        m = (value % 3600) / 60;

        // Hours are left out when zero and are not padded; minutes are left out when zero and
        // otherwise padded to two digits.
        if (h != 0) {
            format += h + "时";
        }

        if (m != 0) {
            if (m < 10)
                format += "0" + m + "分";
            else
                format += m + "分";
        }

        // Seconds always appear, padded to two digits, so 0 yields 00秒 and 65 yields 01分05秒.
        if (s < 10)
            format += "0" + s + "秒";
        else
            format += s + "秒";

        return format;
    }
}
