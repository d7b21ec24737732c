/*
 * Builds the share card for one weight measurement and sends it to a chat contact. prepareData
 * creates the WeightModule for the current account, then takes a WeightEntity from TemporaryData,
 * keyed by its class name, or keeps a hint text when none is stored. getView shows the entity's
 * date, weight, BMI and a state icon chosen by the module, or just the hint. onTaskCompleted looks
 * up the record ID in the module's cache to request a share URL record, and show sends the
 * measurement values as JSON through MessageController. The other methods read entity,
 * weightModule and empty_hint, which only prepareData sets, so it must run first.
 */
package com.sellarel.cloud.measure.weight.share.internal;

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
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体重单条记录分享界面
 * 
 */
public class WeightSinglePage extends CloudShareDialogPage {

	private WeightEntity entity;
	private Context context;
	private WeightModule weightModule;
	private String empty_hint;

	public WeightSinglePage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void prepareData() {
		// The module is created even when no entity is stored; getView needs it for the result
		// icon and onTaskCompleted for its cache.
		weightModule = (WeightModule) ModuleManager.getInstance().createModule(
				AccountProxy.getInstance().getCurrentAccount(), WeightModule.class.getCanonicalName(), true);
		if (TemporaryData.containsKey(WeightEntity.class.getName())) {
			entity = (WeightEntity) TemporaryData.get(WeightEntity.class.getName());
		} else {
			empty_hint = context.getResources().getString(R.string.not_acquired_glu_s);
		}
	}

	@Override
	public View getView() {
		View view;
		if (entity != null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_item_weight_single, null);
			TextView tvMeasureTime = (TextView) view.findViewById(R.id.tv_measure_time);
			TextView tvWeightValue = (TextView) view.findViewById(R.id.tv_weight_value);
			TextView tvBMIValue = (TextView) view.findViewById(R.id.tv_bmi_value);
			ImageView ivResultIcon = (ImageView) view.findViewById(R.id.iv_result_icon);

			// measureTime counts seconds; times 1000L gives milliseconds, which go through
			// DateUtils.toDate with FULL_PATTERN, and that Date's time is then formatted with
			// DATE_PATTERN.
			long time = DateUtils.toDate(entity.getMeasureTime() * 1000L, DateUtils.FULL_PATTERN).getTime();
			String startDate = DateUtils.format(time, DateUtils.DATE_PATTERN);
			tvMeasureTime.setText(startDate);
			tvWeightValue.setText(entity.getWeight() + "");
			tvBMIValue.setText(entity.getBMI() + "");
			// The icon resource comes from WeightModule's own mapping of the record's state.
			ivResultIcon.setImageResource(weightModule.getRecordStateResourceId(entity));
		} else {
			TextView textView = new TextView(mContext);
			view = textView;
			textView.setText(this.empty_hint);
		}
		return view;
	}

	@Override
	public void onTaskCompleted(TaskCallback taskResult) {
		String token = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String devicetype = MeasureDevice2.WEIGHT.getTypeCode();
		String measureuid = entity.getMeasureUID();

		// The record ID comes from the cached copy found by measureUID, not from the shared
		// entity, so the cache must hold an entry for that UID.
		WeightEntity wEntity = weightModule.getCacheController().findEntity(measureuid);
		Integer measureId = wEntity.getRecordID();

		GroupHelper.doShareUrlRecordTask(context, token, devicetype, measureId, null, null, taskResult);
	}

	@Override
	public void show(TaskCallback taskResult, IChat contact, String url) {
		JSONObject shareJSON = new JSONObject();
		try {
			shareJSON.put("type", MeasureDevice2.WEIGHT.getTypeCode());
			shareJSON.put("value1", entity.getWeight().toString());
			shareJSON.put("value2", String.valueOf(entity.getBMI()));
			// time is sent as the raw seconds value, whereas getView multiplies it by 1000 for
			// display.
			shareJSON.put("time", entity.getMeasureTime().longValue());
			shareJSON.put("state", entity.getAbnormal());
			shareJSON.put("url", url);
			// report_type 2 and message kind 2 set this single-record payload apart from the curve
			// share's 0 and 1.
			shareJSON.put("report_type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Account account = AccountProxy.getInstance().getCurrentAccount();
		MessageController.sendRemoteMessage(context, account, contact.getIChatInterlocutorIdServer(),
				shareJSON.toString(), 2, taskResult);
	}
}
