/*
 * Drives one expandable history entry for a single urinalysis record inside MeasureDataActivity.
 * bind sets the record and its indexes, passes them to a UlsHistoryChildGroupAdapter, and opens or
 * closes the list's group 0 to match a static set of expanded records. The expand and collapse
 * listeners keep that static state shared by all instances, so expanding a record on one list
 * collapses the one last expanded on another. A child click shows the record's detail, and a long
 * press asks to delete the record through the urine module's history controller. bind must run
 * before any of these events, since they all read the bound record.
 */
package com.sellarel.cloud.measure.urinalysis.view;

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
import com.sellarel.cloud.measure.urinalysis.adapter.UlsHistoryChildGroupAdapter;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

import java.util.ArrayList;

/**
 * @description 尿分析历史的流程管理器
 */

public class UrinalysisHistoryGroupController {

    private MeasureDataActivity activity;

    private Context context;

    private Object selectedItem;

    /**
     * Shared by every controller, this holds the records currently expanded; contains and remove
     * match them with equals.
     */
    public static ArrayList<Object> expandedItems = new ArrayList<Object>();

    /**
     * The time shown by the history's date switch, passed with every delete request so that the
     * statistics are rebuilt for that month.
     */
    public static Long startTime = System.currentTimeMillis();

    /**
     * The record and list expanded most recently, used to collapse the previous list when another
     * record expands elsewhere.
     */
    private static Object lastExpandedItem;
    private static ExpandableListView lastExpandedList;

    private com.sellarel.cloud.measure.urinalysis.service.UrinalysisHistoryController historyController;
    private MeasureModule<?> module;

    private UlsHistoryChildGroupAdapter adapter;

    private ExpandableListView expandableList;

    private ExpandListener expandListener;

    private int groupIndex;
    private int childIndex;

    private DeleteListener deleteListener;

    public UrinalysisHistoryGroupController(View view, Context context) {
        this.context = context;
        this.activity = (MeasureDataActivity) context;
        // The cast assumes that the current urine module's cache controller is the urinalysis
        // history controller.
        module = ModuleManager.getInstance().getCurrentModule(MeasureDevice2.URINE);
        historyController = (com.sellarel.cloud.measure.urinalysis.service.UrinalysisHistoryController) module
                .getCacheController();
        initViews(view);
    }

    /**
     * 加载布局
     *
     * @param view
     */
    private void initViews(View view) {
        expandableList = (ExpandableListView) view.findViewById(R.id.myexp);
        adapter = new UlsHistoryChildGroupAdapter(context);
        expandableList.setAdapter(adapter);
        expandableList.setGroupIndicator(null);
        expandableList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                if (expandedItems.contains(selectedItem))
                    expandedItems.remove(selectedItem);
            }
        });

        expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Example: record A is expanded on list L1, then record B expands on L2. L1's
                // group 0 collapses, and L1's own collapse listener then drops A from the shared
                // set. The same record, or the same list, causes no collapse.
                if (lastExpandedItem != null && lastExpandedItem != selectedItem
                        && lastExpandedList != null && lastExpandedList != expandableList) {
                    lastExpandedList.collapseGroup(0);
                }

                // Only a newly added record becomes the last expanded one; re-expanding a record
                // already in the set leaves the previous pointers unchanged.
                if (!expandedItems.contains(selectedItem)) {
                    expandedItems.add(selectedItem);
                    lastExpandedItem = selectedItem;
                    lastExpandedList = expandableList;
                }

                if (expandListener != null)
                    expandListener.onExpand(groupIndex, childIndex);
            }
        });
    }


    public void setOnChildClickListener(final ExpandableListView.OnChildClickListener listener) {
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
               // Shows the detail of the bound record whichever child was tapped, and returns true
               // so the click counts as handled.
               String uuid = ((Urinalysis) selectedItem).getMeasureUID();
                activity.setDetailShown(true);
                activity.showDetail(module.obtainSingleDetail(uuid));
                return true;
            }
        });
    }

    public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener listener) {
        expandableList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteConfirm();
                return true;
            }
        });
    }

    private void showDeleteConfirm() {

        // The dialog is built only while the activity is active; otherwise the long press does
        // nothing.
        if (activity.isActive) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.history_list_delete_title));
            builder.setMessage(activity.getString(R.string.history_list_delete_content));
            builder.setCancelable(true);
            builder.setPositiveButton(activity.getString(R.string.action_delete), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteUrinalysis();
                }
            });
            builder.setNegativeButton(activity.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }
    }

    private void deleteUrinalysis() {
        historyController.deleteRecord((Urinalysis) selectedItem, startTime, new OnCompleteListener() {

            @Override
            public void onComplete(int errorCode, Object result) {

                // A result that arrives after the activity has started finishing is dropped, with
                // no toast and no state change.
                if (activity == null || activity.isFinishing())
                    return;

                // The toast is shown for every result code, including success, before the code is
                // examined.
                ErrorDialogHelper.showErrorToast(activity, 13, errorCode);

                switch (errorCode) {
                    // record deleted
                    case 11403:
                        // On success the whole shared expand state is cleared, not just the
                        // deleted record, and the delete listener then receives the record.
                        clearExpandState();
                        if (deleteListener != null)
                            deleteListener.onDelete(selectedItem);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * 清除展开的状态
     */
    public static void clearExpandState() {
        // Resets the state of every controller at once, so each record is treated as collapsed on
        // its next bind.
        expandedItems.clear();

        lastExpandedItem = null;
        lastExpandedList = null;
    }

    public void bind(Object item, int groupIndex, int childIndex) {

        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        // selectedItem is set before expandGroup or collapseGroup because those calls can fire the
        // listeners above, which read it.
        this.selectedItem = item;

        if (expandedItems.contains(item)) {
            expandableList.expandGroup(0);
        } else {
            expandableList.collapseGroup(0);
        }

        adapter.setUrinalysis(item);
        adapter.setIndexes(groupIndex, childIndex);
    }

    public void setDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    public interface DeleteListener {
        void onDelete(Object item);
    }

    public interface ExpandListener {
        void onExpand(int groupIndex, int childIndex);
    }
}
