/*
 * Holds the nested expandable list that is shown as the single child of a month in the outer
 * history list. On creation it resolves the hosting MeasureDataActivity and the current UP module,
 * attaches a new UpChildAdapter and wires the click handlers; setData then swaps in each month's
 * day map. Clicks on record rows open that record's detail in the activity through the module.
 * Long presses on record rows hand the record to the Listener. The handlers rely on the group and
 * child position tags that UpChildAdapter writes onto each row.
 */
package com.sellarel.cloud.measure.urinaproduction.holder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.urinaproduction.UrinaryProductionModule;
import com.sellarel.cloud.measure.urinaproduction.adapter.UpChildAdapter;
import com.sellarel.cloud.measure.urinaproduction.controller.UrinaryProductionController;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

import java.util.TreeMap;

public class UpHistoryListHolder {
	private ExpandableListView listView;
	private UpChildAdapter childAdapter;
	private UrinaryProductionController cacheController;
	private MeasureDataActivity activity;
	private Listener listener;
	private UrinaryProductionModule module;

	public UpHistoryListHolder(View convertView) {
		bindViews(convertView);
		setListeners();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private void bindViews(View convertView) {
		// The row view must be inflated with a MeasureDataActivity context; any other context
		// makes this cast throw.
		activity = (MeasureDataActivity) convertView.getContext();
		module = (UrinaryProductionModule) ModuleManager.getInstance().getCurrentModule(MeasureDevice2.UP);
		cacheController = module.getCacheController();
		listView = (ExpandableListView) convertView
				.findViewById(R.id.myexp);
		// Removing the default group indicator leaves the arrow drawn by UpHistoryGroupHolder as
		// the only one.
		listView.setGroupIndicator(null);
		// 初始化ExpandADapter
		childAdapter = new UpChildAdapter(convertView.getContext());
		listView.setAdapter(childAdapter);
	}

	public void setData(Object sortData) {
		// Expects the TreeMap built for one month. Because the cast is raw, a map with the wrong
		// value types fails only later, inside the adapter.
		childAdapter.setData((TreeMap) sortData);
	}

	private void setListeners() {
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
										   View view, int position, long id) {
				Integer subPosition = (Integer) view
						.getTag(R.id.tv_all_up_history_list_child);
				Integer groupPosition = (Integer) view
						.getTag(R.id.tv_up_history_value);
				// Group rows carry -1 as their child tag and are skipped, as is a row with no tag.
				// The long press is consumed either way because the handler returns true.
				if (subPosition != null && subPosition != -1) {
					if (listener != null) {
						listener.onSelect(childAdapter.getChild(groupPosition,
								subPosition));
					}
				}
				return true;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				// Looks up the clicked record by its positions, marks the detail as shown, and
				// passes the module's detail for that UID to the activity.
				String uid = ((UrinaryProduction) childAdapter.getChild(groupPosition, childPosition)).getMeasureUID();
				activity.setDetailShown(true);
				activity.showDetail(module.obtainSingleDetail(uid));
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Integer subPosition = (Integer) view
						.getTag(R.id.tv_all_up_history_list_child);
				Integer groupPosition = (Integer) view
						.getTag(R.id.tv_up_history_value);
				// Uses the same tag check as the long-press handler, so only record rows open a
				// detail.
				if (subPosition != null && subPosition != -1) {
					String uid = ((UrinaryProduction) childAdapter.getChild(groupPosition, subPosition)).getMeasureUID();
					activity.setDetailShown(true);
					activity.showDetail(module.obtainSingleDetail(uid));
				}
			}
		});
	}

	public interface Listener {
		void onSelect(Object model);
	}

}
