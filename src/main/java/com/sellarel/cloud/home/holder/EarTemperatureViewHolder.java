/*
 * Shows one ear temperature record from a UseLog: bindLog fills in the state icon, time, body
 * temperature label, the display temperature with its unit, tags and record UID. The module for
 * tag "et" is cached on the first bind. It gives the state icon URI, and on click it opens the
 * detail screen for the UID read back from uidView.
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
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.widget.SingleLineTag;

public class EarTemperatureViewHolder extends BaseViewHolder {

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

	MeasureModule<?> module;

	SingleLineTag tagView;

	@Override
	public void bind(Object tempObject) { // 填充数据
		UseLog log = (UseLog) tempObject;
		bindLog(log);
	}

	public EarTemperatureViewHolder(View itemView) {
		super(itemView);
		stateImage = (ImageView) itemView.findViewById(R.id.iv_measure_state);
		timeView = findTextView(itemView, R.id.tv_measure_time);
		typeView = findTextView(itemView, R.id.tv_measure_type);
		valueView = findTextView(itemView, R.id.tv_measure_value);
		unitOneView = findTextView(itemView, R.id.tv_measure_unit_one);
		dataLayout = (LinearLayout) itemView.findViewById(R.id.ll_measure_data);
		uidView = findTextView(itemView, R.id.tv_measure_uid);
		// The tag widget is found by R.id.tagv_bs, the same id the blood sugar holder uses, so the
		// row layout for this holder must contain that id.
		tagView = (SingleLineTag) itemView.findViewById(R.id.tagv_bs);
	}

	public void bindLog(final UseLog log) {

		if (log != null && log.getEntity() != null) {
			// Looked up once per holder; while the module stays null, onItemClick only logs an
			// error instead of opening a detail screen.
			if (module == null) {
				module = MeasureProxies.getModuleByTag("et");
			}

			EarTemperature bs = (EarTemperature) log.getEntity();

			ImageLoader.loadImageSimple(module.getRecordStateResourceUri(bs.getAbnormal()), stateImage);

			bindText(timeView, DateUtils.formatDateTime(bs.getMeasureTime()));
			bindText(typeView, getContext().getString(R.string.body_temperature));

			// getTemperatureDisplay is turned into text by appending "", so the shown format is
			// whatever its string form gives.
			bindText(valueView, bs.getTemperatureDisplay() + "");
			bindText(unitOneView, getContext().getString(R.string.ear_temperature_unit));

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
