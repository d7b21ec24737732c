/*
 * Binds a monthly statistics entry to a history list group header. It shows the measurement count
 * and the month, plus a start-to-end range built from the entry's start and end strings. It also
 * sets an arrow whose drawable follows the Boolean passed as extraParam.
 */
package com.sellarel.cloud.measure.fetalheart.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

/**
 * 胎心历史月份统计holder
 */
public class FetalHeartHistoryStatHolder extends BaseViewHolder {

	/**
	 * 实例化父项-月份文本框
	 */
	private TextView monthText;

	/**
	 * 实例化父项-本月共多少次文本框
	 */
	private TextView sumTimesText;

	/**
	 * 实例化父项-开始月份文本框
	 */
	private TextView monthStartText;

	/**
	 * 实例化父项-结束月份文本框
	 */
	private TextView monthEndText;

	/**
	 * 实例化父项-orientation图标
	 */
	private ImageView orientationImage;

	public FetalHeartHistoryStatHolder(View view) {
		super(view);
	}

	@Override
	public void init(View view) {
		monthText = (TextView) view.findViewById(R.id.tv_fhr_history_list_month);
		sumTimesText = (TextView) view.findViewById(R.id.tv_fhr_history_list_sum_times);
		monthStartText = (TextView) view.findViewById(R.id.tv_fhr_history_list_month_start);
		monthEndText = (TextView) view.findViewById(R.id.tv_fhr_history_list_month_end);
		orientationImage = (ImageView) view.findViewById(R.id.tv_fhr_history_list_orientation);
	}

	@Override
	public void fillFromItem(Object item, Object extraParam) {
		super.fillFromItem(item, extraParam);
		// extraParam must be a non-null Boolean; true shows the pull-up arrow and false the
		// pull-down one.
		boolean orientation = (Boolean) extraParam;
		MeasureStatistical data = (MeasureStatistical) item;
		String test = data.getMeasureSumTimes();
		// A one-character count is padded to two characters, so "7" shows as "07", while "12" or
		// null are set unchanged.
		if (test != null && test.length() == 1) {
			test = "0" + test;
			sumTimesText.setText(test);
		} else {
			sumTimesText.setText(test);
		}

		monthText.setText(data.getMeasureMonth());
		// 月异常数
		data.getMeasureExceptionTimes();
		String startText = data.getMeasureMonthStart();
		String endText = data.getMeasureMonthEnd();

		// The start and end strings are combined by formatRange and shown in the single start text
		// view.
		monthStartText.setText(DateFormatUtil.formatRange(startText, endText));

		if (orientation) {
			orientationImage.setBackgroundResource(R.drawable.group_ic_pullup);
		} else {
			orientationImage.setBackgroundResource(R.drawable.group_ic_pulldown);
		}
	}
}
