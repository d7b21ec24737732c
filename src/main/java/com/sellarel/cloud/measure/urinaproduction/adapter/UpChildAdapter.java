/*
 * Feeds a two-level expandable list from an ordered map: each map key becomes a group row, and
 * that key's value list becomes the group's child rows. setData flattens the map in its iteration
 * order into two parallel lists, so groups.get(i) and children.get(i) always describe the same
 * group, and then asks the list to redraw. UpHistoryGroupHolder binds group rows and
 * UpDayValueHolder binds child rows. Each row view is tagged with its group and child positions so
 * that click handlers in UpHistoryListHolder can map a view back to a record.
 */
package com.sellarel.cloud.measure.urinaproduction.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.urinaproduction.holder.UpDayValueHolder;
import com.sellarel.cloud.measure.urinaproduction.holder.UpHistoryGroupHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class UpChildAdapter extends BaseExpandableListAdapter {

	private List<UrinaryProduction> groups = new ArrayList<UrinaryProduction>();
	private List<List<UrinaryProduction>> children = new ArrayList<List<UrinaryProduction>>();
	private Context context;

	public UpChildAdapter(Context context) {
		this.context = context;
	}

	public void setData(TreeMap<UrinaryProduction, List<UrinaryProduction>> groups2) {
		groups.clear();
		children.clear();
		// A TreeMap iterates in key order, by its comparator or the keys' natural order, so the
		// groups come out sorted that way rather than in insertion order.
		for (Map.Entry<UrinaryProduction, List<UrinaryProduction>> entry : groups2.entrySet()) {
			groups.add(entry.getKey());
			children.add(entry.getValue());
		}
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 instead of throwing when the position is out of range or the child list is
		// null; the exception is only printed.
		int size = 0;
		try {
			List<UrinaryProduction> childList = children.get(groupPosition);
			size = childList.size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		UpHistoryGroupHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.up_history_child_group, null);
			holder = new UpHistoryGroupHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (UpHistoryGroupHolder) convertView.getTag();
		}
		// Two view ids serve as tag keys for the row's positions. A child position of -1 marks the
		// view as a group row, which the click handlers skip. Views are recycled across positions,
		// so the tags are rewritten on every bind.
		convertView.setTag(R.id.tv_up_history_value, groupPosition);
		convertView.setTag(R.id.tv_all_up_history_list_child, -1);
		holder.bind(getGroup(groupPosition), isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		UpDayValueHolder childHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_up_oneday, null);
			childHolder = new UpDayValueHolder(convertView);
			convertView.setTag(childHolder);
		}
		else {
			childHolder = (UpDayValueHolder) convertView.getTag();
		}
		// Both positions are stored on every bind because a recycled child view may last have
		// shown a different group or child.
		convertView.setTag(R.id.tv_up_history_value, groupPosition);
		convertView.setTag(R.id.tv_all_up_history_list_child, childPosition);
		childHolder.bind(getChild(groupPosition, childPosition));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
