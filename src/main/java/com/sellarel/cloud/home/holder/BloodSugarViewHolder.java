/*
 * Shows one blood sugar record from a UseLog: bindLog fills in the state icon, time, fixed type
 * label, the sugar value with its unit, tags and record UID. The BS_UNIT_SWITCH setting, read on
 * each bind, chooses between the mmol display and the mg display. The module for tag "bs" is
 * cached on the first bind. It gives the icon URI, and on click it opens the detail screen for the
 * UID held in uidView.
 */
package com.sellarel.cloud.home.holder;


import com.sellarel.framework.util.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.ImageLoader;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.widget.SingleLineTag;

/**
 * 血糖模块
 */
public class BloodSugarViewHolder extends BaseViewHolder {

	// 状态
	ImageView stateImage;

	// 时间
	TextView timeView;

	// 数值类型
	TextView typeView;

	// 数值大小
	TextView valueView;

	// 值得单位
	TextView unitOneView;

	// 测量数据的view容器
	LinearLayout dataLayout;

	// 基于uid的存放
	TextView uidView;

	/**
	 * Null until the first bind with a usable log; a click before that only logs an error.
	 */
	MeasureModule<?> module;

	private SingleLineTag tagView;

	@Override
	public void bind(Object tempObject) { // 填充数据
		UseLog log = (UseLog) tempObject;
		bindLog(log);
	}

	public BloodSugarViewHolder(View itemView) {
		super(itemView);
		stateImage = (ImageView) itemView.findViewById(R.id.iv_measure_state);
		timeView = findTextView(itemView, R.id.tv_measure_time);
		typeView = findTextView(itemView, R.id.tv_measure_type);
		valueView = findTextView(itemView, R.id.tv_measure_value);
		unitOneView = findTextView(itemView, R.id.tv_measure_unit_one);
		dataLayout = (LinearLayout) itemView.findViewById(R.id.ll_measure_data);
		uidView = findTextView(itemView, R.id.tv_measure_uid);
		tagView = (SingleLineTag) itemView.findViewById(R.id.tagv_bs);
	}

	public void bindLog(final UseLog log) {

		if (log != null && log.getEntity() != null) {
			if (module == null) {
				module = MeasureProxies.getModuleByTag("bs");
			}

			// A null setting is read as false, which selects the mg branch below.
			boolean isopen = MeasureProxies.getSettingValue(DeviceSetting.BS_UNIT_SWITCH) == null ? false : (Boolean) MeasureProxies.getSettingValue(DeviceSetting.BS_UNIT_SWITCH);

			BloodSugar bs = (BloodSugar) log.getEntity();

			ImageLoader.loadImageSimple(module.getRecordStateResourceUri(bs.getAbnormal()), stateImage);

			bindText(timeView, DateUtils.formatDateTime(bs.getMeasureTime()));
			bindText(typeView, getContext().getString(R.string.blood_sugar));

			// The value and its unit label switch together, so a row never pairs an mmol value
			// with the mg unit text.
			if (isopen) {
				// mmol,
				bindText(valueView, bs.getSugarDisplay() + "");
				bindText(unitOneView, getContext().getString(R.string.bs_unit_mmol));
			} else {
				bindText(valueView, bs.getSugerMgDisplay() + "");
				bindText(unitOneView, getContext().getString(R.string.bs_unit_mg));
			}

			// Storing the UID in the view is what lets onItemClick find the record that this row
			// currently shows.
			uidView.setText(bs.getMeasureUID());
			tagView.setTags(bs.getReadme());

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
