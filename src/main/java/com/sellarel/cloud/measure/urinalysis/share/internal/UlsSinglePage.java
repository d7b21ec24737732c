/*
 * Chat-share dialog page for one urinalysis measurement. prepareData takes the Urinalysis from
 * TemporaryData together with its shown abnormal list. getView renders the date, a result image,
 * and three indicator names and values, colouring each value by its state. onTaskCompleted
 * resolves the record ID through the module's cache by measure UID and requests the share record.
 * show sends the three indicators and the measurement's state as JSON. getView and show both index
 * the list at 0, 1 and 2, so it must hold at least three entries.
 */
package com.sellarel.cloud.measure.urinalysis.share.internal;

import android.content.Context;
import android.graphics.Color;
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
import com.sellarel.cloud.measure.urinalysis.UrinalysisModule;
import com.sellarel.cloud.share.CloudShareDialogPage;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.IChat;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UlsSinglePage extends CloudShareDialogPage {

	private Urinalysis urinalysis;
	private Context context;
	private String emptyMessage;
	/**
	 * Taken once in prepareData and reused by getView and show; fewer than three entries throws
	 * IndexOutOfBoundsException.
	 */
	List<Urinalysis.FactorItem> abnormalItems;

	public UlsSinglePage(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView() {
		View view;
		// Both must be non-null for the detail view; if a measurement was stored but its list is
		// null, emptyMessage is still null, because prepareData sets it only when nothing is
		// stored.
		if (urinalysis == null || abnormalItems == null) {
			// 展示界面
			TextView tv = new TextView(mContext);
			tv.setText(emptyMessage);
			view = tv;
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.uls_detail_share, null);

			ImageView iv = (ImageView) view.findViewById(R.id.iv_uls_share);
			TextView title = (TextView)view.findViewById(R.id.tv_title);
			TextView time = (TextView) view.findViewById(R.id.tv_measure_time);
			TextView tvUNameuls1 = (TextView) view.findViewById(R.id.tv_uls_name1);
			TextView tvUNameuls2 = (TextView) view.findViewById(R.id.tv_uls_name2);
			TextView tvUNameuls3 = (TextView) view.findViewById(R.id.tv_uls_name3);
			TextView tvUValueuls1 = (TextView) view.findViewById(R.id.tv_uls_value1);
			TextView tvUValueuls2 = (TextView) view.findViewById(R.id.tv_uls_value2);
			TextView tvUValueuls3 = (TextView) view.findViewById(R.id.tv_uls_value3);
			
			title.setText(R.string.module_urinalysis);
			// Measurement time is in seconds, multiplied in long arithmetic to milliseconds and
			// formatted with the date-only pattern.
			time.setText(DateUtils.format(urinalysis.getMeasureTime() *1000L, DateUtils.DATE_PATTERN));
			
			// The image comes from requireImageResId, not the resourcesMatch2Share lookup used by
			// the external single share.
			iv.setImageResource(UrinalysisModule.requireImageResId(urinalysis.getAbnormal()));
			
			// Names show cname, while show sends the name field for the same items.
			tvUNameuls1.setText(abnormalItems.get(0).cname);
			tvUNameuls2.setText(abnormalItems.get(1).cname);
			tvUNameuls3.setText(abnormalItems.get(2).cname);
			tvUValueuls1.setText(abnormalItems.get(0).display);
			tvUValueuls2.setText(abnormalItems.get(1).display);
			tvUValueuls3.setText(abnormalItems.get(2).display);
			
			// State 1 gives #1e1e1e text; any other state, including 0 or negative values, gives
			// #eb7805.
			if(abnormalItems.get(0).state == 1){
				tvUValueuls1.setTextColor(Color.parseColor("#1e1e1e"));
			}else {
				tvUValueuls1.setTextColor(Color.parseColor("#eb7805"));
			}
			if(abnormalItems.get(1).state == 1){
				tvUValueuls2.setTextColor(Color.parseColor("#1e1e1e"));
			}else {
				tvUValueuls2.setTextColor(Color.parseColor("#eb7805"));
			}
			if(abnormalItems.get(2).state == 1){
				tvUValueuls3.setTextColor(Color.parseColor("#1e1e1e"));
			}else {
				tvUValueuls3.setTextColor(Color.parseColor("#eb7805"));
			}
			
		}

		return view;
	}

	@Override
	public void prepareData() {
		if (TemporaryData.containsKey(Urinalysis.class.getName())) {
			urinalysis = (Urinalysis) TemporaryData.get(Urinalysis.class.getName());
			abnormalItems = urinalysis.getShowAbnormalList();
		} else {
			// The only empty message among these pages that is read as a plain resource string,
			// with no format arguments.
			emptyMessage = context.getResources().getString(R.string.not_acquired_ear_s);
		}
	}

	@Override
	public void onTaskCompleted(TaskCallback callback) {
		String accessToken = AccountProxy.getInstance().getCurrentAccount().getAccessToken();
		String MeasureDeviceCode = MeasureDevice2.URINE.getTypeCode();
		String measureUID = urinalysis.getMeasureUID();

		// The module is created for the current account with the module class's canonical name and
		// true, then cast to UrinalysisModule.
		UrinalysisModule moduel = (UrinalysisModule) ModuleManager.getInstance().createModule(
				AccountProxy.getInstance().getCurrentAccount(), UrinalysisModule.class.getCanonicalName(), true);
		// The record ID comes from the cached entry matching the measure UID rather than from the
		// stored measurement; if the lookup returns null, the next line throws.
		Urinalysis urinalysisEntry = moduel.getCacheController().getByMeasureUID(measureUID);
		Integer recordID = urinalysisEntry.getRecordID();
		// This overload takes no progress dialog, unlike the external single share.
		GroupHelper.doShareUrlRecordTask(context, accessToken, MeasureDeviceCode, recordID, null, null, callback);
	}

	@Override
	public void show(TaskCallback taskCallback, IChat chat, String url) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("type", MeasureDevice2.URINE.getTypeCode());
			// Each value packs name:display:state, so name N, display D and state 1 give N:D:1.
			jsonobj.put("value1", abnormalItems.get(0).name + ":"+abnormalItems.get(0).display+":"+abnormalItems.get(0).state);
			jsonobj.put("value2", abnormalItems.get(1).name + ":"+abnormalItems.get(1).display+":"+abnormalItems.get(1).state);
			jsonobj.put("value3", abnormalItems.get(2).name + ":"+abnormalItems.get(2).display+":"+abnormalItems.get(2).state);
			// Sends raw seconds; longValue unboxes the Long, so a null measure time throws here.
			jsonobj.put("time", urinalysis.getMeasureTime().longValue());
			jsonobj.put("state", urinalysis.getAbnormal());
			jsonobj.put("url", url);
			jsonobj.put("report_type", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Message type 2, whereas the curve and statistics pages send 1.
		MessageController.sendRemoteMessage(context, AccountProxy.getInstance().getCurrentAccount(), chat.getIChatInterlocutorIdServer(),
				jsonobj.toString(), 2, taskCallback);
	}
}
