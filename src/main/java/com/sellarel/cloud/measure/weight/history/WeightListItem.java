/*
 * Fills one row of a mixed measurement list with a weight record: the first slot shows the weight
 * in kg, the second the BMI, with the module name, measure time and a result icon chosen by the
 * record's abnormal code. Rows of records belonging to a contact person are not clickable; others
 * open the record's detail screen on tap.
 */
package com.sellarel.cloud.measure.weight.history;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

public class WeightListItem extends BaseViewHolder{
	
	public TextView valueView1;
	public TextView valueView2;
	public TextView measureTimeView;
	public TextView measureTypeView;
	public TextView unit1View;
	public TextView unit2View;
	public TextView unitEn1View;
	public TextView unitEn2View;
	
	private Context context;
	private View itemView;
	private ImageView resultIcon;
	
	/**
	 * context and itemView are assigned after the super call returns; init does not use them.
	 */
	public WeightListItem(View someView,Context context){
		super(someView);
		this.context=context;
		this.itemView=someView;
	}

	@Override
	public void init(View someView){
		valueView1=(TextView)someView.findViewById(R.id.tv_value_1);
		valueView2=(TextView)someView.findViewById(R.id.tv_value_2);
		measureTimeView=(TextView)someView.findViewById(R.id.tv_measure_time);
		measureTypeView=(TextView)someView.findViewById(R.id.tv_measure_type);
		unit1View=(TextView)someView.findViewById(R.id.tv_unit_1);
		unit2View=(TextView)someView.findViewById(R.id.tv_unit_2);
		unitEn1View=(TextView)someView.findViewById(R.id.tv_unit_en_1);
		unitEn2View=(TextView)someView.findViewById(R.id.tv_unit_en_2);
		resultIcon=(ImageView)someView.findViewById(R.id.iv_result_icon);
	}
	
	@Override
	@SuppressWarnings("deprecation")
	public void fillFromItem(Object item) {
		final WeightEntity entity=(WeightEntity) item;
		valueView1.setText(""+entity.getWeight());
		unitEn1View.setText("kg");
		
		resultIcon.setImageResource(MeasureProxies.getRecordStateResourceId(MeasureDevice2.WEIGHT,entity.getAbnormal()));
		
		valueView2.setText(""+entity.getBMI());
		measureTypeView.setText(context.getString(R.string.module_weight));
		
		measureTimeView.setText(DateUtils.formatDateTime(entity.getMeasureTime()));
		unit1View.setText(context.getString(R.string.weight));
		unit2View.setText("BMI");
		// The second value has no English unit, so this view is left blank.
		unitEn2View.setText("");
		
		// Passing null clears a listener set when this row last showed another record, so
		// contact-person records stay unclickable.
		if(entity.getBelongContactPerson()!=null){
			itemView.setOnClickListener(null);
		}else{
			itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The entity is captured final, so the tap opens the detail of the record
					// bound at that time; the last argument is passed as false.
					ModuleManager.getInstance().getCurrentModule(MeasureDevice2.WEIGHT).toSingleDetail(context,entity.getMeasureUID(),false);
				}
			});
		}
	}

}
