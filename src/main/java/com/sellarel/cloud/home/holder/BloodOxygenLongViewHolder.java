/*
 * Shows one long-duration blood oxygen record from a UseLog in a list row: bind casts the item to
 * UseLog, and bindLog fills in the time, the oxygen and pulse-rate ranges, the duration and the
 * record's UID. The UID written into uidView is the only state onItemClick uses. It reads that
 * text back and asks the module registered under tag "oxyl" to open the record's detail screen.
 */
package com.sellarel.cloud.home.holder;


import com.sellarel.framework.util.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

/**
 * 长时血氧模块:
 * 
 * 用于显示当前对象
 */
public class BloodOxygenLongViewHolder extends BaseViewHolder {

	// 状态
	ImageView stateImage;

	// 时间
	TextView timeView;

	// 数值类型
	TextView typeView;

	// 数值大小
	TextView valueView;

	// 值的单位
	TextView unitOneView;

	// 脉率
	TextView rateView;

	// 脉率单位
	TextView unitTwoView;

	// 持续时间的值
	TextView durationView;

	// 基于uid的存放
	TextView uidView;

	public BloodOxygenLongViewHolder(View itemView) {
		super(itemView);
		stateImage = (ImageView) itemView.findViewById(R.id.iv_measure_state);
		timeView = findTextView(itemView, R.id.tv_measure_time);
		typeView = findTextView(itemView, R.id.tv_measure_type);
		valueView = findTextView(itemView, R.id.tv_measure_value);
		unitOneView = findTextView(itemView, R.id.tv_measure_unit_one);
		rateView = findTextView(itemView, R.id.tv_measure_rate);
		unitTwoView = findTextView(itemView, R.id.tv_measure_unit_two);
		durationView = findTextView(itemView, R.id.tv_measure_duration_time);
		uidView = findTextView(itemView, R.id.tv_measure_uid);
	}

	public void bindLog(UseLog log) {
		// A null log or null entity leaves every view untouched, so a recycled row keeps the text
		// and UID of the record it showed before.
		if (log != null && log.getEntity() != null) {
			final BloodOxygenLong ent = (BloodOxygenLong) log.getEntity();

			stateImage.setImageResource(R.drawable.ic_home_oxyl_dynamic);

			bindText(timeView, DateUtils.formatDateTime(ent.getMeasureTime()));
			// Duration and the min/max ranges are set in a Runnable posted to the view's message
			// queue, so they appear after this method returns; the entity is final so the Runnable
			// can capture it.
			durationView.post(new Runnable() {

				@Override
				public void run() {
					// getDuration gets 0.0 and 100.0 as bounds, and its result is treated as
					// milliseconds: for example, 90000 becomes 90 seconds before it reaches
					// formatDuration.
					long duration = ent.getDuration(0.0, 100.0);
					durationView.setText(DateUtils.formatDuration((int) (duration / 1000)));

					rateView.setText(getContext().getString(R.string.value_section, ent.getRateMin(), ent.getRateMax()));
					valueView.setText(getContext().getString(R.string.value_section, ent.getOxygenMin(), ent.getOxygenMax()));
				}
			});
			bindText(typeView, getContext().getString(R.string.blood_oxy_long));
			bindText(unitOneView, getContext().getString(R.string.unit_per_cent));
			bindText(unitTwoView, getContext().getString(R.string.heart_rate_unit));
			uidView.setText(ent.getMeasureUID());
		}
	}

	@Override
	public void onItemClick(View v) {
		String idStr = uidView.getText().toString();
		if (MeasureProxies.getModuleByTag("oxyl") != null) {
			MeasureProxies.getModuleByTag("oxyl").toSingleDetail(getContext(), idStr, false);
		} else {
			Log.e(this.getClass().getSimpleName(), "未找到指定模块来填充viewholder显示。");
		}
	}

	@Override
	public void bind(Object tempObject) { // 填充数据
		UseLog log = (UseLog) tempObject;
		bindLog(log);
	}

}
