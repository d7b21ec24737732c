/*
 * Grid adapter that renders each body-composition factor of a weight record as a cell with name,
 * value, unit, a state tag and a ring chart. The first factor in the list is skipped, so position
 * n shows factors index n+1. Values are masked with a dash until setValueVisible(true). setFactors
 * does not redraw by itself, so it has to come before the grid is attached or be followed by a
 * refresh.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.cloud.measure.weight.WeightModule;
import com.sellarel.cloud.measure.weight.chart.FitChart;
import com.sellarel.cloud.measure.weight.chart.FitChartValue;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity.FactorItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WeightItemAdapter extends BaseAdapter {

	private Context context;

	private List<FactorItem> factors;

	/**
	 * Only index 1 is read in this class, as the color for items whose state is zero or below.
	 */
	private String[] stateColors = new String[] { "#7ac8ff", "#7fc269", "#ff8725", "#ff8725", "#ff0000" };

	private boolean valueVisible;

	public void setValueVisible(boolean valueVisible) {
		this.valueVisible = valueVisible;
		notifyDataSetChanged();
	}

	public WeightItemAdapter(Context context) {
		this.context = context;
	}

	public void setFactors(List<FactorItem> factors) {
		this.factors = factors;
	}

	@Override
	public int getCount() {
		// One less than the list size because index 0 is left out; getItem adds the 1 back when
		// mapping a position to a factor.
		return factors.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		return factors.get(position + 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.weight_gridview_item, null);
			holder = new ItemViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		bind(holder, (FactorItem) getItem(position));
		return convertView;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void bind(ItemViewHolder holder, FactorItem item) {
		if (null == item) {
			return;
		}
		// A dash is shown when the value is missing, not positive, or hidden; for a visible
		// positive value this text is replaced just below.
		holder.resultView.setText((null == item.value || item.value <= 0 || !valueVisible) ? "—" : "" + item.value);
		holder.unitView.setText(item.unit);
		holder.nameView.setText(item.cname);
		if (null != item.value && item.value > 0 && valueVisible) {
			float value = item.value;
			// These two are shown as whole numbers, e.g. 1432.6 becomes "1432" because intValue
			// truncates; other factors print the float as is, e.g. "21.5".
			if ("visceralFat".equals(item.name) || "BMR".equals(item.name)) {
				holder.resultView.setText(item.value.intValue() + "");
			} else {
				holder.resultView.setText(value + "");
			}
			// The chart always gets one value of 100 on a 0 to 100 scale, so the ring is drawn
			// full and only its color, taken from the item's state, varies.
			holder.chart.setMinValue(0);
			holder.chart.setMaxValue(100);

			Collection<FitChartValue> values = new ArrayList<FitChartValue>();

			String backgroundColor;

			if (item.state <= 0) {
				backgroundColor = stateColors[1];
			} else {
				backgroundColor = WeightModule.getWeightItemStateColor(item.state, item.name);
			}

			GradientDrawable gd = new GradientDrawable();
			gd.setCornerRadius(28);
			gd.setColor(Color.parseColor(backgroundColor));
			holder.tagView.setBackgroundDrawable(gd);

			holder.tagView.setText(item.cstate);
			// State 2 hides the tag; every other state shows it.
			if (item.state != 2) {
				holder.tagView.setVisibility(View.VISIBLE);
			} else {
				holder.tagView.setVisibility(View.GONE);
			}

			values.add(new FitChartValue(100, Color.parseColor(backgroundColor)));

			holder.chart.setValues(values);
		} else {
			// Cells are recycled, so the tag and chart must be cleared here; otherwise a masked or
			// empty cell would keep the previous item's label and colored ring.
			holder.tagView.setText("");
			holder.tagView.setVisibility(View.GONE);
			holder.chart.setValues(new ArrayList<FitChartValue>());
		}
	}

	class ItemViewHolder {
		public TextView tagView;
		public TextView resultView;
		public TextView unitView;
		public TextView nameView;
		public FitChart chart;

		ItemViewHolder(View view) {
			bindViews(view);
		}

		private void bindViews(View view) {
			tagView = (TextView) view.findViewById(R.id.tv_tag);
			resultView = (TextView) view.findViewById(R.id.tv_weight_result);
			unitView = (TextView) view.findViewById(R.id.tv_weight_unit);
			nameView = (TextView) view.findViewById(R.id.tv_item);
			chart = (FitChart) view.findViewById(R.id.fitChart);
		}
	}

}
