/*
 * Fills one row of the paged record list with a urinary production record: a fixed icon and type
 * label, the formatted measure time, the value and the unit. Tapping a row for a record with no
 * contact person opens MeasureDataActivity for that record. Rows for a contact person's records
 * get no click handler.
 */
package com.sellarel.cloud.measure.urinaproduction.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

public class UrinaryProductionHolder extends BaseViewHolder {

	public TextView valueView;
	public TextView measureTimeView;
	public TextView measureTypeView;
	public TextView unitView;

	private Context context;
	private ImageView iconView;
	private View itemView;

	public UrinaryProductionHolder(View convertView, Context context) {
		super(convertView);
		// This passed-in context, not the view's own, is used for strings and for starting the
		// activity.
		this.context = context;
		this.itemView = convertView;
	}

	@Override
	public void init(View itemView) {
		valueView = (TextView) itemView.findViewById(R.id.tv_value);
		measureTimeView = (TextView) itemView.findViewById(R.id.tv_measure_time);
		measureTypeView = (TextView) itemView.findViewById(R.id.tv_measure_type);
		unitView = (TextView) itemView.findViewById(R.id.tv_unit);
		iconView = (ImageView) itemView.findViewById(R.id.iv_result_icon);
	}

	@Override
	public void fillFromItem(Object item) {
		// Declared final so that the click listener below can capture it.
		final UrinaryProduction urinaryProduction = (UrinaryProduction) item;
		iconView.setImageResource(R.drawable.jieguo_ic_niaoliang);
		measureTypeView.setText(context.getString(R.string.urina_up));
		measureTimeView.setText(DateUtils.formatDateTime(urinaryProduction.getMeasureTime()));
		valueView.setText(urinaryProduction.getUrinaryProduction() + "");
		unitView.setText(R.string.up_unit);
		// 属于联系人的数据项不响应点击操作
		if (urinaryProduction.getBelongContactPerson() != null) {
			// Clearing the listener matters because rows are recycled. Without it, a row that
			// earlier showed a clickable record would keep that record's handler.
			itemView.setOnClickListener(null);
		}
		else {
			// 单次记录点击事件
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转单次记录用MeasureDataActivity
					Intent intent = new Intent(context, MeasureDataActivity.class);
					// The detail screen receives the type key "up", plus the record's measure UID
					// in a Bundle under "measureUid".
					intent.putExtra("type", "up");
					Bundle bundle = new Bundle();
					bundle.putSerializable("measureUid", urinaryProduction.getMeasureUID());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
	}

}
