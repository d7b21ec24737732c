/*
 * Shows one fetal heart record. bind casts its argument to a use-log, and showLog fills a fixed
 * heart icon, the measure time and duration, a type label, the min-max rate range with its unit,
 * the uid and the record's readme tags. onItemClick passes the uid text back to the module found
 * under "fh". The uid is whatever the last bind wrote, so a click before any bind with an entity
 * sends the layout's initial text.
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
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.widget.SingleLineTag;

/***
 * 胎心-胎动的UI展示
 * 
 */
public class FetalHeartViewHolder extends BaseViewHolder {
	ImageView stateIcon;
	TextView measureTimeText;
	TextView typeText;
	TextView valueText;
	TextView unitText;
	LinearLayout dataLayout;
	TextView durationText;
	TextView uidText;
	SingleLineTag tagView;

	public FetalHeartViewHolder(View itemView) {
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
		// A null entry or entity returns early and leaves the views as the previous bind left
		// them.
		if (useLog == null || useLog.getEntity() == null) {
			return;
		}
		FetalHeart fhRecord = (FetalHeart) useLog.getEntity();
		stateIcon.setImageResource(R.drawable.ic_fhr_heart);
		bindText(measureTimeText,
				DateUtils.formatDateTime(fhRecord.getMeasureTime()));
		// The duration row is made visible on every bind, so it shows even if the view had been
		// hidden before.
		durationText.setVisibility(View.VISIBLE);
		bindText(durationText,
				DateUtils.formatDuration(fhRecord.getMeasureDuration()));
		bindText(typeText, getContext().getString(R.string.fetal_heart));
		// The value_section string is formatted with the minimum and maximum rates as its two
		// arguments.
		bindText(valueText, getContext().getString(R.string.value_section,
				fhRecord.getRateMin(), fhRecord.getRateMax()));
		bindText(unitText, getContext().getString(R.string.heart_rate_unit));
		uidText.setText(fhRecord.getMeasureUID());
		// Tags come from the record's readme.
		tagView.setTags(fhRecord.getReadme());
	}

	@Override
	public void bind(Object object) {
		showLog((UseLog) object);
	}

	@Override
	public void onItemClick(View v) {
		String uid = uidText.getText().toString();
		// The module is looked up by tag on each click. If none is found, only an error is logged.
		if (MeasureProxies.getModuleByTag("fh") != null) {
			MeasureProxies.getModuleByTag("fh")
					.toSingleDetail(getContext(), uid, false);
		} else {
			Log.e(getClass().getSimpleName(), "未找到指定模块来填充view holder显示。");
		}
	}
}
