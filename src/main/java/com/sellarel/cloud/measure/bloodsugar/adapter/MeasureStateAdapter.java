/*
 * Fills a plain list from a supplied list of measure-state items, showing each item's label in one
 * text view. getView reuses a recycled row when one is passed in and otherwise inflates a new row
 * with its holder stored in the tag. Binding always reads the holder back from that tag, so every
 * row handed back must have been made by this adapter. The list is stored by reference, so the
 * caller's later changes to it show through.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.cloud.base.BaseViewHolder;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarConfigDialog.MeasureStateItem;
import com.sellarel.mcloud.R;

import java.util.List;

public class MeasureStateAdapter extends BaseAdapter {

	private List<MeasureStateItem> items;

	private Context context;

	public MeasureStateAdapter(Context context, List<MeasureStateItem> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The count comes straight from the held list, so a null list makes this throw.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int i) {
		// IDs are plain positions, so they shift when items are inserted or removed.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = createItemView();
		}

		bindItem(convertView, getItem(position));

		return convertView;
	}

	/** Create Item view. */
	private View createItemView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.list_item_measure_state_configuration, null);
		MeasureStateViewHolder holder = new MeasureStateViewHolder(view);
		view.setTag(holder);
		return view;
	}

	/** Bind Item view. */
	private void bindItem(View convertView, Object item) {
		// This cast relies on createItemView having set a MeasureStateViewHolder as the tag.
		MeasureStateViewHolder holder = (MeasureStateViewHolder) convertView
				.getTag();
		holder.fillFromItem(item);
	}

	public class MeasureStateViewHolder extends BaseViewHolder {

		public TextView stateText;

		public MeasureStateViewHolder(View view) {
			super(view);
		}

		@Override
		public void init(View view) {
			stateText = (TextView) view.findViewById(R.id.tv_state);
		}

		@Override
		public void fillFromItem(Object item) {
			// Each item must be a MeasureStateItem, or the cast throws ClassCastException.
			MeasureStateItem stateItem = (MeasureStateItem) item;
			stateText.setText(stateItem.getLabel());
		}
	}

}
