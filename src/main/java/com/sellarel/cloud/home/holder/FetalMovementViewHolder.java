/*
 * Shows one fetal movement record in the same layout the fetal heart holder uses. bind casts its
 * argument to a use-log, and showLog fills a fixed movement icon, the measure time and duration, a
 * type label, the average fetal count with its unit, the uid and the readme tags. onItemClick
 * sends the uid text from the last bind to the module registered under "fm".
 */
package com.sellarel.cloud.home.holder;


import com.sellarel.framework.util.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.widget.SingleLineTag;

/***
 * 胎心-胎动的UI展示
 * 
 */
public class FetalMovementViewHolder extends BaseViewHolder {

	ImageView stateIcon;
	TextView measureTimeText;
	TextView typeText;
	TextView valueText;
	TextView unitText;
	LinearLayout dataLayout;
	TextView durationText;
	TextView uidText;
	SingleLineTag tagView;

	public FetalMovementViewHolder(View itemView) {
		super(itemView);
		stateIcon = (ImageView) itemView.findViewById(R.id.iv_measure_state);
		measureTimeText = findTextView(itemView, R.id.tv_measure_time);
		typeText = findTextView(itemView, R.id.tv_measure_type);
		valueText = findTextView(itemView, R.id.tv_measure_value);
		unitText = findTextView(itemView, R.id.tv_measure_unit_one);
		dataLayout = (LinearLayout) itemView.findViewById(R.id.ll_measure_data);
		durationText = findTextView(itemView, R.id.tv_measure_duration_time);
		uidText = findTextView(itemView, R.id.tv_measure_uid);
		tagView = (SingleLineTag) itemView.findViewById(R.id.tagv_boxyl);
	}

	public void showLog(UseLog useLog) {
		// A null entry or entity returns early, so the views keep their earlier content.
		if (useLog == null || useLog.getEntity() == null) {
			return;
		}
		FetalMovement fmRecord = (FetalMovement) useLog.getEntity();
		stateIcon.setImageResource(R.drawable.ic_fhr_move);
		bindText(measureTimeText,
				DateUtils.formatDateTime(fmRecord.getMeasureTime()));
		// Unlike the fetal heart holder, this holder never changes the duration row's visibility.
		// The row stays in whatever state the view already had.
		bindText(durationText,
				DateUtils.formatDuration(fmRecord.getMeasureDuration()));
		bindText(typeText, getContext().getString(R.string.fetal_moven));
		// Concatenating with the empty string turns the number into text before it is bound.
		bindText(valueText, fmRecord.getAvgFetal() + "");
		bindText(unitText, getContext().getString(R.string.heart_movement_unit));
		uidText.setText(fmRecord.getMeasureUID());
		tagView.setTags(fmRecord.getReadme());
	}

	@Override
	public void bind(Object object) {
		showLog((UseLog) object);
	}

	@Override
	public void onItemClick(View v) {
		String uid = uidText.getText().toString();
		// If no "fm" module is registered, the click only logs an error.
		if (MeasureProxies.getModuleByTag("fm") != null) {
			MeasureProxies.getModuleByTag("fm")
					.toSingleDetail(getContext(), uid, false);
		} else {
			Log.e(getClass().getSimpleName(), "未找到指定模块来填充view holder显示。");
		}
	}
}
