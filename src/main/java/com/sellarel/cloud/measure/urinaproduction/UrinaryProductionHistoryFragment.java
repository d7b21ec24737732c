/*
 * Shows the urine-output history as an expandable list, with a date switch bounded by the first
 * stored measurement and the current time. onAttach resolves the current UP module and its
 * UrinaryProductionController. onCreateView builds the views, loads statistics for the current
 * moment, then wires the date and delete listeners. The adapter is an observer of the controller
 * from initViews until onDestroyView. Date changes, deletions and PropertyCenter refresh events
 * all go back through the controller, and each of them then re-checks whether the empty-state text
 * should show.
 */
package com.sellarel.cloud.measure.urinaproduction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.urinaproduction.adapter.UpGroupAdapter;
import com.sellarel.cloud.measure.urinaproduction.controller.UrinaryProductionController;
import com.sellarel.cloud.measure.urinaproduction.holder.UpHistoryListHolder;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.cloud.widget.DateSwitchView;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.UrinaryProduction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class UrinaryProductionHistoryFragment extends BaseFragment
        implements ShareCallback, PropertyChangeListener {

    private MeasureModule<?> module;
    private UrinaryProductionController cacheController;
    private MeasureDataActivity activity;

    private DateSwitchView dateSwitch;
    private ExpandableListView historyList;
    private TextView noDataText;

    private UpGroupAdapter adapter;
    private UpHistoryListHolder.Listener adapterListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MeasureDataActivity; any other activity throws
        // ClassCastException here.
        this.activity = (MeasureDataActivity) activity;
        this.module = ModuleManager.getInstance().getCurrentModule(MeasureDevice2.UP);
        // The cast assumes the UP module's cache controller is a UrinaryProductionController.
        this.cacheController = (UrinaryProductionController) module.getCacheController();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_up_history_list, container, false);

        // Order matters: initViews creates the adapter and date switch that loadStatistics fills
        // and initListeners wires up.
        initViews(view);
        loadStatistics();
        initListeners();

        updateNoDataView(null);
        PropertyCenter.getInstance().addPropertyChangeListener(this);

        return view;
    }

    private void initViews(View view) {

        dateSwitch = (DateSwitchView) view.findViewById(R.id.date_widget);
        historyList = (ExpandableListView) view.findViewById(R.id.elv_up_list);
        noDataText = (TextView) view.findViewById(R.id.tv_up_history_list_no_data_text);

        // The upper bound is the current moment in milliseconds, the same unit used for the lower
        // bound.
        dateSwitch.setMaxTime(System.currentTimeMillis());

        adapter = new UpGroupAdapter(getActivity());

        // A null indicator removes the default expand and collapse arrow from each group row.
        historyList.setGroupIndicator(null);

        historyList.setAdapter(adapter);

        // The adapter is registered as an observer of the controller here and removed in
        // onDestroyView, so the registration lasts as long as the view.
        cacheController.addObserver(adapter);
    }

    /**
     * 设置日期切换控件的范围与监听，以及列表项的删除监听
     */
    private void initListeners() {

        // 设置dateSwitch动态参数
        if (cacheController.getFirstMeasureTime() == null) {
            // With no stored measurement, both bounds are roughly the current time, so only today
            // can be selected.
            dateSwitch.setMinTime(System.currentTimeMillis());
        } else {
            // 数据库保存的时间戳为s.dateSwitch 的时间戳为ms
            dateSwitch.setMinTime(cacheController.getFirstMeasureTime() * 1000L);
        }

        dateSwitch.setDateSwitchListener(new DateSwitchView.DateSwitchListener() {

            @Override
            public void onLimitReached(Enum<?> e) {
                // Only the minimum limit shows a toast; reaching the maximum is silent.
                if (e == DateSwitchView.LimitReached.REACHER_MINIMUM) {
                    ErrorDialogHelper.showErrorToast(activity,
                            13,
                            11401);
                }
            }

            @Override
            public void onDateChanged(long time) {
                dateSwitch.clearFocus();
                // The controller recomputes the statistics for the newly chosen time.
                cacheController.refreshStatistics(time);
            }
        });

        adapterListener = new UpHistoryListHolder.Listener() {

            @Override
            public void onSelect(Object item) {
                // Selecting a row only asks for confirmation; deletion happens in deleteRecord
                // after the positive button.
                showDeleteDialog(item);
            }
        };

        adapter.setListener(adapterListener);
    }

    /**
     * 加载当前时间的统计数据并填充列表
     */
    private void loadStatistics() {
        cacheController.refreshStatistics(System.currentTimeMillis());
        // This must run after refreshStatistics so the adapter gets the group and year data for
        // the current time.
        adapter.setData(cacheController.getGroupData(), cacheController.getYearChildData());
        updateNoDataView(null);
    }

    private void showDeleteDialog(final Object item) {
        // The dialog is shown only while the host reports isActive; otherwise the selection is
        // ignored.
        if (activity.isActive) {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.history_list_delete_title));
            builder.setMessage(activity.getString(R.string.history_list_delete_content));
            builder.setCancelable(true);
            builder.setPositiveButton(activity.getString(R.string.action_delete),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            deleteRecord(item);
                        }
                    });

            builder.setNegativeButton(activity.getString(R.string.action_cancel),
                    new DialogInterface.OnClickListener() {
                        // The empty handler is enough, because an AlertDialog button dismisses the
                        // dialog by itself.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    private void deleteRecord(Object item) {
        // A null item is ignored. Any other item must be a UrinaryProduction, or the cast throws.
        if (item != null) {
            UrinaryProduction data = (UrinaryProduction) item;
            // The date switch's current time is passed so that the controller works on the period
            // being shown.
            cacheController.deleteRecord(data, dateSwitch.getCurrentTime(), new OnCompleteListener() {
                @Override
                public void onComplete(int totalCount, Object result) {
                    // The callback can arrive after the activity has gone, so no UI work is done
                    // then.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    // Every result code is shown as a toast under category 13, but only 11403
                    // re-checks the empty-state text.
                    ErrorDialogHelper.showErrorToast(activity, 13, totalCount);
                    switch (totalCount) {
                        case 11403:
                            updateNoDataView(null);
                            break;
                    }
                }
            });
        }
    }

    private void updateNoDataView(View view) {
        // The empty-state text is visible exactly when the controller holds no groups.
        if (cacheController.getGroupData().size() <= 0) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // This undoes both registrations made in onCreateView and initViews.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        cacheController.deleteObserver(adapter);
        super.onDestroyView();
    }

    @Override
    public void onShareDone() {
        ErrorDialogHelper.showTipToast(getActivity(), R.string.list_no_stare);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // 因为测量设备被删除和添加 而影响数据的变更
        if ("property_refresh_my_modules".equals(evt.getPropertyName())
                || "property_refresh_history_data".equals(evt.getPropertyName())) {
            // The bounds and statistics are refreshed only while attached, but the empty-state
            // check below runs either way.
            if (!isDetached()) {
                // Same seconds-to-milliseconds conversion and current-time fallback as in
                // initListeners.
                dateSwitch.setMinTime(cacheController.getFirstMeasureTime() == null ? System.currentTimeMillis() : cacheController
                        .getFirstMeasureTime() * 1000L);
                cacheController.refreshStatistics(dateSwitch.getCurrentTime());
            }

            updateNoDataView(null);
        }
    }
}
