/*
 * Shows a list of QAHealth records, one row each, through the list_item_illness layout. A row is
 * inflated once and gets an IllnessViewHolder stored as its tag. The list can offer that row back
 * for reuse, so each getView call only rebinds the holder to the record at that position.
 */
package com.sellarel.cloud.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sellarel.cloud.setting.viewholder.IllnessViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.QAHealth;

import java.util.List;

public class IllnessAdapter extends BaseAdapter {

	private List<QAHealth> items;
	private Context context;

	public IllnessAdapter(Context context, List<QAHealth> list) {
		items = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so a record's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView();
		}
		bindView(convertView, getItem(position));
		return convertView;
	}

	private View createView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_illness, null);
		view.setTag(new IllnessViewHolder(view));
		return view;
	}

	private void bindView(View view, Object data) {
		IllnessViewHolder viewHolder = (IllnessViewHolder) view.getTag();
		viewHolder.fillFromItem(data);
	}
}
