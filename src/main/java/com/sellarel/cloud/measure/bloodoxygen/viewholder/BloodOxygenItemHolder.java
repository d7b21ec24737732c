/*
 * Binds one blood-oxygen record to a generic two-value list row: oxygen and rate, time, labels and
 * units from resources, and a result icon that MeasureProxies chooses from the abnormal flag.
 * Tapping the row opens the current oxygen module's single-record detail, except for records that
 * belong to a contact person. init must run before fillFromItem, which writes to the views init
 * finds.
 */
package com.sellarel.cloud.measure.bloodoxygen.viewholder;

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
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;

public class BloodOxygenItemHolder extends BaseViewHolder {

	private Context context;
	private View itemView;
	public TextView value1Text, value2Text, measureTimeText, measureTypeText, unit1Text, unit2Text, unitEn1Text, unitEn2Text;
	private ImageView resultIcon;

	/**
	 * The caller supplies the context rather than it being taken from the view; it is used for
	 * strings and for opening the detail.
	 */
	public BloodOxygenItemHolder(View itemView, Context context) {
		super(itemView);
		this.itemView = itemView;
		this.context = context;
	}

	@Override
	public void init(View view) {
		value1Text = (TextView) view.findViewById(R.id.tv_value_1);
		value2Text = (TextView) view.findViewById(R.id.tv_value_2);
		measureTimeText = (TextView) view.findViewById(R.id.tv_measure_time);
		measureTypeText = (TextView) view.findViewById(R.id.tv_measure_type);
		unit1Text = (TextView) view.findViewById(R.id.tv_unit_1);
		unit2Text = (TextView) view.findViewById(R.id.tv_unit_2);
		unitEn1Text = (TextView) view.findViewById(R.id.tv_unit_en_1);
		unitEn2Text = (TextView) view.findViewById(R.id.tv_unit_en_2);
		resultIcon = (ImageView) view.findViewById(R.id.iv_result_icon);
	}

	@Override
	public void fillFromItem(Object obj) {
		// Declared final so the click listener below can capture it.
		final BloodOxygen oxygen = (BloodOxygen) obj;
		value1Text.setText(oxygen.getOxygen() + "");
		value2Text.setText(oxygen.getRate() + "");
		measureTimeText.setText(DateUtils.formatDateTime(oxygen.getMeasureTime()));
		measureTypeText.setText(context.getString(R.string.blood_oxygen));
		unit1Text.setText(context.getString(R.string.blood_oxygen_saturation));
		unit2Text.setText(context.getString(R.string.heart_rate));
		unitEn2Text.setText(context.getString(R.string.heart_rate_unit));
		unitEn1Text.setText(context.getString(R.string.blood_oxygen_unit));
		resultIcon.setImageResource(MeasureProxies.getRecordStateResourceId(MeasureDevice2.OXY, oxygen.getAbnormal()));
		if (oxygen.getBelongContactPerson() != null) {
			// Clearing the listener matters if this view was bound before; otherwise a listener
			// set for an earlier record would still fire.
			itemView.setOnClickListener(null);
		} else {
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The module is looked up at click time, not at bind time.
					ModuleManager.getInstance().getCurrentModule(MeasureDevice2.OXY).toSingleDetail(context, oxygen.getMeasureUID(), false);
				}
			});
		}
	}
}
