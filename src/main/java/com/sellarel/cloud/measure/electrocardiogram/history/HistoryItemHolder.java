/*
 * Binds one month's measurement summary to a list row: init() looks up four views, and
 * fillFromItem() fills them for each item. fillFromItem expects object to be a MeasureStatistical
 * and param a Boolean open flag; other types throw ClassCastException, and a null param throws on
 * unboxing.
 */
package com.sellarel.cloud.measure.electrocardiogram.history;


import com.sellarel.framework.util.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class HistoryItemHolder extends BaseViewHolder {

	private TextView monthText;
	private TextView sumTimesText;
	private TextView monthStartText;
	private ImageView orientationImage;

	public HistoryItemHolder(View convertView) {
		super(convertView);
	}

	@Override
	public void init(View convertView) {
		monthText = (TextView) convertView
				.findViewById(R.id.ecg_history_list_month);
		sumTimesText = (TextView) convertView
				.findViewById(R.id.ecg_history_list_sum_times);
		monthStartText = (TextView) convertView
				.findViewById(R.id.ecg_history_list_month_start);
		orientationImage = (ImageView) convertView
				.findViewById(R.id.ecg_history_list_orientation);
	}

	@Override
	public void fillFromItem(Object object, Object param) {
		super.fillFromItem(object, param);
		boolean isOpen = (Boolean) param;
		MeasureStatistical data = (MeasureStatistical) object;
		String measureTimes = data.getMeasureSumTimes();
		// The total count goes through DateUtils.formatCount, and the start text shows the range
		// from the month's start to its end.
		sumTimesText.setText(DateUtils.formatCount(measureTimes));
		monthText.setText(data.getMeasureMonth());
		monthStartText
				.setText(DateFormatUtil.formatRange(data.getMeasureMonthStart(),data.getMeasureMonthEnd()));

		// The arrow shows pull-up while the group is open and pull-down while it is closed.
		if (isOpen) {
			orientationImage.setBackgroundResource(R.drawable.group_ic_pullup);
		} else {
			orientationImage
					.setBackgroundResource(R.drawable.group_ic_pulldown);
		}
	}
}
