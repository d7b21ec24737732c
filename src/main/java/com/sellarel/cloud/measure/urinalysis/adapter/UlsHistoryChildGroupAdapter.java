/*
 * Binds a single urinalysis record to an expandable list with at most one group and one child. The
 * group row shows the record through a UrinalysisChildViewHolder, which is also told whether the
 * row is expanded. The child row shows the same record through a UrinalysisListView. setUrinalysis
 * swaps the record and refreshes the list, and a null record makes both counts zero. setIndexes
 * only stores two positions for the getters to return.
 */
package com.sellarel.cloud.measure.urinalysis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.urinalysis.view.UrinalysisChildViewHolder;
import com.sellarel.cloud.measure.urinalysis.view.UrinalysisListView;
import com.sellarel.mcloud.R;

/**
 * 历史中的一条尿常规记录：唯一的一组为记录行（日期、时间、正常/异常），展开后的唯一子项为其各项指标。
 */
public class UlsHistoryChildGroupAdapter extends BaseExpandableListAdapter {

	private final Context context;
	/**
	 * Held as Object and handed unchanged to both view holders; null means there is nothing to
	 * show.
	 */
	private Object urinalysis;
	private int groupIndex;
	private int childIndex;

	public UlsHistoryChildGroupAdapter(Context context) {
		this.context = context;
	}

	public void setUrinalysis(Object urinalysis) {
		this.urinalysis = urinalysis;
		notifyDataSetChanged();
	}

	/**
	 * 本记录在外层历史列表中的位置（月份组、组内序号）。
	 */
	public void setIndexes(int groupIndex, int childIndex) {
		this.groupIndex = groupIndex;
		this.childIndex = childIndex;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public int getChildIndex() {
		return childIndex;
	}

	@Override
	public int getGroupCount() {
		// One group while a record is set, none for null; groupPosition is therefore always 0 when
		// the list asks for rows.
		return urinalysis == null ? 0 : 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The single group has exactly one child, the detail view of the same record.
		return urinalysis == null ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return urinalysis;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return urinalysis;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are not stable across record changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled view is given, and the holder is kept in the tag so
			// later binds skip the lookup.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_uls_history_child, parent, false);
			convertView.setTag(new UrinalysisChildViewHolder(convertView));
		}
		((UrinalysisChildViewHolder) convertView.getTag()).bind(urinalysis, isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			// The child uses its own layout and keeps a UrinalysisListView in its tag, unlike the
			// group row's holder.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_uls_history_detail, parent, false);
			convertView.setTag(new UrinalysisListView(convertView));
		}
		((UrinalysisListView) convertView.getTag()).bind(urinalysis);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
