/*
 * Fills a monthly summary header in the blood-sugar history list from a MeasureStatistical item
 * and a Boolean expand flag. Counts are zero-padded to two characters, and the date range is built
 * from the month start and end. The arrow image follows the flag.
 */
package com.sellarel.cloud.measure.bloodsugar.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class BloodSugarMonthHolder extends BaseViewHolder {
	/**
	 * 月标题
	 */
	private TextView month;
	/**
	 * 总测量次数
	 */
	private TextView sumTimes;
	/**
	 * 异常次数
	 */
	private TextView exceptionTimes;
	/**
	 * 起始日期
	 */
	private TextView monthStart;
	/**
	 * 结束日期
	 */
	private TextView monthEnd;
	/**
	 * 展开/收起箭头
	 */
	private ImageView orientation;

	public BloodSugarMonthHolder(View convertView) {
		super(convertView);

	}

	@Override
	public void init(View parent) {
		month = (TextView) parent.findViewById(R.id.sugar_history_list_month);
		sumTimes = (TextView) parent.findViewById(R.id.sugar_history_list_sum_times);
		monthStart = (TextView) parent.findViewById(R.id.sugar_history_list_month_start);
		monthEnd = (TextView) parent.findViewById(R.id.sugar_history_list_month_end);

		orientation = (ImageView) parent.findViewById(R.id.sugar_history_list_orientation);
		exceptionTimes = (TextView) parent.findViewById(R.id.sugar_history_list_exception_times);
	}

	@Override
	public void fillFromItem(Object item, Object data) {
		super.fillFromItem(item, data);

		// data must be a non-null Boolean: null fails on unboxing, and any other type fails the
		// cast.
		boolean isPulledUp = (Boolean) data;
		MeasureStatistical statistical = (MeasureStatistical) item;
		String times = statistical.getMeasureSumTimes();
		// A one-character count gets a leading zero, so 7 shows as 07, while 12 or null pass
		// through unchanged.
		if (times != null && times.length() == 1) {
			sumTimes.setText("0" + times);
		} else {
			sumTimes.setText(times);
		}
		month.setText(statistical.getMeasureMonth());

		String exception = statistical.getMeasureExceptionTimes();
		if (exception != null && exception.length() == 1) {
			exceptionTimes.setText("0" + exception);
		} else {
			exceptionTimes.setText(exception);
		}

		String start = statistical.getMeasureMonthStart();
		String end = statistical.getMeasureMonthEnd();
		// DateFormatUtil combines the start and end into a single range string.
		monthStart.setText(DateFormatUtil.formatRange(start, end));

		// True shows the pull-up arrow and false the pull-down one, set as the view's background.
		if (isPulledUp) {
			orientation.setBackgroundResource(R.drawable.group_ic_pullup);
		} else {
			orientation.setBackgroundResource(R.drawable.group_ic_pulldown);
		}
	}
}
