/*
 * Builds the share-dialog page for one UrinaryProduction measurement. prepareData takes the
 * measurement from TemporaryData, keyed by its class name, or sets a message saying none was
 * acquired. getView inflates a single-result layout with the title, value, unit, time and icon, or
 * shows that message alone. onTaskCompleted finds the record ID of the measurement in the module
 * cache and asks GroupHelper for a share URL. show builds its JSON from the measurement itself,
 * not from the views, and sends it to the chat partner.
 */
package com.sellarel.cloud.measure.urinaproduction.share.internal;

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
import com.sellarel.cloud.measure.urinaproduction.UrinaryProductionModule;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

import org.json.JSONException;
import org.json.JSONObject;

public class UpSinglePage extends CloudShareDialogPage {

	private Context context;
	/**
	 * Set by prepareData; null means no measurement was stored, and getView then falls back to
	 * emptyMessage.
	 */
	private UrinaryProduction production;
	private String emptyMessage;

	public UpSinglePage(Context mContext) {
		super(mContext);
		this.context = mContext;
	}

	@Override
	public View getView() {

		View view = null;
		if (production != null) {
			// Inflates the shared single-item layout; its tv_value_2 view holds the unit label
			// here.
			view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_ear_temperature_single, null);
			ImageView iconView = (ImageView) view.findViewById(R.id.iv_result_icon);

			TextView titleView = (TextView) view.findViewById(R.id.tv_title);
			TextView valueView = (TextView) view.findViewById(R.id.tv_value_1);
			TextView unitView = (TextView) view.findViewById(R.id.tv_value_2);
			TextView timeView = (TextView) view.findViewById(R.id.tv_measure_time);

			titleView.setText(R.string.urina_up);

			valueView.setText("" + production.getUrinaryProduction());
			unitView.setText(R.string.up_unit);

			// measureTime is in seconds, so ×1000 gives milliseconds; it passes through toDate
			// with FULL_PATTERN and back to millis, then is formatted with DATE_TIME_PATTERN.
			timeView.setText(DateUtils.format(DateUtils.toDate(production.getMeasureTime() * 1000L, DateUtils.FULL_PATTERN).getTime(),
					DateUtils.DATE_TIME_PATTERN));
			iconView.setImageResource(R.drawable.jieguo_ic_niaoliang);
		} else {
			// No stored measurement: the page is just the not-acquired message.
			view = new TextView(mContext);
			((TextView) view).setText(emptyMessage);
		}

		return view;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(UrinaryProduction.class.getName())) {
			production = (UrinaryProduction) TemporaryData.get(UrinaryProduction.class.getName());
		} else {
			emptyMessage = context.getResources().getString(R.string.not_acquired_up);
		}
	}

	@Override
	public void onTaskCompleted(TaskCallback taskListener) {

		String AccessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String device = MeasureDevice2.UP.getTypeCode();

		// Gets the module for the current account only to reach its cache controller for the
		// record lookup below.
		UrinaryProductionModule module = (UrinaryProductionModule) ModuleManager.getInstance().createModule(AccountProxy.getInstance().getCurrentAccount(),
				UrinaryProductionModule.class.getCanonicalName(), true);
		// Needs production to be set; the share is keyed by the cached record's ID, found through
		// the measurement UID rather than taken from production directly.
		Integer recordId = module.getCacheController().getByMeasureUID(production.getMeasureUID()).getRecordID();
		GroupHelper.doShareUrlRecordTask(context, AccessToken, device, recordId, null, null, taskListener);

	}

	@Override
	public void show(final TaskCallback taskListener, final IChat iChat, final String shareUrl) {

		JSONObject jo = new JSONObject();

		try {
			jo.put("type", MeasureDevice2.UP.getTypeCode());
			jo.put("value1", "" + production.getUrinaryProduction());
			// Sent as the raw seconds value, unlike the millisecond value getView formats.
			jo.put("time", production.getMeasureTime().longValue());
			jo.put("state", R.drawable.jieguo_ic_niaoliang);// 图标的资源ID
			jo.put("url", shareUrl);

		} catch (JSONException e) {
			// A JSON failure is only logged; the message still goes out with the fields put so
			// far.
			e.printStackTrace();
		}

		// Sent as message type 2, whereas the curve page uses type 1.
		MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), iChat.getIChatInterlocutorIdServer(),
				jo.toString(), 2, taskListener);
	}

}
