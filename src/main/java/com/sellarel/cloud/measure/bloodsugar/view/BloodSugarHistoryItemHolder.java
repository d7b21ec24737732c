/*
 * Binds one BloodSugar record to a history list row; init looks up the views and fillFromItem
 * fills them. The row shows both value fields, colored red when the record is not healthy, plus
 * the record's date, time and meal state.
 */
package com.sellarel.cloud.measure.bloodsugar.view;


import com.sellarel.framework.util.DateUtils;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

public class BloodSugarHistoryItemHolder extends BaseViewHolder {

	private TextView mmolValue;
	private TextView mgValue;
	private TextView unit;
		
	private TextView eat;
	private Context context;

	private TextView date;
	private TextView time;

	public BloodSugarHistoryItemHolder(View convertView) {
		super(convertView);
		// The context is taken from the row view and is used only to resolve colors in
		// fillFromItem.
		context = convertView.getContext();
	}

	@Override
	public void init(View parent) {
		mmolValue = (TextView) parent.findViewById(R.id.sugar_history_list_child_mmol);
		date = (TextView) parent.findViewById(R.id.sugar_history_list_child_date);
		time = (TextView) parent.findViewById(R.id.sugar_history_list_child_time);
		eat = (TextView) parent.findViewById(R.id.sugar_history_list_child_eat);
		unit = (TextView) parent.findViewById(R.id.tv_unit);
		mgValue = (TextView) parent.findViewById(R.id.tv_bs_mg);
	}

	@Override
	public void fillFromItem(Object item, Object data) {
		super.fillFromItem(item, data);
		BloodSugar bs = (BloodSugar) item;
		// Both value fields get a color in each branch, so filling this row again with a healthy
		// record replaces an earlier red.
		if (!bs.isHealthState()) {
			mmolValue.setTextColor(context.getResources().getColor(R.color.font_abnormal_red));
			mgValue.setTextColor(context.getResources().getColor(R.color.font_abnormal_red));
		} else {
			mmolValue.setTextColor(context.getResources().getColor(R.color.font_history_high_priority_value));
			mgValue.setTextColor(context.getResources().getColor(R.color.font_history_high_priority_value));
		}
		mmolValue.setText(bs.getSugarDisplay());
		// The unit label is always the mmol resource; the mg value beside it gets no separate unit
		// here.
		unit.setText(R.string.bs_unit_mmol);
		mgValue.setText(bs.getSugerMgDisplay());
		date.setText(DateFormatUtil.formatDate(bs.getMeasureTime()));
		time.setText(String.format(DateUtils.formatDateTime(bs.getMeasureTime())));
		eat.setText(bs.getMeasureStateDisplay()); // 设置餐状态
	}
}
