/*
 * Binds a BloodSugar record to a measurement-list row. init finds the views, and fillFromItem
 * writes the value, meal state, time, a fixed type label, unit and icon, then sets the row's click
 * behavior. Clicking one of the user's own records opens the single-record detail of the current
 * blood-sugar module. Records that belong to a contact person get no click action.
 */
package com.sellarel.cloud.measure.bloodsugar.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;

/**
 * 血糖测量记录条目
 */
public class BloodSugarItemHolder extends BaseViewHolder {

	public TextView value;
	public TextView measureTime;
	public TextView measureType;
	public TextView unit;
	public TextView measureState;
	private Context context;

	private ImageView resultIcon;

	private View itemView;

	public BloodSugarItemHolder(View viewItem, Context context) {
		super(viewItem);
		// The row view is kept so fillFromItem can attach or clear its click listener.
		itemView = viewItem;
		this.context = context;

	}

	@Override
	public void init(View parent) {

		value = (TextView) parent.findViewById(R.id.tv_value);
		measureTime = (TextView) parent.findViewById(R.id.tv_measure_time);
		measureType = (TextView) parent.findViewById(R.id.tv_measure_type);
		unit = (TextView) parent.findViewById(R.id.tv_unit);

		resultIcon = (ImageView) parent.findViewById(R.id.iv_result_icon);

		measureState = (TextView) parent.findViewById(R.id.tv_measure_state);

	}

	@Override
	public void fillFromItem(Object item) {
		final BloodSugar sugar = (BloodSugar) item;
		value.setText(sugar.getSugarDisplay());
		// getMeasureStateDisplay returns a string resource ID here, which is resolved through the
		// context.
		measureState.setText(context.getResources().getString(sugar.getMeasureStateDisplay()));
		measureTime.setText(DateUtils.formatDateTime(sugar.getMeasureTime()));
		measureType.setText(R.string.blood_sugar);
		unit.setText(context.getString(R.string.bs_unit_mmol));

		resultIcon.setImageResource(R.drawable.home_ic_blood_sugar);

		if (sugar.getBelongContactPerson() != null) {
			// Clearing the listener explicitly removes one set by an earlier fill of this row
			// view.
			itemView.setOnClickListener(null);
		} else {
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ModuleManager.getInstance().getCurrentModule(MeasureDevice2.BS)
							.toSingleDetail(context, sugar.getMeasureUID(), false);
				}
			});
		}

	}

}
