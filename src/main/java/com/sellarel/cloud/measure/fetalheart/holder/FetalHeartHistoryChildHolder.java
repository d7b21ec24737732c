/*
 * Binds one fetal heart measurement to a history list child row, showing its date, time,
 * heart-rate range and unit; the gestational-day field is hidden as soon as the views are bound.
 */
package com.sellarel.cloud.measure.fetalheart.holder;


import com.sellarel.framework.util.DateUtils;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;

/**
 * 胎心子项holder
 */
public class FetalHeartHistoryChildHolder extends BaseViewHolder {

	/**
	 * 实例化子项-心率范围文本框
	 */
	private TextView numText;
	/**
	 * 实例化子项-日期文本框
	 */
	private TextView dateText;
	/**
	 * 实例化子项-时间文本框
	 */
	private TextView timeText;
	/**
	 * 实例化子项-单位文本框
	 */
	private TextView unitText;
	/**
	 * 实例化子项-孕天数文本框
	 */
	private TextView gestDayText;

	private Context context;

	public FetalHeartHistoryChildHolder(View view) {
		super(view);
		// The context comes from the row view and is used to format the rate range string.
		context = view.getContext();
	}

	@Override
	public void init(View view) {
		numText = (TextView) view.findViewById(R.id.tv_fhr_history_list_child_num);
		dateText = (TextView) view.findViewById(R.id.tv_fhr_history_list_child_date);
		timeText = (TextView) view.findViewById(R.id.tv_fhr_history_list_child_time);
		unitText = (TextView) view.findViewById(R.id.tv_fhr_history_list_child_unit);
		gestDayText = (TextView) view.findViewById(R.id.tv_gest_day);
		gestDayText.setVisibility(View.GONE);
	}

	@Override
	public void fillFromItem(Object item, Object extraParam) {
		super.fillFromItem(item, extraParam);
		// The item is read as BaseMeasureData for its time and later as FetalHeart for its rate
		// range, so it must be a FetalHeart.
		BaseMeasureData data = (BaseMeasureData) item;

		dateText.setText(DateFormatUtil.formatDate(data.getMeasureTime()));
		// Date and time both come from the same measureTime, through two different formatters.
		timeText.setText(DateUtils.formatDateTime(data.getMeasureTime()));

		// do render.
		FetalHeart heart = (FetalHeart) item;
		unitText.setText(R.string.heart_rate_unit);
		// The value_section resource receives the minimum and maximum rate as its two format
		// arguments.
		numText.setText(context.getString(R.string.value_section, heart.getRateMin(), heart.getRateMax()));

	}
}
