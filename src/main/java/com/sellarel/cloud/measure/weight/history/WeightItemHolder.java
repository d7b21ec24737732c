/*
 * Fills one weight record row in the history list: the constructor finds the views once, and bind
 * writes day, time, weight with a kg suffix and a state label, colours weight and state together
 * by the record's health flag and sets an arrow for the open or closed state.
 */
package com.sellarel.cloud.measure.weight.history;


import com.sellarel.framework.util.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

public class WeightItemHolder {
	
	private TextView dayView;
	private TextView timeView;
	private TextView weightView;
	private TextView stateView;
	private ImageView orientationView;
	
	public WeightItemHolder(View someView){
		bindViews(someView);
	}
	
	private void bindViews(View someView) {
		dayView=(TextView) someView.findViewById(R.id.tv_day);
		timeView=(TextView) someView.findViewById(R.id.tv_time);
		weightView=(TextView) someView.findViewById(R.id.tv_weight_value);
		stateView=(TextView) someView.findViewById(R.id.tv_weight_state);
		orientationView=(ImageView) someView.findViewById(R.id.iv_weight_orientation);
	}

	public void bind(Object data, boolean mode){
		WeightEntity entity=(WeightEntity) data;
		String dayStr=DateUtils.formatDay(entity.getMeasureTime());
		dayView.setText(dayStr);
		
		String timeStr=DateUtils.formatDateTime(entity.getMeasureTime());
		timeView.setText(timeStr);

		weightView.setText(""+entity.getWeight()+"kg");
		// Any failure while building the label, such as a null abnormal code failing on unboxing,
		// leaves the state text empty instead of breaking the row.
		try {
			stateView.setText(WeightModule.getState2String(entity.getAbnormal().intValue()));
		} catch (Exception e) {
			stateView.setText("");
		}
		
		// Both weight and state take the same colour: the normal list colour when healthy, the
		// abnormal red otherwise.
		if (entity.isHealthState()) {
			weightView.setTextColor(CloudApplication
					.getApplicationInstance().getResources().getColor(R.color.weight_list_normal_color));
			stateView.setTextColor(CloudApplication
					.getApplicationInstance().getResources().getColor(R.color.weight_list_normal_color));
		} else {
			weightView.setTextColor(CloudApplication
					.getApplicationInstance().getResources().getColor(R.color.font_abnormal_red));
			stateView.setTextColor(CloudApplication
					.getApplicationInstance().getResources().getColor(R.color.font_abnormal_red));
		}
		
		// Unlike the month header, the arrow here is set as the image, not the background; true
		// means the pull-up arrow.
		if(mode){
			orientationView.setImageResource(R.drawable.group_ic_pullup);
		}else{
			orientationView.setImageResource(R.drawable.group_ic_pulldown);
		}
	}

}
