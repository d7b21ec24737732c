/*
 * A chat dialog page that shares one blood-sugar measurement with a group. prepareData takes the
 * BloodSugar record stored in TemporaryData under its class name, or a no-data hint. getView shows
 * the displayed value, the time with the measurement-state label, and an icon chosen by the
 * abnormal flag. onTaskCompleted looks up the record ID in the blood-sugar module's cache by
 * measureUID and asks for a link for that record. show sends the raw values as a JSON message of
 * kind 2.
 */
package com.sellarel.cloud.measure.bloodsugar.share.internal;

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
import com.sellarel.cloud.measure.bloodsugar.BloodSugarModule;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖单条测量记录分享到组员群
 *
 */
public class BloodSugarSinglePage extends CloudShareDialogPage {
	
	/**
	 * Null until prepareData finds a stored record; decides between the card and the hint in
	 * getView.
	 */
	private BloodSugar bloodSugar;
    private String noDataHint;
    
    private Context context;

    public BloodSugarSinglePage(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView() {
    	View v;
    	if (bloodSugar != null) {
    		// A single-record layout with two value slots, here holding the sugar value and the
    		// mmol unit.
    		v = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_ear_temperature_single, null);
			
    		ImageView iconView = (ImageView) v.findViewById(R.id.iv_result_icon);
			TextView titleView = (TextView) v.findViewById(R.id.tv_title);
			TextView sugarNumView = (TextView) v.findViewById(R.id.tv_value_1);
			TextView mmolView = (TextView) v.findViewById(R.id.tv_value_2);
			TextView timeView = (TextView) v.findViewById(R.id.tv_measure_time);

			titleView.setText(R.string.blood_sugar);
			// The card shows getSugarDisplay, while the message sends the raw getSugar value.
			sugarNumView.setText(bloodSugar.getSugarDisplay());
			mmolView.setText(R.string.bs_unit_mmol);

			// The measure time in seconds is multiplied by 1000L, converted to a Date with
			// FULL_PATTERN, and its milliseconds are formatted with TIME_PATTERN.
			timeView.setText(DateUtils.format(DateUtils.toDate(bloodSugar.getMeasureTime().longValue() * 1000L, DateUtils.FULL_PATTERN).getTime(), DateUtils.TIME_PATTERN));
			if (context != null) {
				// Appends two spaces and the label whose string ID getMeasureStateDisplay returns.
				timeView.append("  " + context.getString(bloodSugar.getMeasureStateDisplay()));
			}
			
			ImageLoader.getInstance();
			// The icon URI comes from the blood-sugar module's getRecordStateResourceUri for the
			// abnormal value, and is loaded into iconView with the loader's shared tag.
			ImageLoader.loadImageWithTag(MeasureProxies.getModuleByDevice(MeasureDevice2.BS)
					.getRecordStateResourceUri(bloodSugar.getAbnormal().intValue()), iconView, ImageLoader.sharedObject);
			
        } else {
        	TextView hintView = new TextView(mContext);
        	v = hintView;
        	hintView.setText(noDataHint);
        }
        return v;
    }

    @Override
    public void prepareData() {
    	if (TemporaryData.containsKey(BloodSugar.class.getName())) {
            bloodSugar = (BloodSugar) TemporaryData.get(BloodSugar.class.getName());
        }else {
            noDataHint = context.getResources().getString(R.string.not_acquired_glu_s);
        }
    }

    @Override
    public void onTaskCompleted(TaskCallback callback) {
    	String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
    	String deviceType = MeasureDevice2.BS.getTypeCode();
    	String measureUID = bloodSugar.getMeasureUID();
    	// createModule is called with the current account, the module's canonical name and true;
    	// the record with this measureUID has to be in that module's cache for getRecordID to be
    	// reached.
    	Integer recordID = ((BloodSugarModule) ModuleManager.getInstance().createModule
				(AccountProxy.getInstance().getCurrentAccount(), BloodSugarModule.class.getCanonicalName(), true))
				.getCacheController().getByMeasureUid(measureUID).getRecordID();
    	// The record ID is the only filter; the measureUID and month slots are null.
    	GroupHelper.doShareUrlRecordTask(context, token, deviceType, recordID, null, null, callback);
    }

    @Override
    public void show(TaskCallback callback, IChat chat, String shareUr) {
		JSONObject messageObject = new JSONObject();
    	try {
    		messageObject.put("type", MeasureDevice2.BS.getTypeCode());
			messageObject.put("value1", bloodSugar.getSugar().toString());
			// The raw measure time in seconds, not the formatted card text.
			messageObject.put("time", bloodSugar.getMeasureTime().longValue());
			// The abnormal value that also picks the card icon.
			messageObject.put("state", bloodSugar.getAbnormal());
			messageObject.put("url", shareUr);
			messageObject.put("report_type", 2);
        	// The measure state whose label is appended to the card's time text.
        	messageObject.put("value_period", bloodSugar.getMeasureState());
        } catch (JSONException e) {
            e.printStackTrace();
        }
		// Message kind 2, unlike the report pages, which send 1.
		MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(), 
				messageObject.toString(), Integer.valueOf(2), callback);
    }

}
