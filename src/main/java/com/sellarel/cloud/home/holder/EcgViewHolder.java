/*
 * Shows one ECG record row. bind casts its argument to a use-log, and showLog reads the record
 * entity. It fills duration, measure time, uid, a combined event count and the average heart rate,
 * then rebuilds the icon strip with one ImageView per entry of the record's description list.
 * onItemClick reads the uid back from the text view showLog filled and hands it to the module
 * registered under "ecg" to open the detail screen, so a useful click needs a prior bind.
 */
package com.sellarel.cloud.home.holder;


import com.sellarel.framework.util.DateUtils;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Record;

/***
 * 心电的UI展示
 *
 */

public class EcgViewHolder extends BaseViewHolder {
	private TextView tv_heartRate;
	private TextView tv_event_count;
	private TextView tv_measure_time;
	private TextView tv_measure_uid;
	private TextView tv_time;
	private LinearLayout ll_event_icon;
	/**
	 * Kept from the item view and used both to create icon views and to query the record's
	 * description list.
	 */
	private Context context2;

	public EcgViewHolder(View itemView) {
		super(itemView);
		context2 = itemView.getContext();
		tv_event_count = (TextView) itemView.findViewById(R.id.tv_event_count); // 标记数
		tv_heartRate = (TextView) itemView.findViewById(R.id.tv_heart_rate); // ecg平均心率
		tv_measure_time = (TextView) itemView.findViewById(R.id.tv_measure_time); // ecg测量时长
		tv_measure_uid = (TextView) itemView.findViewById(R.id.tv_measure_uid); // 测量的uid
		ll_event_icon = (LinearLayout) itemView.findViewById(R.id.ll_event_icon); // 患者事件小图标列表
		tv_time = (TextView) itemView.findViewById(R.id.tv_time);
	}

	public void showLog(UseLog useLog) {
		// A null entry or entity returns early, so the reused views keep whatever an earlier bind
		// put in them.
		if (useLog == null || useLog.getEntity() == null) {
			return;
		}
		Record ecgRecord = (Record) useLog.getEntity();
		tv_measure_time.setText(DateUtils.formatDuration((int) ecgRecord.getDuration())); // 设置测量时长
		tv_time.setText(DateUtils.formatDateTime(ecgRecord
				.getMeasureTime())); // 设置测量的时刻
		tv_measure_uid.setText(ecgRecord.getMeasureUID()); // 测量的ID
		// The two counts are added as numbers before the empty string turns the sum into text, so
		// 2 and 3 show "5". Passing text also keeps setText from reading the number as a resource
		// id.
		tv_event_count.setText(ecgRecord.getEventTimes() + ecgRecord.getFeelTimes() + ""); // 设置事件的次数
		// The int cast drops any fractional part of the average before it is shown.
		tv_heartRate.setText((int) ecgRecord.avgHeartRate + ""); // 设置平均心率
		// The holder is reused across rows, so the old icons must be removed or they would pile up
		// after the new ones.
		ll_event_icon.removeAllViews();
		// A null description list yields zero icons. Otherwise the list size decides how many
		// icons are added.
		int size = ecgRecord.getDescription(context2, 3) == null ? 0
				: ecgRecord.getDescription(context2, 3).size(); // 根据心电的标记数量绑定事件icon
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(context2);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are set in pixels on the layout params.
			lp.rightMargin = 5;
			lp.leftMargin = 5;
			imageView.setLayoutParams(lp);
			imageView
					.setImageResource(ecgRecord.getDescription(context2, 3) == null ? 0
							: ecgRecord.getDescription(context2, 3).get(i));
			ll_event_icon.addView(imageView);
		}
	}

	@Override
	public void bind(Object object) {
		showLog((UseLog) object);
	}

	@Override
	public void onItemClick(View v) {
		String uid = tv_measure_uid.getText().toString();
		// If no module is registered under the tag, the click only logs an error.
		if (MeasureProxies.getModuleByTag("ecg") != null) {
			MeasureProxies.getModuleByTag("ecg")
					.toSingleDetail(getContext(), uid, false);
		} else {
			Log.e(getClass().getSimpleName(), "未找到指定模块来填充view holder显示。");
		}
	}
}
