/*
 * Drives the outer expandable list of monthly history. There is one group row per
 * MeasureStatistical, bound by MeasureMonthGroupHolder, and at most one child row per group. That
 * single child hosts a nested expandable list, an UpHistoryListHolder with its own UpChildAdapter,
 * which receives the whole day map for that month. statistics and dayGroups are parallel lists
 * indexed by group position. As an Observer, the adapter redraws whenever an observed source
 * notifies it.
 */
package com.sellarel.cloud.measure.urinaproduction.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.sellarel.cloud.measure.urinaproduction.holder.MeasureMonthGroupHolder;
import com.sellarel.cloud.measure.urinaproduction.holder.UpHistoryListHolder;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;
import com.sellarel.mcloud.data.bean.java.MeasureStatistical;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

public class UpGroupAdapter extends BaseExpandableListAdapter implements Observer {
	public UpHistoryListHolder.Listener listener;

	private List<MeasureStatistical> statistics = new ArrayList<MeasureStatistical>();
	private List<TreeMap<UrinaryProduction, List<UrinaryProduction>>> dayGroups = new ArrayList<TreeMap<UrinaryProduction, List<UrinaryProduction>>>();
	private Context context;

	public UpGroupAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<MeasureStatistical> measureStatistic, List<TreeMap<UrinaryProduction, List<UrinaryProduction>>> dayGroups2) {
		// Keeps the caller's lists by reference, so they must stay the same length and
		// index-aligned for group positions to match.
		this.statistics = measureStatistic;
		this.dayGroups = dayGroups2;
		notifyDataSetChanged();
	}

	public void setListener(UpHistoryListHolder.Listener listener) {
		this.listener = listener;
	}

	@Override
	public int getGroupCount() {
		return statistics.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = 0;
		try {
			TreeMap<UrinaryProduction, List<UrinaryProduction>> dayGroup = dayGroups.get(groupPosition);
			int count = dayGroup.size();
			// A month with any days gets exactly one child row. For example, a map with 5 day
			// entries still yields 1, because all of them are shown inside one nested list. An
			// empty map yields 0, so the group expands to nothing, and errors such as an
			// out-of-range position also give 0.
			size = (count > 0) ? 1 : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return statistics.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// childPosition is ignored because each group has at most one child, and that child stands
		// for the whole map.
		return dayGroups.get(groupPosition);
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
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		MeasureMonthGroupHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.group_up_month_measure_day, null);
			holder = new MeasureMonthGroupHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (MeasureMonthGroupHolder) convertView.getTag();
		}
		holder.bind(statistics.get(groupPosition), isExpanded);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		UpHistoryListHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.weight_data_group_list, null);
			holder = new UpHistoryListHolder(convertView);
			// The listener is handed over only when a holder is first built. Recycled holders keep
			// the listener they were built with, so a later setListener call reaches only newly
			// created holders.
			holder.setListener(listener);
			convertView.setTag(holder);
		}
		else {
			holder = (UpHistoryListHolder) convertView.getTag();
		}
		// Rebinding replaces the nested adapter's contents with this month's map each time, since
		// a recycled child view may have shown another month.
		holder.setData(dayGroups.get(groupPosition));
		return convertView;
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
