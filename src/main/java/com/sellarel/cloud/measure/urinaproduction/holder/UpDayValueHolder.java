/*
 * Binds one child row of the nested history list: the record's urinary production value and its
 * formatted measure time.
 */
package com.sellarel.cloud.measure.urinaproduction.holder;


import com.sellarel.framework.util.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

public class UpDayValueHolder {

	private TextView timeView;
	// 尿量数值
	private TextView valueView;

	public UpDayValueHolder(View convertView) {
		bindViews(convertView);
	}

	public void bindViews(View convertView) {
		timeView = (TextView) convertView
				.findViewById(R.id.tv_time);
		valueView = (TextView) convertView
				.findViewById(R.id.tv_up_value);
	}

	public void bind(Object record) {
		UrinaryProduction records = (UrinaryProduction) record;
		// Concatenating with an empty string hands setText a String, so a numeric value is shown
		// as text rather than taken as a resource id.
		valueView.setText(records.getUrinaryProduction() + "");
		timeView.setText(DateUtils.formatDateTime(records.getMeasureTime()));
	}

}
