/*
 * Fills seven factor value TextViews of a weight record row: the constructor looks up the views
 * once by id, and bind then writes each view from the record's shown factor list by matching
 * index.
 */
package com.sellarel.cloud.measure.weight.history;

import android.view.View;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

public class FactorValuesHolder {
	
	/**
	 * Parallel to valueIds: slot i holds the view for valueIds[i] and later shows item i of the
	 * shown factor list.
	 */
	TextView[] valueViews;
	int normalColor=CloudApplication.getApplicationInstance().getResources().getColor(R.color.weight_list_normal_color);
	int abnormalColor=CloudApplication.getApplicationInstance().getResources().getColor(R.color.font_abnormal_red);
	int[] valueIds={R.id.tv_bmi_value,R.id.tv_body_fat_value,R.id.tv_mu_content_value,R.id.tv_body_water_value,R.id.tv_vfat_value,R.id.tv_bone_content_value,R.id.tv_bmr_value};
	
	public FactorValuesHolder(View someView){
		bindViews(someView);
	}
	
	private void bindViews(View someView){
		
		valueViews=new TextView[valueIds.length];
		for (int i = 0; i < valueIds.length; i++) {
			valueViews[i]=(TextView) someView.findViewById(valueIds[i]);
		}
	}
	
	public void bind(Object data){
		WeightEntity entity=(WeightEntity) data;
		
		for (int i = 0; i < valueViews.length; i++) {
			fillValue(entity, i,valueViews[i]);
		}
	}

	private void fillValue(WeightEntity entity,int i, TextView holder) {
		WeightEntity.FactorItem factorItem=entity.getShowFactorItemList().get(i);
		if("visceralFat".equals(factorItem.name)||"BMR".equals(factorItem.name)){
			// Visceral fat and BMR drop the fraction, so 9.6 shows as 9; other factors print their
			// full value.
			holder.setText(""+factorItem.value.intValue());
		}else{
			holder.setText(""+factorItem.value);
		}
		holder.setTextColor(factorItem.state==2?normalColor:abnormalColor);
		// A value of zero or below overrides both text and colour, e.g. 0.0 shows as "--" in the
		// normal colour.
		if(factorItem.value<=0){
			holder.setText("--");
			holder.setTextColor(normalColor);
		}
	}
}
