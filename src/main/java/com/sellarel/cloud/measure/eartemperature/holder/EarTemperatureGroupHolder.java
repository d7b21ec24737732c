/*
 * Fills a month header row of the history list from a MeasureStatistical summary. It shows the
 * total and abnormal counts, the month label, a formatted start-to-end range, and an arrow that
 * flips with the expanded state passed as the type argument.
 */
package com.sellarel.cloud.measure.eartemperature.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class EarTemperatureGroupHolder extends BaseViewHolder {

	private TextView monthView;
	private TextView sumTimesView;
	private TextView errorTimesView;
	private TextView monthStartView;
	private TextView monthEndView;
	private ImageView orientationView;

	@Override
	public void init(View view) {
		monthView = (TextView) view
				.findViewById(R.id.temperature_history_list_month);
		sumTimesView = (TextView) view
				.findViewById(R.id.temperature_history_list_sum_times);
		errorTimesView = (TextView) view
				.findViewById(R.id.temperature_history_list_error_times);
		monthStartView = (TextView) view
				.findViewById(R.id.temperature_history_list_month_start);
		monthEndView = (TextView) view
				.findViewById(R.id.temperature_history_list_month_end);
		orientationView = (ImageView) view
				.findViewById(R.id.temperature_history_list_orientation);

	}

	@Override
	public void fillFromItem(Object obj, Object type) {
		super.fillFromItem(obj, type);
		boolean isExpand = (Boolean) type;

		MeasureStatistical statistical = (MeasureStatistical) obj;
		// Counts arrive as String values (the getters return String).
		String sumNum = statistical.getMeasureSumTimes();

		// A one-digit count is left-padded with a zero, so "7" shows as "07"; longer counts such
		// as "12", and a null count, are set unchanged.
		if (sumNum != null && sumNum.length() == 1) {
			sumNum = "0" + sumNum;
			sumTimesView.setText(sumNum);
		} else {
			sumTimesView.setText(sumNum);
		}

		monthView.setText(statistical.getMeasureMonth());

		String errorNum = statistical.getMeasureExceptionTimes();

		// The abnormal count follows the same rule, so "3" becomes "03".
		if (errorNum != null && errorNum.length() == 1) {
			errorNum = "0" + errorNum;
			errorTimesView.setText(errorNum);
		} else {
			errorTimesView.setText(errorNum);
		}

		String monthStart = statistical.getMeasureMonthStart();
		String monthEnd = statistical.getMeasureMonthEnd();

		// Both month ends go into a single range text shown in the start view.
		monthStartView.setText(DateFormatUtil.formatRange(monthStart, monthEnd));

		// An expanded group shows the pull-up arrow and a collapsed one shows the pull-down arrow;
		// the image is set as the view background.
		if (isExpand) {
			orientationView
					.setBackgroundResource(R.drawable.group_ic_pullup);
		} else {
			orientationView
					.setBackgroundResource(R.drawable.group_ic_pulldown);
		}
	}

	public EarTemperatureGroupHolder(View view) {
		super(view);

	}
}
