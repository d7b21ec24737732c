/*
 * Binds two parallel lists to an expandable list: per-month MeasureStatistical groups, and for
 * each group its BloodOxygenLong records. Group and child rows each reuse their view and holder,
 * get their positions recorded as keyed tags, and are filled by a holder. Children split into two
 * view types by health state. Both setData and an Observer update notify the list.
 */
package com.sellarel.cloud.measure.bloodoxygenlong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.bloodoxygenlong.holder.BloodOxygenLongItemViewHolder;
import com.sellarel.cloud.measure.bloodoxygenlong.holder.MeasureStatisticalViewHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class BloodOxygenLongExpandableListAdapter extends BaseExpandableListAdapter implements Observer {

	/**
	 * Group headers; index i lines up with children.get(i).
	 */
	private List<MeasureStatistical> groups = new ArrayList<MeasureStatistical>();

	/**
	 * Records per group; list i holds the rows under groups.get(i), so both lists must have the
	 * same length.
	 */
	private List<List<BloodOxygenLong>> children = new ArrayList<List<BloodOxygenLong>>();

	/**
	 * Holds the type of the child view bound most recently; getChildView overwrites it on every
	 * call.
	 */
	private int childType;

	private Context context;

	public BloodOxygenLongExpandableListAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Both lists are stored as given rather than copied, so later changes by the caller show up in
	 * the list.
	 */
	public void setData(List<MeasureStatistical> groups, List<List<BloodOxygenLong>> children) {
		this.children = children;
		this.groups = groups;
		super.notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, and hasStableIds reports them as stable.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fails if groupPosition has no entry in children.
		return children.get(groupPosition).size();
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// 0:healthy;1:exception
		int type = 0;

		BloodOxygenLong bloodOxygenLong = children.get(groupPosition).get(childPosition);
		// A healthy record gives type 0 and any other record gives type 1, which matches the two
		// types reported by getChildTypeCount.
		if (bloodOxygenLong.isHealthState()) {
			type = 0;
		} else {
			type = 1;
		}

		return type;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		if (convertView == null) {
			convertView = createChildView();
		}

		childType = getChildType(groupPosition, childPosition);

		// Keyed tags sit apart from the plain tag, so the holder set by createChildView is kept.
		convertView.setTag(R.id.oxygen_history_list_sum_times, Integer.valueOf(groupPosition));
		convertView.setTag(R.id.oxygen_history_list_child_time, Integer.valueOf(childPosition));

		// fillChildView casts the plain tag to the holder, so a recycled view must come from
		// createChildView.
		fillChildView(convertView, childType, children.get(groupPosition).get(childPosition));

		return convertView;
	}

	/**
	 * 创建childitem
	 */
	private View createChildView() {
		View child = null;

		child = LayoutInflater.from(context).inflate(R.layout.fragment_oxygen_long_history_list_child_item, null);
		child.setTag(new BloodOxygenLongItemViewHolder(child));
		return child;
	}

	/**
	 * 填充不同类型的childitem的值
	 */
	private void fillChildView(View convertView, int childType, Object child) {
		((BloodOxygenLongItemViewHolder) convertView.getTag()).fillFromItem(child, childType);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = createGroupView();
		}

		convertView.setTag(R.id.oxygen_history_list_sum_times, Integer.valueOf(groupPosition));
		// A child position of -1 marks this row as a group header for code that reads these tags.
		convertView.setTag(R.id.oxygen_history_list_child_time, -1);
		fillGroupView(convertView, isExpanded, groups.get(groupPosition));
		return convertView;
	}

	/**
	 * 创建Groupitem
	 */
	private View createGroupView() {
		View view = null;
		view = LayoutInflater.from(context).inflate(R.layout.fragment_oxygen_long_history_list_item, null);
		view.setTag(new MeasureStatisticalViewHolder(view));
		return view;
	}

	/**
	 * 填充Groupitem的值
	 */
	private void fillGroupView(View convertView, boolean isExpanded, Object group) {
		((MeasureStatisticalViewHolder) convertView.getTag()).fillFromItem(group, isExpanded);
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
		// Any observed change simply redraws with the current lists.
		super.notifyDataSetChanged();
	}
}
