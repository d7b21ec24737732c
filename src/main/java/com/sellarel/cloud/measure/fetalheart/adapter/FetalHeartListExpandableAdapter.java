/*
 * Feeds an expandable list in which each group row shows one statistics summary and its child rows
 * show the measurements behind it. setData swaps in both lists and redraws, while update redraws
 * whatever is already held. Each row view is inflated once and keeps its holder in the default
 * tag. On every bind, before the holder fills the view, its group and child positions are written
 * into two keyed tags.
 */
package com.sellarel.cloud.measure.fetalheart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.fetalheart.holder.FetalHeartHistoryChildHolder;
import com.sellarel.cloud.measure.fetalheart.holder.FetalHeartHistoryStatHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BaseMeasureData;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FetalHeartListExpandableAdapter extends BaseExpandableListAdapter
		implements Observer {

	private Context context;

	// Group and Child need it one-to-one
	private List<MeasureStatistical> statistics = new ArrayList<MeasureStatistical>();
	/**
	 * Index g of details holds the children of statistics entry g, so both lists must have the
	 * same length and order; getChildrenCount and getChildView index into details with a group
	 * position that comes from the size of statistics.
	 */
	private List<List<BaseMeasureData>> details = new ArrayList<List<BaseMeasureData>>();

	private int childTypeCount = 2; // by default

	private int groupViewType = 0;
	private int childViewType = 1;

	/**
	 * Set on each getChildView call and passed straight to the child holder.
	 */
	private int currentChildType;

	public FetalHeartListExpandableAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 更新数据
	 * 
	 * @param statistics2
	 *            描述统计数据。
	 * @param details
	 *            详细统计数据。
	 */
	public void setData(List<MeasureStatistical> statistics2, Object details) {
		// The generic cast is not checked at run time, so the caller must pass a List of per-group
		// Lists that lines up with statistics2.
		this.details = (List<List<BaseMeasureData>>) details;
		// 设置统计数据
		this.statistics = statistics2;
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
		return details.get(groupPosition).size();
	}

	@Override
	public int getChildTypeCount() {
		return childTypeCount;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = createChildView();
		}

		// getChildType is not overridden here, so BaseExpandableListAdapter returns 0 for every
		// child.
		currentChildType = getChildType(groupPosition, childPosition);

		// The positions are stored on the view under these ids so code holding only the view can
		// tell which row it is; a recycled view has them overwritten on each bind.
		convertView.setTag(R.id.tv_fhr_history_list_sum_times, groupPosition);
		convertView.setTag(R.id.tv_fhr_history_list_child_time, childPosition);

		bindChildView(convertView, currentChildType, details.get(groupPosition)
				.get(childPosition));

		return convertView;
	}

	private View createChildView() {
		View convertView;
		convertView = LayoutInflater.from(context).inflate(
				R.layout.fragment_fhr_history_list_child_item, null);
		FetalHeartHistoryChildHolder holder = new FetalHeartHistoryChildHolder(
				convertView);
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * 绑定子项数据。
	 * 
	 * @param convertView
	 * @param childType
	 * @param userData
	 */
	private void bindChildView(View convertView, int childType, Object userData) {
		FetalHeartHistoryChildHolder holder = (FetalHeartHistoryChildHolder) convertView
				.getTag();
		holder.fillFromItem(userData, Integer.valueOf(childType));
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = createGroupView();
		}

		convertView.setTag(R.id.tv_fhr_history_list_sum_times, groupPosition);
		// A child position of -1 marks this view as a group header.
		convertView.setTag(R.id.tv_fhr_history_list_child_time, -1);

		bindGroupView(convertView, isExpanded, statistics.get(groupPosition));

		return convertView;
	}

	private View createGroupView() {
		View convertView;
		convertView = LayoutInflater.from(context).inflate(
				R.layout.fragment_fhr_history_list_group_item, null);
		FetalHeartHistoryStatHolder holder = new FetalHeartHistoryStatHolder(
				convertView);
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * 绑定父项数据。
	 * 
	 * @param convertView
	 * @param isExpanded
	 * @param userData
	 */
	private void bindGroupView(View convertView, boolean isExpanded,
			Object userData) {
		FetalHeartHistoryStatHolder holder = (FetalHeartHistoryStatHolder) convertView
				.getTag();
		holder.fillFromItem(userData, Boolean.valueOf(isExpanded));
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
		return statistics.size();
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they stay stable only while the data keeps the same row
		// order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only redraws; new data must come through setData.
		notifyDataSetChanged();
	}

}
