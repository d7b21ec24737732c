/*
 * Provides the in-app chat share page for one fetal heart measurement: a preview card, a share URL
 * request and the chat message sent with the URL. prepareData loads the FetalHeart from
 * TemporaryData or sets an empty-state text. getView then either fills the fetal heart layout with
 * time, duration, unit, icon and rounded average rate, or shows that text. onTaskCompleted looks
 * the measurement up in the fetal heart module's cache by its unique id to get the record id. show
 * then sends the raw measurement values with report type 2.
 */
package com.sellarel.cloud.measure.fetalheart.share.internal;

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
import com.sellarel.cloud.measure.fetalheart.FetalHeartModule;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

import org.json.JSONException;
import org.json.JSONObject;

public class FetalHeartPage extends CloudShareDialogPage {

    /**
     * These public fields are assigned only when getView inflates the layout.
     */
    public TextView valueView, measureTimeView, measureTypeView, hintView, unitView;
    public TextView continueTimeView;
    private TextView movementTitleView;
    private ImageView iconView;

    private FetalHeart fetalHeart;

    private String emptyText;

    private Context context;

    public FetalHeartPage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
        if (fetalHeart != null) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_fetal_heart, null);
            valueView = (TextView) v.findViewById(R.id.tv_value);

            measureTimeView = (TextView) v.findViewById(R.id.tv_measure_time);
            measureTypeView = (TextView) v.findViewById(R.id.tv_measure_type);
            hintView = (TextView) v.findViewById(R.id.tv_hint);
            movementTitleView = (TextView) v.findViewById(R.id.tv_movement_title);
            unitView = (TextView) v.findViewById(R.id.tv_unit);
            continueTimeView = (TextView) v.findViewById(R.id.tv_continue_time);
            iconView = (ImageView) v.findViewById(R.id.iv_result_icon);
            // The stored measure time is multiplied by 1000 before formatting as date and time;
            // the L suffix keeps the product in long arithmetic.
            measureTimeView.setText(DateUtils.format(fetalHeart.getMeasureTime() * 1000L, DateUtils.DATE_TIME_PATTERN));

            /*以秒数返回数据*/
            continueTimeView.setText(formatDuration(fetalHeart));

            measureTypeView.setText(R.string.module_fetaldoppler);
            // The movement title is hidden, and the hint, unit and icon are set for the average
            // heart rate.
            movementTitleView.setVisibility(View.GONE);
            hintView.setText(R.string.average_fetal_heart_rate);
            unitView.setText(" " + context.getString(R.string.heart_rate_unit));
            iconView.setImageResource(R.drawable.ic_fhr_heart);
            StringBuilder sb = new StringBuilder();
            sb.append("");
            // A null average shows as 0. Math.rint rounds half to even, so 140.5 shows 140 and
            // 141.5 shows 142, and the int cast drops the trailing .0.
            double mCount = fetalHeart.getAvgFetal() == null ? 0 : fetalHeart.getAvgFetal();
            mCount = Math.rint(mCount);
            sb.append((int) mCount);
            valueView.setText(sb.toString());
            return v;

        } else {
            TextView textView = new TextView(mContext);
            textView.setText(emptyText);
            return textView;
        }
    }

    @Deprecated
    private String formatDuration(FetalHeart mFetalHeart) {
        String str = "--";

        if (mFetalHeart != null && mFetalHeart.getMeasureDuration() != null) {

            int second, hour, minute;
            // Same split as the external share's helper, but it pads minutes and seconds with a
            // leading zero and uses different unit strings. For example, 65 seconds gives "01"
            // plus the minute unit, then "05" plus the second unit. Hours are never padded, hours
            // and minutes are skipped when zero, and seconds always appear.
            second = mFetalHeart.getMeasureDuration() % 60;
            hour = mFetalHeart.getMeasureDuration() / 3600;
            minute = mFetalHeart.getMeasureDuration() % 3600 / 60;
            str = "";
            if (hour != 0) {
                str += hour + context.getResources().getString(R.string.hour);
            }
            if (minute != 0) {
                str += minute < 10 ? "0" + minute + context.getResources().getString(R.string.min) : minute + context.getResources().getString(R.string.min);
            }
            str += second < 10 ? "0" + second + context.getResources().getString(R.string.Second) : second + context.getResources().getString(R.string.Second);
        }
        return str;
    }

    @Override
    public void prepareData() {
        if (TemporaryData.containsKey(FetalHeart.class.getName())) {
            fetalHeart = (FetalHeart) TemporaryData.get(FetalHeart.class.getName());
            TemporaryData.save(FetalHeart.class.getName(), fetalHeart);
        } else {
            // Empty-state text that getView shows when no measurement was handed over.
            emptyText = context.getResources().getString(R.string.not_acquired_fhr);
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {

        String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
        String deviceType = MeasureDevice2.FH.getTypeCode();
        String measurementUniqueId = fetalHeart.getMeasureUID();
        // Asks ModuleManager for the fetal heart module of the current account, with the final
        // flag true. It then queries the module's cache by measurement unique id and takes the
        // record id from that cached row, not from the page's own FetalHeart object as the
        // external share does.
        FetalHeartModule module = (FetalHeartModule) ModuleManager.getInstance().createModule(AccountProxy.getInstance().getCurrentAccount(), FetalHeartModule.class.getCanonicalName(), true);
        Integer mRecordId = ((FetalHeartCache) module.getCacheController().getModel()).queryForMeasureUID(measurementUniqueId).getRecordID();
        GroupHelper.doShareUrlRecordTask(context, accessToken, deviceType, mRecordId, null, null, callback);
    }

    @Override
    public void show(TaskCallback callback, IChat chat, String url) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", "fh");
            // Sends raw values rather than display text: the unrounded average, the measure time
            // and duration as stored, along with type "fh".
            object.put("value1_avg", fetalHeart.getAvgFetal());
            object.put("time", fetalHeart.getMeasureTime());
            object.put("value_duration", fetalHeart.getMeasureDuration());
            object.put("url", url);
            // Report type 2 appears both in the JSON and as the message type argument to
            // sendRemoteMessage.
            object.put("report_type", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), object.toString(), 2, callback);
    }

}
