/*
 * Fills a grid with the first nine indicator names from Urinalysis.refShow and highlights the cell
 * at selectedIndex.
 */
package com.sellarel.cloud.measure.urinalysis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

/**
 * 趋势与统计页的指标格子：前九项指标（PRO、GLU、KET、SG、LEU、BLD、BIL、UBG、PH，即
 * {@link Urinalysis#refShow}的顺序），选中的一格高亮。
 */
public class UliKindAdapter extends BaseAdapter {

	/**
	 * The count is fixed at nine whatever refShow's length, so refShow needs at least nine
	 * entries.
	 */
	private static final int KIND_COUNT = 9;

	private final Context context;
	/**
	 * Defaults to 0, so the first cell is highlighted until set.
	 */
	private int selectedIndex;

	public UliKindAdapter(Context context) {
		this.context = context;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// Notifies so the old and new cells are redrawn with their colours swapped.
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getCount() {
		return KIND_COUNT;
	}

	@Override
	public String getItem(int position) {
		return Urinalysis.refShow[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		// Only new cells get their gravity and padding; recycled cells keep them. The padding is 8
		// dp, so a density of 2.0 gives 16 px.
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			int padding = (int) (context.getResources().getDisplayMetrics().density * 8);
			cell.setPadding(0, padding, 0, padding);
		}
		cell.setText(getItem(position));
		// Selection, background and text colour are reset on every bind, so recycled cells never
		// keep another position's highlight.
		boolean selected = position == selectedIndex;
		cell.setSelected(selected);
		cell.setBackgroundColor(selected ? Color.parseColor("#37d2d4") : Color.TRANSPARENT);
		cell.setTextColor(selected ? Color.WHITE : Color.parseColor("#606060"));
		return cell;
	}
}
