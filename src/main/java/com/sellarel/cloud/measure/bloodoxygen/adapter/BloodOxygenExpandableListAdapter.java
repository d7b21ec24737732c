/*
 * Feeds an expandable list in which each statistics group in groups owns the blood-oxygen records
 * at the same index in childItems. setData replaces both lists and refreshes. Rows are inflated
 * only when no convertView is given, and the holder is kept in the default tag. Each row's group
 * and child positions are stored under two resource-id tags, with a child index of -1 marking a
 * group row. Child view type depends on each record's health state, and any Observer notification
 * simply refreshes the list.
 */
package com.sellarel.cloud.measure.bloodoxygen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.bloodoxygen.viewholder.BloodOxygenHistoryChildHolder;
import com.sellarel.cloud.measure.bloodoxygen.viewholder.BloodOxygenHistoryGroupHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BloodOxygenExpandableListAdapter extends BaseExpandableListAdapter
		implements Observer {

	private Context context;
	/**
	 * This list runs parallel to childItems: every group index must also be a valid index there.
	 */
	private List<MeasureStatistical> groups = new ArrayList<MeasureStatistical>();
	/**
	 * Index i holds the records shown under group i.
	 */
	private List<List<BloodOxygen>> childItems = new ArrayList<List<BloodOxygen>>();
	/**
	 * This holds the type computed by the latest getChildView call and is overwritten on each
	 * call.
	 */
	private int childType;

	public BloodOxygenExpandableListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The fields take the passed list references as they are, so both lists must have matching
	 * sizes.
	 */
	public void setData(List<MeasureStatistical> groups,
			List<List<BloodOxygen>> childItems) {
		this.childItems = childItems;
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// This throws if childItems has no entry for groupPosition.
		return childItems.get(groupPosition).size();
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// A healthy record gives type 0 and any other record gives 1, matching the two types
		// declared by getChildTypeCount.
		return childItems.get(groupPosition).get(childPosition)
				.isHealthState() == true ? 0 : 1;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A reused view already carries a BloodOxygenHistoryChildHolder tag from newChildView,
		// which bindChildView casts.
		if (convertView == null)
			convertView = newChildView();
		Object data = null;
		childType = getChildType(groupPosition, childPosition);

		// The positions go under resource-id keys, so they do not overwrite the holder in the
		// default tag.
		convertView.setTag(R.id.oxygen_history_list_sum_times, groupPosition);
		convertView.setTag(R.id.oxygen_history_list_child_time, childPosition);

		data = childItems.get(groupPosition).get(childPosition);

		bindChildView(convertView, childType, data);
		return convertView;
	}

	private View newChildView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_oxygen_history_list_child_item, null);
		view.setTag(new BloodOxygenHistoryChildHolder(view));
		return view;
	}

	private void bindChildView(View convertView, int childType, Object data) {
		BloodOxygenHistoryChildHolder viewHolder = (BloodOxygenHistoryChildHolder) convertView
				.getTag();

		viewHolder.fillFromItem(data, childType);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null)
			convertView = newGroupView();

		convertView.setTag(R.id.oxygen_history_list_sum_times, groupPosition);
		// A child index of -1 marks this view as a group row, since real child indices start at 0.
		convertView.setTag(R.id.oxygen_history_list_child_time, -1);

		// groups must hold an entry at groupPosition, or get throws.
		bindGroupView(convertView, isExpanded, groups.get(groupPosition));

		return convertView;
	}

	private View newGroupView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_oxygen_history_list_item, null);
		view.setTag(new BloodOxygenHistoryGroupHolder(view));
		return view;
	}

	private void bindGroupView(View convertView, boolean isExpanded, Object data) {
		BloodOxygenHistoryGroupHolder viewHolder = (BloodOxygenHistoryGroupHolder) convertView
				.getTag();
		viewHolder.fillFromItem(data, isExpanded);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every notification refreshes the list, whatever the observable or argument.
		this.notifyDataSetChanged();
	}
}
