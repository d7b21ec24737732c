/*
 * Shows an expandable list of long-term blood oxygen records for the date chosen in a date
 * switcher, grouped with month summaries, and keeps a pinned copy of the top group's summary while
 * scrolling. onAttach creates a BloodOxygenLongHistoryController and registers for PropertyCenter
 * events. onActivityCreated fixes the date range, builds the adapter as the controller's observer,
 * and then loads history through the controller. Date changes, refresh events and deletes all go
 * back through the controller with the date held in currentMillis. Expand and collapse callbacks
 * keep expandedGroups in step so onScroll knows whether to show the pinned header, and child taps
 * open the record's detail view.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.bloodoxygenlong.adapter.BloodOxygenLongExpandableListAdapter;
import com.sellarel.cloud.measure.bloodoxygenlong.controller.BloodOxygenLongHistoryController;
import com.sellarel.cloud.measure.bloodoxygenlong.share.external.BloodOxygenLongListShare;
import com.sellarel.cloud.share.ShareCallback;
import com.sellarel.cloud.widget.DateSwitchView;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.controller.ControllerDispatcher;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.data.bean.java.ReportEntity;
import com.sellarel.widget.ConfirmDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BloodOxygenLongHistoryFragment extends BaseFragment
        implements View.OnClickListener, AbsListView.OnScrollListener, ShareCallback, PropertyChangeListener {
    private static String TAG = "BloodOxygenLongHistoryFragment";

    private DateSwitchView dateSwitch;
    private MeasureDataActivity measureActivity;
    private BloodOxygenLongExpandableListAdapter adapter;
    private BloodOxygenLongHistoryController historyController;

    private ExpandableListView listView;

    private TextView topMonthText;
    private TextView topMonthStartText;
    private TextView topMonthEndText;
    private TextView topSumTimesText;
    private TextView listEmptyText;
    private ImageView orientationIcon;

    /**
     * Group index shown in the pinned header and collapsed by a tap on it. It is -1 until a group
     * is expanded or scrolled to the top, and onScroll skips the margin update while it is -1.
     */
    private int selectedGroup = -1;
    /**
     * Mirror of expandedGroups.size(); onScroll shows the pinned header only while this is above
     * zero.
     */
    private int expandedGroupCount = 0;

    private BloodOxygenLong selectedRecord;

    /**
     * Dates in milliseconds for the date switcher: currentMillis is the date whose history is
     * loaded, and minMillis and maxMillis bound it. All three survive recreation through
     * onSaveInstanceState.
     */
    private long currentMillis;
    private long minMillis;
    private long maxMillis;

    private View rootView;

    /**
     * Expanded group positions, keyed by themselves, so expanding the same group twice does not
     * raise the count.
     */
    private Map<Integer, Integer> expandedGroups = new HashMap<Integer, Integer>();
    private Dialog deleteDialog;
    /**
     * Group and child indices of the row last long-pressed; the dialog's confirm handler reads
     * them to pick the record to delete.
     */
    private int deleteSumTimes;
    private int deleteChildTime;

    /**
     * Height of a group row as last measured in onScroll, also used as the distance the pinned
     * header is pushed up. It stays 0 until a group row has been at the top, and onScroll returns
     * early in that case.
     */
    private int headerHeight;
    private LinearLayout topGroupLayout = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e(TAG, "onAttach");
        measureActivity = (MeasureDataActivity) activity;
        historyController = new BloodOxygenLongHistoryController();

        // Removed again in onDestroy; propertyChange reloads the list on refresh events.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Log.e(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.fragment_oxygen_long_history_list, container, false);

        dateSwitch = (DateSwitchView) rootView.findViewById(R.id.date_widget);
        listView = (ExpandableListView) rootView.findViewById(R.id.expandableListView_list);
        topMonthText = (TextView) rootView.findViewById(R.id.oxygen_history_list_top_month);
        topMonthStartText = (TextView) rootView.findViewById(R.id.oxygen_history_list_top_month_start);
        topMonthEndText = (TextView) rootView.findViewById(R.id.oxygen_history_list_top_month_end);
        topSumTimesText = (TextView) rootView.findViewById(R.id.oxygen_history_list_top_sum_times);
        orientationIcon = (ImageView) rootView.findViewById(R.id.oxygen_history_list_top_orientation);
        orientationIcon.setBackgroundResource(R.drawable.group_ic_pullup);
        topGroupLayout = (LinearLayout) rootView.findViewById(R.id.oxygen_history_list_top_group);
        listEmptyText = (TextView) rootView.findViewById(R.id.oxygen_history_list_text);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(TAG, "onSaveInstanceState");
        outState.putLong("date_cur_millis", currentMillis);
        outState.putLong("date_min_millis", minMillis);
        outState.putLong("date_max_millis", maxMillis);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e(TAG, "onActivityCreated");

        // After recreation the saved range is restored as is. On a fresh start the range runs from
        // the first measurement to now, and the current date is now.
        if (savedInstanceState != null) {
            currentMillis = savedInstanceState.getLong("date_cur_millis");
            minMillis = savedInstanceState.getLong("date_min_millis");
            maxMillis = savedInstanceState.getLong("date_max_millis");
        } else {
            maxMillis = System.currentTimeMillis();
            if (historyController.getFirstMeasureTime() == null) {
                minMillis = System.currentTimeMillis();
            } else {
                // The first measure time is in seconds, hence the 1000L factor. With no
                // measurement at all, the minimum is also now, so the range shrinks to the present
                // moment.
                minMillis = (historyController.getFirstMeasureTime() * 1000L);
            }
            currentMillis = maxMillis;
        }
        // The adapter is created and registered as an observer before postInitView loads
        // history, so that load reaches it.
        initAdapter();
        postInitView();
        updateEmptyView(rootView);
    }

    /**
     * The adapter starts with the controller's group and child lists and is registered as an
     * observer of the controller for later changes.
     */
    private void initAdapter() {
        adapter = new BloodOxygenLongExpandableListAdapter(measureActivity);
        View v = new View(measureActivity);

        adapter.setData(historyController.getStatisticGroups(), historyController.getChildItems());
        historyController.addObserver(adapter);

        // An empty header row sits above the groups, so flat position 0 is this header, and
        // onScroll hides the pinned header while it is visible. It is added before setAdapter,
        // which older ListView versions require.
        listView.addHeaderView(v);
        listView.setAdapter(adapter);
        // hide the group indicator icon
        listView.setGroupIndicator(null);
    }

    /**
     * Pushes the date range into the switcher, loads history for currentMillis and wires every
     * list and date listener. It runs again on debug-build clicks in onClick, which sets the same
     * listeners anew.
     */
    private void postInitView() {
        dateSwitch.setMaxTime(this.maxMillis);
        dateSwitch.setMinTime(this.minMillis);
        dateSwitch.setCurrentTime(this.currentMillis);
        dateSwitch.setOnClickListener(this);

        historyController.loadHistory(this.currentMillis);
        Log.v(TAG, "postInitView:>" + DateUtils.format(this.currentMillis, DateUtils.FULL_PATTERN));
        topGroupLayout.setOnClickListener(this);

        listView.setOnScrollListener(this);

        listView.setOnChildClickListener(new ChildClickListener());
        listView.setOnItemLongClickListener(new ItemLongClickListener());
        listView.setOnGroupExpandListener(new GroupExpandListener());
        listView.setOnGroupCollapseListener(new GroupCollapseListener());

        dateSwitch.setDateSwitchListener(new DateChangeListener());
    }

    /**
     * Collapses every group; each expanded one reports back through GroupCollapseListener, which
     * drops it from expandedGroups.
     */
    private void collapseAllGroups() {
        if (listView != null && adapter != null) {
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                listView.collapseGroup(i);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach");
    }

    /**
     * Undoes onAttach: the adapter stops observing, the controller is detached from the dispatcher
     * and cleared, and the property listener is removed.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        if (historyController != null) {
            historyController.deleteObserver(adapter);
            ControllerDispatcher.getInstance().detach(historyController);
            historyController = null;
        }
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oxygen_history_list_top_group:
                // A tap on the pinned header hides it, collapses the group it shows and scrolls
                // the list to that group's row.
                topGroupLayout.setVisibility(View.GONE);
                // collapse group
                listView.collapseGroup(selectedGroup);
                listView.setSelectedGroup(selectedGroup);
                // falls through
            case R.id.date_widget:
                // postInitView runs from here only in debug builds.
                if (AppConfig.DEBUG) {
                    postInitView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据不同情况。对空视图进行处理。
     */
    public void updateEmptyView(View rootView) {
        // The empty message shows only when the controller has no groups at all.
        if (historyController.getStatisticGroups().size() == 0) {
            this.listEmptyText.setVisibility(View.VISIBLE);
        } else {
            this.listEmptyText.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is built on first use and kept, so the texts passed on later calls are not
     * applied. Nothing is shown while the activity is finishing, because a dialog then has no live
     * window.
     */
    private void showDeleteDialog(String title, String alert, String positive,
                                  String negative) {
        if (!measureActivity.isFinishing()) {
            if (deleteDialog == null) {
                createDeleteDialog(title, alert, positive, negative);
            }
            deleteDialog.show();

        }
    }

    private void createDeleteDialog(String title, String alert,
                                    String positive, String negative) {
        // Both buttons dismiss first. Confirm then deletes the record picked by the last long
        // press, since deleteSumTimes and deleteChildTime are read at confirm time and not when
        // the dialog is built.
        ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                deleteDialog.dismiss();
                deleteRecord(deleteSumTimes, deleteChildTime);
            }

            @Override
            public void onCancel() {
                deleteDialog.dismiss();
            }
        };
        deleteDialog = new ConfirmDialog(measureActivity, 1, listener, title, alert,
                positive, negative).create();
    }

    /**
     * sumTimes indexes the controller's child lists, one list per group, and childTime picks the
     * record inside that list; the size check guards the group index.
     */
    private void deleteRecord(int sumTimes, int childTime) {
        if (historyController.getChildItems().size() > sumTimes) {
            selectedRecord = (BloodOxygenLong) ((List) historyController.getChildItems().get(sumTimes)).get(childTime);
            // currentMillis goes along with the record, and the listener reports the outcome as a
            // result code.
            historyController.deleteMeasure(selectedRecord, currentMillis, new OnCompleteListener() {

                @Override
                public void onComplete(int resultCode, Object returnValue) {
                    // The callback can arrive after the fragment has left its activity, so it
                    // stops before touching the toast or the views.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // A toast is shown for every result code; only 11403 also refreshes the empty
                    // message.
                    ErrorDialogHelper.showErrorToast(measureActivity, 13, resultCode);
                    switch (resultCode) {
                        case 11403:
                            updateEmptyView(rootView);
                            break;
                        default:
                            break;
                    }
                }

            });
        }
    }

    // 滑动监听
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 父组拉入遮盖项目的时候，需要对遮盖项进行%运算，这样可以得到遮盖项在屏幕上的位置。
        if (firstVisibleItem == 0) {
            // Position 0 is the empty header row, so no group is pinned while it is visible.
            topGroupLayout.setVisibility(View.GONE);
        }
        // pointToPosition(0, 0) finds the row under the list's top-left corner.
        int itemPosition = view.pointToPosition(0, 0);
        if (itemPosition != AdapterView.INVALID_POSITION) {
            long pos = listView.getExpandableListPosition(itemPosition);
            // groupPosition receives the packed child index and childPosition the packed group
            // index. groupPosition is -1 when the top row is a group header, and childPosition is
            // the group index used below.
            int groupPosition = ExpandableListView.getPackedPositionChild(pos);
            int childPosition = ExpandableListView.getPackedPositionGroup(pos);
            if (groupPosition == -1) {
                // 获得View
                View firstView = listView.getChildAt(itemPosition - listView.getFirstVisiblePosition());
                // The top group row's height becomes the pinned header's height; for example, a
                // 60px group row gives headerHeight 60.
                headerHeight = firstView.getHeight();
            }
            if (headerHeight == 0) {
                return;
            }

            // While any group is expanded, the group at the top becomes the one the pinned header
            // shows.
            if (expandedGroupCount > 0) {// 没有展开项目则不显示子
                selectedGroup = childPosition;
                updateTopGroup(childPosition);
            }
            if (expandedGroupCount == 0) {
                topGroupLayout.setVisibility(View.GONE);
            }
        }

        if (selectedGroup != -1) {
            int offset = getTopGroupOffset();
            // 获取遮盖子项的布局设置参数。
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topGroupLayout.getLayoutParams();
            // This pushes the pinned header up as the next group arrives. With headerHeight 60 and
            // the next group's row top at 40 from getTopGroupOffset, topMargin is -20. When the
            // row under the header belongs to the same group, the offset is 60 and the margin is
            // 0.
            layoutParams.topMargin = -(headerHeight - offset);
            topGroupLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Fills the pinned header from the group at selectedGroup; onScroll sets selectedGroup to
     * groupPosition first, so both name the same group. The header shows only while that group is
     * expanded.
     */
    private void updateTopGroup(int groupPosition) {
        topMonthText.setText(historyController.getStatisticGroups().get(selectedGroup).getMeasureMonth());
        String startTime = historyController.getStatisticGroups().get(selectedGroup).getMeasureMonthStart();
        String endTime = historyController.getStatisticGroups().get(selectedGroup).getMeasureMonthEnd();
        topMonthStartText.setText(DateFormatUtil.formatRange(startTime, endTime));
        String monthStatisticTimes = historyController.getStatisticGroups().get(selectedGroup).getMeasureSumTimes();
        topSumTimesText.setText(DateUtils.formatCount(monthStatisticTimes));
        // 激活当前的group展开的时候，才会显示topGroupLayout
        if (selectedGroup == groupPosition && listView.isGroupExpanded(groupPosition)) {
            topGroupLayout.setVisibility(View.VISIBLE);
        } else {
            topGroupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks at the row just below the pinned header, at y = headerHeight. If it belongs to a group
     * other than selectedGroup, that row's top is returned; otherwise headerHeight is returned,
     * which leaves the header in place.
     */
    private int getTopGroupOffset() {
        // 基线为被遮盖ItemView的高度
        int baseline = headerHeight;
        int pos = listView.pointToPosition(0, headerHeight);
        if (pos != AdapterView.INVALID_POSITION) {
            long longPos = listView.getExpandableListPosition(pos);
            int childPosition = ExpandableListView.getPackedPositionGroup(longPos);
            // 如果第二个ItemView不是父ItemView的话，则说明将推动父ItemView
            if (childPosition != selectedGroup) {
                View firstView = listView.getChildAt(pos - listView.getFirstVisiblePosition());
                // 则基线位基线位置为父ItemView的偏移量
                baseline = firstView.getTop();
            }
        }
        return baseline;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Opens the detail view for the tapped record, found by group and child index in the
     * controller's child lists, through the module's obtainSingleDetail.
     */
    class ChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            String measureUid = ((BloodOxygenLong) ((List) historyController.getChildItems().get(groupPosition)).get(childPosition)).getMeasureUID();
            MeasureModule<?> module = ModuleManager.getInstance().getCurrentModule(MeasureDevice2.OXYL);

            // With this flag set, BloodOxygenLongResultFragment hides its more-data prompt.
            measureActivity.setClickFromHistory(true);
            measureActivity.showFragment(module.obtainSingleDetail(measureUid));

            // Returning true marks the tap as handled.
            return true;
        }

    }

    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> arg0, View item,
                                       int position, long id) {
            // Both indices come from tags stored on the row view under these ids; a child time of
            // -1 means no dialog is shown.
            deleteChildTime = (int) item.getTag(R.id.oxygen_history_list_child_time);
            deleteSumTimes = (int) item.getTag(R.id.oxygen_history_list_sum_times);

            if (deleteChildTime != -1) {
                showDeleteDialog(getString(R.string.history_list_delete_title), getString(R.string.history_list_delete_content),
                        getString(R.string.action_delete), getString(R.string.action_cancel));
            }
            // Returning true marks the long press as handled.
            return true;
        }
    }

    /**
     * Makes the opened group the selectedGroup and adds it to expandedGroups.
     */
    class GroupExpandListener implements android.widget.ExpandableListView.OnGroupExpandListener {

        @Override
        public void onGroupExpand(int groupPosition) {
            selectedGroup = groupPosition;
            expandedGroups.put(groupPosition, groupPosition);
            expandedGroupCount = expandedGroups.size();
        }
    }

    class GroupCollapseListener implements android.widget.ExpandableListView.OnGroupCollapseListener {
        @Override
        public void onGroupCollapse(int groupPosition) {
            // 折叠单项目时，根据展开的项目数量判断topGroup的显示与隐藏。
            expandedGroups.remove(groupPosition);
            // Removing a key that is not there changes nothing, so repeated collapses keep the
            // count right.
            expandedGroupCount = expandedGroups.size();

        }
    }

    /**
     * onDateChanged reloads for the new date and collapses every group, so expansion state and the
     * pinned header do not carry over to the new data.
     */
    class DateChangeListener implements DateSwitchView.DateSwitchListener {

        @Override
        public void onDateChanged(long date) {
            currentMillis = date;
            // load new time
            historyController.loadHistory(currentMillis);
            Log.v(TAG, "onCurrentTime:>" + DateUtils.format(currentMillis, DateUtils.FULL_PATTERN));
            collapseAllGroups();
        }

        @Override
        public void onLimitReached(Enum<?> limit) {
            // Only reaching the minimum shows a toast; the maximum limit is ignored.
            if (limit == DateSwitchView.LimitReached.REACHER_MINIMUM) {
                ErrorDialogHelper.showErrorToast(measureActivity, 13, 11401);
            }
        }

    }

    /**
     * Stores the share type, the measure type and the current year and month in TemporaryData, and
     * only then runs BloodOxygenLongListShare.
     */
    @Override
    public void onShareDone() {
        TemporaryData.save("share_type", 5);
        TemporaryData.save("measure_type", MeasureDevice2.OXYL.getTypeCode());

        // curYearMonth is the year followed by the month padded to two digits, so month index 2
        // becomes "03".
        ReportEntity entity = new ReportEntity();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added for the yyyyMM month.
        entity.curYearMonth = calendar.get(Calendar.YEAR) + "" + String.format("%02d", calendar.get(Calendar.MONTH) + 1);
        TemporaryData.save(ReportEntity.class.getName(), entity);
        new BloodOxygenLongListShare(getActivity()).onShareDone();
    }

    /**
     * Either refresh event reloads history for the current date; the empty message is updated only
     * while the fragment is still attached.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if ("property_refresh_my_modules".equals(event.getPropertyName())
                || "property_refresh_history_data".equals(event.getPropertyName())) {
            Log.v(TAG, "receved event:" + event.getPropertyName() + ">" + DateUtils.format(currentMillis, DateUtils.FULL_PATTERN));
            historyController.loadHistory(currentMillis);

            if (!isDetached())
                updateEmptyView(rootView);
        }
    }
}
