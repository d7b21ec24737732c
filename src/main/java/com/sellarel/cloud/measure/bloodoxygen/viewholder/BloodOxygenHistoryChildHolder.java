/*
 * Binds one blood-oxygen measurement to a child row of the history list: oxygen, heart rate, date
 * and time. init must run before fillFromItem, because fillFromItem writes to the TextViews that
 * init looks up. The second argument is an Integer flag, and the value 1 turns the oxygen figure
 * red.
 */
package com.sellarel.cloud.measure.bloodoxygen.viewholder;


import com.sellarel.framework.util.DateUtils;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class BloodOxygenHistoryChildHolder extends BaseViewHolder {

	private TextView oxygenText, heartRateText, measureDateText, measureTimeText;
	private Context context;

	public BloodOxygenHistoryChildHolder(View v) {
		super(v);
		// The context comes from the view and is used to look up the colour resource.
		context = v.getContext();
	}

	@Override
	public void init(View view) {
		oxygenText = (TextView) view.findViewById(R.id.oxygen_history_list_child_oxygen);
		measureTimeText = (TextView) view.findViewById(R.id.oxygen_history_list_child_time);
		heartRateText = (TextView) view.findViewById(R.id.oxygen_history_list_child_heart);
		measureDateText = (TextView) view.findViewById(R.id.oxygen_history_list_child_date);
	}

	@Override
	public void fillFromItem(Object item, Object obj) {
		super.fillFromItem(item, obj);
		// Unboxing requires obj to be a non-null Integer.
		if ((Integer) obj == 1) {
			oxygenText.setTextColor(context.getResources().getColor(R.color.font_abnormal_red));
		}
		BloodOxygen mOxygen = (BloodOxygen) item;
		oxygenText.setText("" + mOxygen.getOxygen());
		measureDateText.setText(DateFormatUtil.formatDate(mOxygen.getMeasureTime()));
		// The measure time is treated as seconds and turned into milliseconds. Multiplying by
		// 1000L keeps the product a long; in int arithmetic, any value over 2,147,483 seconds
		// would overflow.
		measureTimeText.setText(DateUtils.format(mOxygen.getMeasureTime() * 1000L, DateUtils.TIME_PATTERN));
		heartRateText.setText("" + mOxygen.getRate());
	}
}
