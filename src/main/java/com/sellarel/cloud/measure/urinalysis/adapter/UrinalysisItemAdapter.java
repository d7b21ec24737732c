/*
 * Lists the factor items of one urinalysis result. Items come from getShowItemList at
 * construction, or from setItems later. Each row shows "cname (name)", the display text coloured
 * by the item's state, and the reference text looked up in Urinalysis.refMappingValue by name.
 */
package com.sellarel.cloud.measure.urinalysis.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次尿常规结果的各项指标：名称、结果、参考值；异常项的结果以醒目颜色显示。
 */
public class UrinalysisItemAdapter extends BaseAdapter {

	/**
	 * Starts empty so getCount is 0 when the constructor gets no record.
	 */
	private List<Urinalysis.FactorItem> items = new ArrayList<Urinalysis.FactorItem>();

	/**
	 * urinalysis为null时没有条目，之后由{@link #setItems(List)}给出。
	 */
	public UrinalysisItemAdapter(Urinalysis urinalysis) {
		if (urinalysis != null) {
			items = urinalysis.getShowItemList();
		}
	}

	public void setItems(List<Urinalysis.FactorItem> items) {
		// A null list becomes an empty one, so getCount and getView never meet null.
		this.items = items == null ? new ArrayList<Urinalysis.FactorItem>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Urinalysis.FactorItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row keeps its layout params.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_urinalysis_factor, parent,
					false);
		}
		Urinalysis.FactorItem item = items.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.tv_factor_name);
		TextView value = (TextView) convertView.findViewById(R.id.tv_factor_value);
		TextView reference = (TextView) convertView.findViewById(R.id.tv_factor_reference);
		// For example cname "A" and name "B" give "A (B)".
		name.setText(item.cname + " (" + item.name + ")");
		value.setText(item.display);
		// State 1 is shown dark; any other state, such as 2 or 0, is shown orange.
		value.setTextColor(Color.parseColor(item.state == 1 ? "#1e1e1e" : "#eb7805"));
		// A name missing from the map gives null, which TextView shows as empty text.
		reference.setText(Urinalysis.refMappingValue.get(item.name));
		return convertView;
	}
}
