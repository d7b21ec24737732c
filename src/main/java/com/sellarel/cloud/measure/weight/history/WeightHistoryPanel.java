/*
 * Drives an expandable list that shows one weight record at a time, the record last given to bind.
 * Expansion state is remembered in a static list shared by every panel, so a reused panel reopens
 * or closes group 0 to match the record it is bound to, and the expand and collapse callbacks keep
 * that list current. A long press asks for confirmation and then deletes the record through the
 * weight module's cache controller; on the success flag the remembered expansions are cleared and
 * the delete listener is told. A child tap opens the record's detail in the hosting activity.
 */
package com.sellarel.cloud.measure.weight.history;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.weight.adapter.WeightHistoryDataAdapter;
import com.sellarel.cloud.measure.weight.controller.WeightRecordController;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.WeightEntity;

import java.util.ArrayList;

/**
 * 
 * 这个类是用来显示一个测量对象的一个装置类
 * 
 * 
 */
public class WeightHistoryPanel {

	private ExpandableListView listView;
	private Context context;
	private MeasureDataActivity activity;
	private WeightHistoryDataAdapter adapter;

	private OnEntityDeleteListener deleteListener;
	/**
	 * Record last passed to bind; the click, delete and expand callbacks all act on it, so bind
	 * must run before any of them fire.
	 */
	private Object selectedItem;

	private MeasureModule<?> module = ModuleManager.getInstance().getCurrentModule(
			MeasureDevice2.WEIGHT);
	private WeightRecordController cacheController = (WeightRecordController) module.getCacheController();


	/**
	 * Static, so it outlives single panels; membership goes by the records' equals.
	 */
	public static ArrayList<Object> expandedItems=new ArrayList<Object>();
	/**
	 * Set once when the class loads and passed with every delete request.
	 */
	public static Long initTime=System.currentTimeMillis();
	
	public interface OnEntityDeleteListener {
		void onEntityDeleted(Object item);
	}

	public WeightHistoryPanel(View panel, Context context) {
		this.context = context;
		// The context must be a MeasureDataActivity or this cast throws.
		activity = (MeasureDataActivity) context;

		module = ModuleManager.getInstance().getCurrentModule(
				MeasureDevice2.WEIGHT);

		cacheController = (WeightRecordController) module.getCacheController();

		setupListView(panel);

	}

	private void setupListView(View view) {
		listView = (ExpandableListView) view.findViewById(R.id.myexp);
		adapter = new WeightHistoryDataAdapter(context);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				// groupPosition is ignored: the state is tracked per selected record, not per
				// position.
				if(expandedItems.contains(selectedItem)){
					expandedItems.remove(selectedItem);
				}
			}
		});
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				if(!expandedItems.contains(selectedItem)){
					expandedItems.add(selectedItem);
				}
			}
		});
	}

	public void setChildClickListener(ExpandableListView.OnChildClickListener listener) {

		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				String measureUID = ((WeightEntity) selectedItem)
						.getMeasureUID();
				// The activity is flagged as showing a detail before the detail built from the
				// selected record's measure UID is handed to it.
				activity.setDetailShown(true);
				activity.showDetail(module
						.obtainSingleDetail(measureUID));
				return true;
			}
		});
	}

	public void setItemLongClickListener(AdapterView.OnItemLongClickListener listener) {

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDeleteConfirm();
				// Returning true consumes the long press so no normal click follows.
				return true;
			}
		});
	}

	private void showDeleteConfirm() {

		// No dialog is built unless the activity reports itself active.
		if (activity.isActive) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(activity
					.getString(R.string.history_list_delete_title));
			builder.setMessage(activity
					.getString(R.string.history_list_delete_content));
			builder.setCancelable(true);
			builder.setPositiveButton(
					activity.getString(R.string.action_delete),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteSelected();
						}
					});
			builder.setNegativeButton(
					activity.getString(R.string.action_cancel),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		}
	}

	private void deleteSelected() {

		cacheController.deleteRecord((WeightEntity) selectedItem,
				initTime,new OnCompleteListener() {
					
					@Override
					public void onComplete(int flag, Object value) {
						// The result may arrive after the activity has gone, so nothing is shown
						// then.
						if (activity == null || activity.isFinishing()) {
							return;
						}

						// A toast is shown for every flag, success or not.
						ErrorDialogHelper.showErrorToast(activity, 13, flag);

						switch (flag) {
						// deleted successfully
						case 11403:
							// Every remembered expansion is dropped, not only the deleted
							// record's.
							expandedItems.clear();
							
							if (deleteListener != null) {
								deleteListener.onEntityDeleted(selectedItem);
							}
							break;
						default:
							break;
						}
					}
				});
	}

	public void bind(Object item, int sumTimes, int month) {
		this.selectedItem = item;
		// The group state is restored from the shared list before the adapter gets the new record.
		if (!expandedItems.contains(selectedItem)) {
			this.listView.collapseGroup(0);
		} else {
			this.listView.expandGroup(0);
		}
		adapter.setSumTimesAndMonth(sumTimes, month);
		adapter.setEntity(item);
	}

	public void setOnDeleteListener(OnEntityDeleteListener onDeleteListener) {
		this.deleteListener = onDeleteListener;
	}
}
