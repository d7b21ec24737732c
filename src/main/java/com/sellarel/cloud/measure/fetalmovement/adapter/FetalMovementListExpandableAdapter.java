/*
 * Backs an expandable list whose group rows show MeasureStatistical summaries and whose child rows
 * show the FetalMovement records under each group. setData swaps in two parallel lists and
 * redraws, with children.get(i) holding the records of groups.get(i). update does the same redraw
 * when an observed object changes. Row views are inflated once and keep their holder in the plain
 * tag. They are reused when the list passes them back and are refilled by the holder on each bind,
 * while keyed tags record the row's group and child index.
 */
package com.sellarel.cloud.measure.fetalmovement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.fetalmovement.holder.FetalMovementChildHolder;
import com.sellarel.cloud.measure.fetalmovement.holder.MeasureStatisticalHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FetalMovementListExpandableAdapter extends
		BaseExpandableListAdapter implements Observer {
	private List<MeasureStatistical> groups = new ArrayList<MeasureStatistical>();
	/**
	 * There must be one inner list per group index, or getChildrenCount and getChildView fail for
	 * that group.
	 */
	private List<List<FetalMovement>> children = new ArrayList<List<FetalMovement>>();

	private Context context;
	private int childTypeCount = 2;

	private int groupViewType = 0;
	private int childType;
	private int childViewType = 1;

	public FetalMovementListExpandableAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setData(List<MeasureStatistical> groups,
			List<List<FetalMovement>> children) {
		this.children = children;
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int arg0, int arg1) {
		return null;
	}

	@Override
	public long getChildId(int arg0, int arg1) {
		return arg1;
	}

	@Override
	public int getChildrenCount(int index) {
		return children.get(index).size();
	}

	@Override
	public int getChildTypeCount() {
		return childTypeCount;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {

		if (view == null) {
			view = createChildView();
		}

		// getChildType is not overridden here, so the base class value is what the child holder
		// receives.
		childType = this.getChildType(groupPosition, childPosition);
		// Keyed tags store the positions beside the holder kept in the plain tag, so code holding
		// the view can read back its group and child index without replacing the holder.
		view.setTag(R.id.tv_fhr_history_list_sum_times, groupPosition);
		view.setTag(R.id.tv_fhr_history_list_child_time, childPosition);

		bindChildView(view, childType,
				(children.get(groupPosition).get(childPosition)));
		return view;
	}

	private View createChildView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_fhr_history_list_child_item, null);
		FetalMovementChildHolder holder = new FetalMovementChildHolder(view);
		view.setTag(holder);
		return view;
	}

	private void bindChildView(View view, int type, Object item) {
		((FetalMovementChildHolder) view.getTag()).fillFromItem(item, type);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = createGroupView();
		}

		view.setTag(R.id.tv_fhr_history_list_sum_times, groupPosition);
		// A child index of -1 marks this view as a group header rather than a child row.
		view.setTag(R.id.tv_fhr_history_list_child_time, -1);

		bindGroupView(view, isExpanded, groups.get(groupPosition));

		return view;
	}

	private View createGroupView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.fragment_fhr_history_list_group_item, null);
		MeasureStatisticalHolder holder = new MeasureStatisticalHolder(view);
		view.setTag(holder);
		return view;
	}

	private void bindGroupView(View view, boolean isExpanded, Object item) {
		((MeasureStatisticalHolder) view.getTag()).fillFromItem(item,
				isExpanded);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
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
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public void update(Observable o, Object data) {
		notifyDataSetChanged();
	}
}
