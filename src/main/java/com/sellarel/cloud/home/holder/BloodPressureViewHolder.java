/*
 * Shows one blood pressure record from a UseLog: bindLog fills in the state icon, time, module
 * name, the high/low pair with its unit, pulse rate, tags and record UID. The BP_UNIT_SWITCH
 * setting, read on every bind, picks the unit. The module for tag "bp" is cached on the first
 * bind. It supplies the icon URI and the type name, and on click it opens the detail screen for
 * the UID in uidView.
 */
package com.sellarel.cloud.home.holder;


import com.sellarel.framework.util.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.widget.SingleLineTag;

public class BloodPressureViewHolder extends BaseViewHolder {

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

	// 基于uid的存放
	TextView uidView;

	MeasureModule<?> module;

	SingleLineTag tagView;

	@Override
	public void bind(Object tempObject) {
		UseLog log = (UseLog) tempObject;
		bindLog(log);
	}

	public BloodPressureViewHolder(View itemView) {
		super(itemView);
		stateImage = (ImageView) itemView.findViewById(R.id.iv_measure_state);
		timeView = findTextView(itemView, R.id.tv_measure_time);
		typeView = findTextView(itemView, R.id.tv_measure_type);
		valueView = findTextView(itemView, R.id.tv_measure_value);
		unitOneView = findTextView(itemView, R.id.tv_measure_unit_one);
		rateView = findTextView(itemView, R.id.tv_measure_rate);
		unitTwoView = findTextView(itemView, R.id.tv_measure_unit_two);
		uidView = findTextView(itemView, R.id.tv_measure_uid);
		tagView = (SingleLineTag) itemView.findViewById(R.id.tagv_bp);
	}

	public void bindLog(final UseLog log) {
		if (log != null && log.getEntity() != null) {
			if (module == null) {
				module = MeasureProxies.getModuleByTag("bp");
			}
			final BloodPressure ent = (BloodPressure) log.getEntity();

			// 是否以kPa为单位显示
			boolean isOpen = MeasureProxies.getSettingValue(DeviceSetting.BP_UNIT_SWITCH) == null ? false : (Boolean) MeasureProxies.getSettingValue(DeviceSetting.BP_UNIT_SWITCH);

			ImageLoader.loadImageSimple(module.getRecordStateResourceUri(ent.getAbnormal()), stateImage);

			bindText(timeView, DateUtils.formatDateTime(ent.getMeasureTime()));
			// Unlike the other holders, the type label comes from the module's name rather than a
			// string resource.
			bindText(typeView, module.getName());

			// A missing setting counts as off and selects the integer branch; because the setting
			// is read on each bind, a changed switch shows when the row is next rebound.
			if (isOpen) {
				// In kPa mode the high and low kPa values fill the bp_value_section format, and
				// getPressureUnit(true) supplies the unit text.
				bindText(valueView, getContext().getString(R.string.bp_value_section, ent.getHighKPA(), ent.getLowKPA()));
				bindText(unitOneView, ent.getPressureUnit(true));

			} else {
				// Otherwise high and low are truncated with intValue, so 120.7 shows as 120, and
				// getPressureUnit(false) gives the matching unit.
				bindText(valueView, getContext().getString(R.string.bp_value_section, ent.getHigh().intValue(), ent.getLow().intValue()));
				bindText(unitOneView, ent.getPressureUnit(false));

			}
			bindText(rateView, ent.getRate() + "");
			bindText(unitTwoView, getContext().getString(R.string.heart_rate_unit));

			uidView.setText(ent.getMeasureUID());
			tagView.setTags(ent.getReadme());
		}
	}

	@Override
	public void onItemClick(View v) {
		String idStr = uidView.getText().toString();
		if (module != null) {
			module.toSingleDetail(getContext(), idStr, false);
		} else {
			Log.e(this.getClass().getSimpleName(), "未找到指定模块来填充view holder显示。");
		}
	}

}
