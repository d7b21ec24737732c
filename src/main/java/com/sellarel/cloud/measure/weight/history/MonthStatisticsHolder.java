/*
 * Shows one month's header in the weight history list: after the constructor finds the views, bind
 * writes the month label, the total and abnormal measurement counts, the date range and an arrow
 * that reflects whether the group is open.
 */
package com.sellarel.cloud.measure.weight.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

public class MonthStatisticsHolder{
	
	private TextView monthView;
	private TextView sumTimesView;
	private TextView exceptionTimesView;
	private TextView monthStartView;
	private TextView monthEndView;
	private ImageView orientationView;
	
	public MonthStatisticsHolder(View someView) {
		bindViews(someView);
	}

	private void bindViews(View someView) {
		monthView=(TextView) someView.findViewById(R.id.weight_history_list_month);
		sumTimesView=(TextView) someView.findViewById(R.id.weight_history_list_sum_times);
		monthStartView=(TextView) someView.findViewById(R.id.weight_history_list_month_start);
		monthEndView=(TextView) someView.findViewById(R.id.weight_history_list_month_end);
		orientationView=(ImageView) someView.findViewById(R.id.weight_history_list_orientation);
		exceptionTimesView=(TextView)someView.findViewById(R.id.weight_history_list_exception_times);
	}

	public void bind(Object item, Object ab_mode) {
		// ab_mode must be a non-null Boolean, since a null would fail on unboxing; true selects
		// the pull-up arrow.
		boolean mode=(Boolean) ab_mode;
		MeasureStatistical statistical=(MeasureStatistical)item;
		String sumTimesStr=statistical.getMeasureSumTimes();
		// Single-character counts get a leading zero, so "7" shows as "07" while "12" and null
		// pass through unchanged.
		if(sumTimesStr!=null && sumTimesStr.length()==1){
			sumTimesView.setText("0"+sumTimesStr);
		}else{
			sumTimesView.setText(sumTimesStr);
		}
		
		monthView.setText(statistical.getMeasureMonth());
		
		String exceptionTimesStr=statistical.getMeasureExceptionTimes();
		 if(exceptionTimesStr!=null && exceptionTimesStr.length()==1){
			 exceptionTimesView.setText("0"+exceptionTimesStr);
		 }else{
			 exceptionTimesView.setText(exceptionTimesStr);
		 }
		
		String monthStartStr=statistical.getMeasureMonthStart();
		String monthEndStr=statistical.getMeasureMonthEnd();
		// The start and end dates are combined into one range string, all shown in the start view.
		monthStartView.setText(DateFormatUtil.formatRange(monthStartStr,monthEndStr));
		if(mode){
			orientationView.setBackgroundResource(R.drawable.group_ic_pullup);
		}else{
			orientationView.setBackgroundResource(R.drawable.group_ic_pulldown);
		}
	}
}
