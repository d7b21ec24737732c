/*
 * Binds one measurement record into a child row of the monthly history list. It colours the
 * temperature by the type passed in and splits the measure time into a time-of-day text and a
 * month-day text.
 */
package com.sellarel.cloud.measure.eartemperature.holder;


import com.sellarel.framework.util.DateUtils;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

public class EarTemperatureChildHolder extends BaseViewHolder {

	private TextView temperatureView;
	private TextView timeView;
	private TextView dateView;
	private ColorStateList defaultTemperatureColors;

	private Context context;

	@Override
	public void init(View view) {
		temperatureView = (TextView) view
				.findViewById(R.id.temperature_history_list_child_temperature);
		// The layout's original colours are kept so that a recycled row last shown in red can be
		// reset for a normal record.
		defaultTemperatureColors = temperatureView.getTextColors();
		timeView = (TextView) view
				.findViewById(R.id.temperature_history_list_child_time);
		dateView = (TextView) view
				.findViewById(R.id.temperature_history_list_child_date);
	}

	@Override
	public void fillFromItem(Object obj, Object type) {
		super.fillFromItem(obj, type);

		int childType = (Integer)type;

		// Type 1 is the abnormal type from the list adapter; every other type restores the saved
		// colours.
		if (childType == 1) {
			temperatureView.setTextColor(context.getResources().getColor(R.color.font_abnormal_red));
		} else {
			temperatureView.setTextColor(defaultTemperatureColors);
		}

		EarTemperature measureValues = (EarTemperature) obj;
		temperatureView.setText(String.valueOf(measureValues.getTemperatureDisplay()));
		// Time and date come from the same measure time (in seconds) but are shown in two separate
		// views: the day of the month, and the time of day.
		Long seconds = measureValues.getMeasureTime();
		// Multiplying by 1000L turns seconds into milliseconds. A null time leaves both fields
		// empty instead of failing on unboxing.
		timeView.setText(seconds == null ? "" : DateUtils.format(seconds * 1000L, "HH:mm"));
		dateView.setText(seconds == null ? "" : DateUtils.format(seconds * 1000L, "MM-dd"));

	}

	public EarTemperatureChildHolder(View view) {
		super(view);
		context = view.getContext();
	}
}
