/*
 * Binds one ear temperature record into a row of the paged record list. It shows the value, the
 * formatted measure time, fixed type and unit labels, and a result icon picked from the record's
 * abnormal code. Rows for records with no associated contact person open the record detail screen
 * on click; other rows get no click handler.
 */
package com.sellarel.cloud.measure.eartemperature.holder;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;

public class EarTemperatureRecordHolder extends BaseViewHolder {

	public TextView valueView;
	public TextView timeView;
	public TextView typeView;
	public TextView unitView;
	private ImageView iconView;

	/**
	 * Kept separately so fillFromItem can set or clear the row's click listener.
	 */
	private View itemView;

	private Context context;

	@Override
	public void init(View view) {
		valueView = (TextView) view.findViewById(R.id.tv_value);
		timeView = (TextView) view.findViewById(R.id.tv_measure_time);
		typeView = (TextView) view.findViewById(R.id.tv_measure_type);
		unitView = (TextView) view.findViewById(R.id.tv_unit);
		iconView = (ImageView) view.findViewById(R.id.iv_result_icon);
	}

	@Override
	public void fillFromItem(Object obj) {

		final EarTemperature temperature = (EarTemperature) obj;

		valueView.setText(temperature.getTemperatureDisplay());
		timeView.setText(DateUtils.formatDateTime(temperature.getMeasureTime()));
		typeView.setText(context.getString(R.string.body_temperature));
		unitView.setText(context.getString(R.string.ear_temperature_unit));

		// Codes 1, 3 and 4 get their own icons; 2 and any unknown code get the normal icon.
		switch (temperature.getAbnormal()) {
			case 1:
				iconView.setImageResource(R.drawable.testresultsview_testresult_graph_dire);
				break;
			case 2:// 正常
				iconView.setImageResource(R.drawable.testresultsview_testresult_graph_normal);
				break;
			case 3:
				iconView.setImageResource(R.drawable.testresultsview_testresult_graph_fare);
				break;
			case 4:// 高烧
				iconView.setImageResource(R.drawable.testresultsview_testresult_graph_gaore);
				break;
			default:
				iconView.setImageResource(R.drawable.testresultsview_testresult_graph_normal);

		}

		// The listener is cleared explicitly so a recycled row does not keep a handler bound to an
		// earlier record.
		if (temperature.getBelongContactPerson() != null) {
			itemView.setOnClickListener(null);
		} else {
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The record is identified by its measure UID, and the module passed is the
					// current one for the ET device type.
					MeasureDataActivity.startForRecord(context,
							268435457,
							temperature.getMeasureUID(), ModuleManager.getInstance().getCurrentModule(
							MeasureDevice2.ET));
				}
			});
		}

	}

	public EarTemperatureRecordHolder(View itemView, Context context) {
		super(itemView);
		this.itemView = itemView;
		this.context = context;

	}
}
