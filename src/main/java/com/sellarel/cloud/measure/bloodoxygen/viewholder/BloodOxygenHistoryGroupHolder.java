/*
 * Binds a monthly MeasureStatistical summary to a group header of the expandable history list:
 * month, total and abnormal counts, date range and an expand arrow. init looks the views up and
 * must run before fillFromItem. The second argument carries the Boolean expansion state.
 */
package com.sellarel.cloud.measure.bloodoxygen.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class BloodOxygenHistoryGroupHolder extends BaseViewHolder {

	private TextView monthText, sumTimesText, errorTimesText, monthStartText, monthEndText;
	private ImageView orientationIcon;

	public BloodOxygenHistoryGroupHolder(View v) {
		super(v);
	}

	@Override
	public void init(View v) {
		monthText = (TextView) v.findViewById(R.id.oxygen_history_list_month);
		sumTimesText = (TextView) v.findViewById(R.id.oxygen_history_list_sum_times);
		errorTimesText = (TextView) v.findViewById(R.id.oxygen_history_list_error_times);
		monthStartText = (TextView) v.findViewById(R.id.oxygen_history_list_month_start);
		monthEndText = (TextView) v.findViewById(R.id.oxygen_history_list_month_end);
		orientationIcon = (ImageView) v.findViewById(R.id.oxygen_history_list_orientation);
	}

	@Override
	public void fillFromItem(Object obj, Object bool) {
		super.fillFromItem(obj, bool);
		final boolean isEXpanded = (Boolean) bool;
		MeasureStatistical mStatistics = (MeasureStatistical) obj;
		String tempSumTimes = mStatistics.getMeasureSumTimes();
		// The counts arrive as strings and go through DateUtils.formatCount before display.
		sumTimesText.setText(DateUtils.formatCount(tempSumTimes));
		monthText.setText(mStatistics.getMeasureMonth());
		String tempErrorTimes = mStatistics.getMeasureExceptionTimes();
		errorTimesText.setText(DateUtils.formatCount(tempErrorTimes));
		// The start text shows the whole range, built from both the month start and the month end.
		monthStartText.setText(DateFormatUtil.formatRange(mStatistics.getMeasureMonthStart(), mStatistics.getMeasureMonthEnd()));
		// Expanded groups show the pull-up arrow and collapsed ones the pull-down arrow. Both
		// branches set it, so a reused header never keeps its old arrow.
		if (isEXpanded) {
			orientationIcon.setBackgroundResource(R.drawable.group_ic_pullup);
		} else {
			orientationIcon.setBackgroundResource(R.drawable.group_ic_pulldown);
		}
	}
}
