/*
 * Shows measurements grouped by month in an expandable list. groups and children are parallel
 * lists: children.get(i) holds the records summed up by groups.get(i), and setData swaps both at
 * once before refreshing. Each inflated row gets its holder once, stored as its tag, so a recycled
 * view is rebound rather than rebuilt. Each child row carries one of two types, derived from the
 * record's abnormal flag, and the child holder uses it to pick the text colour.
 */
package com.sellarel.cloud.measure.eartemperature.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.eartemperature.holder.EarTemperatureChildHolder;
import com.sellarel.cloud.measure.eartemperature.holder.EarTemperatureGroupHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EarTemperature;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class EartemperatureExpandableListAdapter extends
		BaseExpandableListAdapter implements Observer {

	private List<MeasureStatistical> groups = new ArrayList<MeasureStatistical>();

	private List<List<EarTemperature>> children = new ArrayList<List<EarTemperature>>();

	private Context context;
	/**
	 * Must match the number of distinct values getChildType can return, 0 and 1.
	 */
	private int childTypeCount = 2;
	/**
	 * Scratch value that each getChildView call writes just before binding; it holds no state
	 * between calls.
	 */
	private int childType;
	private int normalItemType = 0;
	private int abnormalItemType = 1;

	public EartemperatureExpandableListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Both lists must have the same length and order, since getChildrenCount and getChildView
	 * index children with a group position.
	 */
	public void setData(List<MeasureStatistical> groups,
			List<List<EarTemperature>> children) {
		this.children = children;
		this.groups = groups;
		this.notifyDataSetChanged();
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
		return children.get(groupPosition).size();
	}

	/**
	 * Only an abnormal value of 2 yields the normal type 0; any other value, for example 4, yields
	 * type 1.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// type=1是 异常 type=0是 正常
		return children.get(groupPosition).get(childPosition).getAbnormal() == 2 ? normalItemType
				: abnormalItemType;
	}

	@Override
	public int getChildTypeCount() {
		return childTypeCount;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {

		// A recycled view already carries its child holder as its tag, so only a fresh view is
		// inflated.
		if (view == null) {
			view = createChildView();
		}

		childType = getChildType(groupPosition, childPosition);

		// Keyed tags leave the plain tag free for the holder; each row records its group and child
		// positions here.
		view.setTag(R.id.temperature_history_list_sum_times, groupPosition);
		view.setTag(R.id.temperature_history_list_child_time, childPosition);

		bindChildView(view, childType, children.get(groupPosition).get(
				childPosition));
		return view;
	}

	private View createChildView() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_temperature_history_list_child_item, null);

		view.setTag(new EarTemperatureChildHolder(view));
		return view;
	}

	private void bindChildView(View view, int childType, Object obj) {
		EarTemperatureChildHolder holder = (EarTemperatureChildHolder) view
				.getTag();
		holder.fillFromItem(obj, childType);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view,
			ViewGroup parent) {

		if (view == null) {
			view = createGroupView();
		}

		view.setTag(R.id.temperature_history_list_sum_times, groupPosition);
		// A child position of -1 marks this row as a group header rather than a child.
		view.setTag(R.id.temperature_history_list_child_time, -1);

		bindGroupView(view, isExpanded, groups.get(groupPosition));
		return view;
	}

	private View createGroupView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_temperature_history_list_item, null);

		view.setTag(new EarTemperatureGroupHolder(view));
		return view;
	}

	private void bindGroupView(View view, boolean isExpanded, Object obj) {
		EarTemperatureGroupHolder holder = (EarTemperatureGroupHolder) view
				.getTag();
		holder.fillFromItem(obj, isExpanded);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The id is the hash of the month start string, so two groups with the same month start
		// share an id.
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
		// Group ids follow the month, so they hold when months are added or removed between
		// refreshes.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void update(Observable observable, Object data) {
		notifyDataSetChanged();
	}

}
