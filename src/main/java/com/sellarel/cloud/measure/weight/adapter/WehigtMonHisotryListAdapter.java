/*
 * Feeds an ExpandableListView with weight history grouped by period. Each group row shows one
 * MeasureStatistical through MonthStatisticsHolder, and each child row is a WeightHistoryPanel
 * bound to one WeightEntity from that group's list. setData supplies both lists together and
 * redraws, and as an Observer the adapter also redraws whenever an observed model notifies.
 * Listeners must be set before rows are first inflated, because a child panel receives them only
 * when its view is created.
 */
package com.sellarel.cloud.measure.weight.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.sellarel.cloud.measure.weight.history.MonthStatisticsHolder;
import com.sellarel.cloud.measure.weight.history.WeightHistoryPanel;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WehigtMonHisotryListAdapter extends BaseExpandableListAdapter implements Observer {

	private Context context;

	/**
	 * One inner list per group, indexed in step with statistics. It needs at least as many entries
	 * as statistics holds, or getChildrenCount throws IndexOutOfBoundsException for the trailing
	 * groups.
	 */
	private List<List<WeightEntity>> childrenByGroup;

	private List<MeasureStatistical> statistics;

	private ExpandableListView.OnChildClickListener childClickListener;

	private AdapterView.OnItemLongClickListener itemLongClickListener;
	
	private WeightHistoryPanel.OnEntityDeleteListener dataListener;
	
	public WehigtMonHisotryListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Both lists are kept by reference, so changes made to them later appear at the next redraw.
	 */
	public void setData(List<MeasureStatistical> statistics, List<List<WeightEntity>> datas) {
		this.childrenByGroup = datas;
		this.statistics = statistics;
		notifyDataSetChanged();
	}
	
	/**
	 * Only reaches panels created after this call; child rows already inflated keep the listener
	 * they were built with.
	 */
	public void setOnChildClickListener(ExpandableListView.OnChildClickListener childClickListener) {
		this.childClickListener = childClickListener;
	}
	
	public void setOnDataListener(WeightHistoryPanel.OnEntityDeleteListener dataListener){
		this.dataListener = dataListener;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		MonthStatisticsHolder group = null;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.weight_mon_group_list, null);
			group = new MonthStatisticsHolder(convertView);
			convertView.setTag(group);
		} else {
			group = (MonthStatisticsHolder) convertView.getTag();
		}
		// The two view tags record the row's positions so code holding only the view can find its
		// data; the second tag is -1 on group rows and the child index on child rows, which tells
		// the two kinds apart.
		convertView.setTag(R.id.weight_history_list_sum_times, groupPosition);
		convertView.setTag(R.id.weight_history_list_month, -1);
		MeasureStatistical measureStatistical = statistics.get(groupPosition);
		group.bind(measureStatistical, isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		WeightHistoryPanel child = null;
		// A new panel is wired with the current listeners once, while recycled views reuse the
		// panel stored in the tag and are only rebound.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.weight_data_group_list, null);
			child = new WeightHistoryPanel(convertView, context);
			child.setChildClickListener(childClickListener);
			child.setItemLongClickListener(itemLongClickListener);
			child.setOnDeleteListener(dataListener);
			convertView.setTag(child);
		} else {
			child = (WeightHistoryPanel) convertView.getTag();
		}
		convertView.setTag(R.id.weight_history_list_sum_times, groupPosition);
		convertView.setTag(R.id.weight_history_list_month, childPosition);
		child.bind(getChild(groupPosition, childPosition), groupPosition, childPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childrenByGroup.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childrenByGroup.get(groupPosition).size();
	}

	@Override
	public int getGroupCount() {
		return statistics.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's child list rather than its MeasureStatistical, which getGroupView
		// reads directly from statistics.
		return childrenByGroup.get(groupPosition);
	}

	@Override
	public void update(Observable observable, Object data) {
		notifyDataSetChanged();
	}

}
