/*
 * Adapts the parallel month and record lists to an expandable list, with one group per month and
 * one row per record. The month rows use a view holder, and each record row uses a
 * UrinalysisHistoryGroupController that also carries the delete and expand listeners. As an
 * Observer, any notification just redraws from the lists it holds.
 */
package com.sellarel.cloud.measure.urinalysis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.urinalysis.view.MonthStatisticsViewHolder;
import com.sellarel.cloud.measure.urinalysis.view.UrinalysisHistoryGroupController;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 尿常规历史：每月一组（次数、异常次数），组内每条记录一行，行内可展开看各项指标、长按删除。<br>
 * groups与children为平行列表，children.get(i)为第i个月的记录。
 */
public class UlsGroupAdapter extends BaseExpandableListAdapter implements Observer {

	private final Context context;
	/**
	 * Parallel to children: the group at index i describes the records in children.get(i).
	 */
	private List<MeasureStatistical> groups = new ArrayList<MeasureStatistical>();
	private List<List<Urinalysis>> children = new ArrayList<List<Urinalysis>>();
	private UrinalysisHistoryGroupController.DeleteListener optionListener;
	private UrinalysisHistoryGroupController.ExpandListener detailListener;

	public UlsGroupAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 两个列表按引用保存，控制器重建统计后调用{@link #update}即可刷新。
	 */
	public void setData(List<MeasureStatistical> groups, List<List<Urinalysis>> children) {
		// Both lists are kept by reference, not copied.
		this.groups = groups;
		this.children = children;
		notifyDataSetChanged();
	}

	public void setOptionListener(UrinalysisHistoryGroupController.DeleteListener optionListener) {
		this.optionListener = optionListener;
	}

	public void setDetailListener(UrinalysisHistoryGroupController.ExpandListener detailListener) {
		this.detailListener = detailListener;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when children is shorter than groups or the entry is null, instead of failing.
		if (groupPosition >= children.size() || children.get(groupPosition) == null) {
			return 0;
		}
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this has no bounds or null guard.
		return children.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are plain positions, and hasStableIds is false, so they carry no identity across data
	 * changes.
	 */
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
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The holder is stored in the tag, so recycled views skip inflation and lookup.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_uls_history_month, parent, false);
			convertView.setTag(new MonthStatisticsViewHolder(convertView));
		}
		((MonthStatisticsViewHolder) convertView.getTag()).fillFromItem(groups.get(groupPosition), isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		UrinalysisHistoryGroupController controller;
		// Each row view gets one controller, kept in its tag and reused whenever the view is
		// recycled.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.weight_data_group_list, parent, false);
			controller = new UrinalysisHistoryGroupController(convertView, context);
			// The controller's own click and long-click handlers are cleared.
			controller.setOnChildClickListener(null);
			controller.setOnItemLongClickListener(null);
			convertView.setTag(controller);
		} else {
			controller = (UrinalysisHistoryGroupController) convertView.getTag();
		}
		// Listeners are set again on every bind, so a row always uses the adapter's current ones.
		controller.setDeleteListener(optionListener);
		controller.setExpandListener(detailListener);
		controller.bind(getChild(groupPosition, childPosition), groupPosition, childPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void update(Observable observable, Object data) {
		// The observable and its argument are ignored; every notification just redraws.
		notifyDataSetChanged();
	}
}
