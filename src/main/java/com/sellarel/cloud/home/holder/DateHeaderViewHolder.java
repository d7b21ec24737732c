/*
 * Turns a log entry's timestamp, stored in seconds, into a day header. bind casts its argument to
 * a use-log and passes it to showLog. showLog compares the time against local midnight of the
 * current day and picks a today, yesterday or day-before label, or a formatted date for anything
 * older or later than today. Clicks do nothing.
 */
package com.sellarel.cloud.home.holder;

import android.view.View;
import android.widget.TextView;

import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;

import java.util.Calendar;

/**
 * @description: 显示记录日期的头部ViewHolder
 * 
 */

public class DateHeaderViewHolder extends BaseViewHolder {

	/** 头部显示 */
	public TextView headerText = (TextView) itemView
			.findViewById(R.id.tv_header);

	public DateHeaderViewHolder(View itemView) {
		super(itemView);
	}

	public void showLog(UseLog useLog) {
		if (useLog != null) {

			// 获取今天零点
			Calendar currentDay = Calendar.getInstance();
			// Zeroing every field below the hour gives local midnight, the start of today's
			// window.
			currentDay.set(Calendar.HOUR_OF_DAY, 0);
			currentDay.set(Calendar.MINUTE, 0);
			currentDay.set(Calendar.SECOND, 0);
			currentDay.set(Calendar.MILLISECOND, 0);

			// 获取当前Record时间
			Calendar calendar = Calendar.getInstance();
			// The time is scaled from seconds to milliseconds, and the long literal keeps the
			// multiply in long arithmetic.
			calendar.setTimeInMillis(useLog.getTime() * 1000L);

			// Each branch tests a half-open window of 86400000 ms counted back from midnight. For
			// example, with midnight at T, a record at T - 3600000 falls into [T - 86400000, T)
			// and shows yesterday.
			if (calendar.getTimeInMillis() >= currentDay.getTimeInMillis()
					&& calendar.getTimeInMillis() < currentDay
							.getTimeInMillis() + 86400000L) {
				headerText.setText(R.string.today);
			} else if (calendar.getTimeInMillis() >= currentDay
					.getTimeInMillis() - 86400000L
					&& calendar.getTimeInMillis() < currentDay
							.getTimeInMillis()) {
				headerText.setText(R.string.yesterday);
			} else if (calendar.getTimeInMillis() >= currentDay
					.getTimeInMillis() - 86400000L * 2
					&& calendar.getTimeInMillis() < currentDay
							.getTimeInMillis() - 86400000L) {
				headerText.setText(R.string.before_yestoday);
			} else {
				headerText.setText(DateUtils.DATE_FORMAT.format(calendar.getTime()));
			}
		}
	}

	@Override
	public void bind(Object object) {
		showLog((UseLog) object);
	}

	@Override
	public void onItemClick(View v) {

	}
}
