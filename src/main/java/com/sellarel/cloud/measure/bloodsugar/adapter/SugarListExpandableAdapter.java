/*
 * Drives an expandable list in which each group is a month's statistics and each child is a blood
 * sugar record. setData swaps in two parallel lists by reference, and childItems.get(i) must hold
 * the records for groups.get(i). Group and child rows are inflated once with a holder in their tag
 * and are rebound on reuse. Each row also carries its group position and child position under two
 * tag keys, and a child position of -1 marks a group row. On any observed change the adapter
 * resets and then refreshes the whole list.
 */
package com.sellarel.cloud.measure.bloodsugar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.bloodsugar.view.BloodSugarHistoryItemHolder;
import com.sellarel.cloud.measure.bloodsugar.view.BloodSugarMonthHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SugarListExpandableAdapter extends BaseExpandableListAdapter
		implements Observer {

	private Context context;
	/**
	 * Starts empty, so the group count is 0 until setData replaces this list with the caller's.
	 */
	private List<MeasureStatistical> groups = new ArrayList<MeasureStatistical>();
	/**
	 * Must line up index by index with groups. Group i's children are at index i.
	 */
	private List<List<BloodSugar>> childItems = new ArrayList<List<BloodSugar>>();
	/**
	 * 总类型数
	 */
	private int childTypeCount = 2;

	/**
	 * 默认Type
	 */
	private int defaultChildType = 0x00;

	public SugarListExpandableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Parent list: monthly test statistics entity
	 * 
	 * @param statics
	 * @param childs
	 */
	public void setData(List<MeasureStatistical> statics,
			List<List<BloodSugar>> childs) {
		// Neither list is copied. A null list makes getGroupCount or getChildrenCount throw.
		this.childItems = childs;
		this.groups = statics;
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
		// Throws IndexOutOfBoundsException when childItems is shorter than groups, so both lists
		// must have the same length.
		List<BloodSugar> result = childItems.get(groupPosition);
		return result.size();
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		BloodSugar bloodSugar = childItems.get(groupPosition).get(
				childPosition);

		// Every child gets defaultChildType, which is 0, whatever the record holds.
		return defaultChildType;
	}

	@Override
	public int getChildTypeCount() {
		// Android needs each child type to be below this count. The value 0 is below 2, so this
		// holds.
		return childTypeCount;
	}

	/** 当前Child显示的子类型 */
	private int currentChildType;

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createChildView();
		}
		// The type is kept in a shared field that holds the most recently bound child's type.
		currentChildType = getChildType(groupPosition, childPosition);
		// Position tags let code that holds only the view recover where it sits. For example,
		// group 2, child 5 stores 2 and 5.
		convertView.setTag(R.id.sugar_history_list_sum_times,
				Integer.valueOf(groupPosition));
		convertView.setTag(R.id.sugar_history_list_child_time,
				Integer.valueOf(childPosition));
		bindChildView(convertView, currentChildType,
				childItems.get(groupPosition).get(childPosition));
		return convertView;
	}

	private View createChildView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_sugar_history_list_child_item, null);
		BloodSugarHistoryItemHolder holder = new BloodSugarHistoryItemHolder(
				view);
		view.setTag(holder);
		return view;
	}

	private void bindChildView(View childView, int type, Object item) {
		BloodSugarHistoryItemHolder holder = (BloodSugarHistoryItemHolder) childView
				.getTag();
		holder.fillFromItem(item, Integer.valueOf(type));
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createGroupView();
		}
		convertView.setTag(R.id.sugar_history_list_sum_times,
				Integer.valueOf(groupPosition));
		// -1 in the child-position tag marks this view as a group header rather than a child.
		convertView.setTag(R.id.sugar_history_list_child_time,
				Integer.valueOf(-1));
		// The group is read straight from the list because getGroup returns null.
		bindGroupView(convertView, isExpanded, groups.get(groupPosition));
		return convertView;
	}

	private View createGroupView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_sugar_history_list_group_item, null);
		BloodSugarMonthHolder holder = new BloodSugarMonthHolder(view);
		view.setTag(holder);
		return view;
	}

	private void bindGroupView(View groupView, boolean b, Object item) {
		BloodSugarMonthHolder holder = (BloodSugarMonthHolder) groupView
				.getTag();
		// The expansion flag reaches the holder as a Boolean alongside the month's statistics.
		holder.fillFromItem(item, Boolean.valueOf(b));
	}

	@Override
	public long getGroupId(int groupPosition) {
		// A group's ID follows its month, so expansion stays with the month when months are added
		// or removed. Child IDs are plain positions.
		return groups.get(groupPosition).getMeasureMonthStart().hashCode();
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
		// Every child row can be selected.
		return true;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The data argument is ignored. Any notification leads to a full redraw of groups and
		// children.
		resetState();
		notifyDataSetChanged();
	}

	private void resetState() {
	}
}
