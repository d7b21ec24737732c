/*
 * Lists one day's ECG records in a floating-group expandable list, with a date switcher to move
 * between days and a progress bar for data import. After the view is built, onActivityCreated
 * wires the listeners, sets the switcher's lower bound from the first measure time and calls
 * refreshRecords, which queries recordController for the shown day and binds its group and child
 * lists to the adapter. Day changes, PropertyCenter broadcasts and handler messages re-query and
 * refresh the empty text and connection label. A long press on a child row asks for confirmation
 * and discards that record; a tap opens its detail through the host MeasureDataActivity and the
 * ECG measure module.
 */
package com.sellarel.cloud.measure.electrocardiogram;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.electrocardiogram.adapter.EcgListExpandableAdapter;
import com.sellarel.cloud.widget.DateSwitchView;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.widget.ConfirmDialog;
import com.sellarel.widget.MyHorizontalProgressBar;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class EcgHistoryFragment extends EcgBaseFragment implements View.OnClickListener, PropertyChangeListener {

    /**
     * 数据转轮导入进度
     */
    private MyHorizontalProgressBar progressBar;

    /**
     * 进度的数字
     */
    private TextView numberText;
    /**
     * 达到的进度
     */
    private int progress = 0;
    /**
     * 进度的最大值
     */
    private TextView maxText;

    /**
     * 导入的数据总数
     */
    private int totalCount = 0;

    private FloatingGroupExpandableListView listView;

    private DateSwitchView dateSwitch;

    private com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter wrapperAdapter;
    private EcgListExpandableAdapter recordAdapter;

    private TextView emptyText;

    private TextView debugText;

    /**
     * The record handed to discardRecord by the last confirmed delete, looked up by the saved
     * group and child indexes.
     */
    private Record selectedRecord;

    private ImageView cancelImport;

    private LinearLayout rateLayout;

    private RelativeLayout importLayout;

    private List<Record> records = null;

    private MeasureDataActivity activity;

    // 用户此时正在查看的sumTimes
    private int deleteSumTimes;

    // 用于存放group对应的展开状态
    private SparseIntArray expandedGroups = new SparseIntArray();

    /**
     * Child index taken from the long-pressed row's tag. A value of -1 means the press was not on
     * a child row, so no dialog opens.
     */
    private int deleteChildTime;

    /**
     * Built on the first long press and then reused, so its title and button texts come from that
     * first call.
     */
    private Dialog deleteDialog;

    private View rootView;

    /**
     * The ECG module from ModuleManager, used by ChildClickListener to build a record's detail
     * view.
     */
    private MeasureModule<?> measureModule;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a MeasureDataActivity.
        this.activity = (MeasureDataActivity) activity;
        measureModule = ModuleManager.getInstance().getCurrentModule(MeasureDevice2.ECG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void refreshData() {
        ActionBar actionBar = activity.getSupportActionBar();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View mCustomView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_with_image, null);

        TextView title = (TextView) mCustomView.findViewById(R.id.actionbar_title);
        ImageButton imgBtnLeft = (ImageButton) mCustomView.findViewById(R.id.actionbar_left);
        ImageButton measureBtn = (ImageButton) mCustomView.findViewById(R.id.actionbar_right_measure);
        ImageButton imgBtnRight = (ImageButton) mCustomView.findViewById(R.id.actionbar_right);

        title.setText(getResources().getString(R.string.module_ecg));

        imgBtnLeft.setImageResource(R.drawable.public_ic_back);
        imgBtnLeft.setOnClickListener(this);

        imgBtnRight.setImageResource(R.drawable.ic_history_list_import_report);
        imgBtnRight.setOnClickListener(this);

        // Both right-hand buttons end up hidden. The import button's onClick branch shows
        // importLayout; actionbar_right_measure has no branch in onClick.
        measureBtn.setVisibility(View.GONE);
        measureBtn.setImageResource(R.drawable.settingview_navibar_ic_detect);
        measureBtn.setOnClickListener(this);

        imgBtnRight.setVisibility(View.GONE);

        actionBar.setCustomView(mCustomView, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Zero Toolbar insets let the custom view fill the bar. The cast requires the parent to be
        // a Toolbar.
        if (actionBar.getCustomView() != null) {
            if (actionBar.getCustomView().getParent() != null) {
                ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // 强制使用竖屏
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        rootView = inflater.inflate(R.layout.fragment_ecg_history_list, container, false);
        progressBar = (MyHorizontalProgressBar) rootView
                .findViewById(R.id.horizontalProgressBar);
        // 设置进度条的最大刻度
        progressBar.setMax(totalCount);
        // 设置进度
        progressBar.setProgress(progress);
        progressBar.setOnClickListener(this);
        numberText = (TextView) rootView.findViewById(R.id.numberText);
        maxText = (TextView) rootView.findViewById(R.id.maxText);
        // The max label starts from totalCount; updateEmptyState blanks it whenever totalCount is
        // 0.
        maxText.setText(String.valueOf(totalCount));

        importLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ecg_data_import);
        cancelImport = (ImageView) rootView.findViewById(R.id.ecg_cancel_import);
        cancelImport.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the cancel icon's space in the layout.
        cancelImport.setVisibility(View.INVISIBLE);
        debugText = (TextView) rootView.findViewById(R.id.debug_text);
        rateLayout = (LinearLayout) rootView.findViewById(R.id.ll_data_rate);
        dateSwitch = (DateSwitchView) rootView.findViewById(R.id.date_widget);
        listView = (FloatingGroupExpandableListView) rootView.findViewById(R.id.expandableListView_list);
        emptyText = (TextView) rootView.findViewById(R.id.ecg_history_list_text);
        // Registration is paired with the removal in onDestroyView, so broadcasts are only handled
        // while the view exists.
        PropertyCenter.getInstance().addPropertyChangeListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {

        PropertyCenter.getInstance().removePropertyChangeListener(this);
        // 删除观察者
        if (recordController != null) {
            // Unhooks the adapter from recordController before the views are dropped, since the
            // adapter was added as an observer in refreshRecords.
            recordController.deleteObserver(recordAdapter);
            recordController = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化，绑定Listener实现数据的各种交互
        setupListeners();
        updateEmptyState();

        // Only onFinish acts: it hides the bar with an animation once progress is complete.
        progressBar.setOnProgressListener(new MyHorizontalProgressBar.OnProgressListener() {

            @Override
            public void onProgressChanged(int progress) {

            }

            @Override
            public void onFinish() {

                // 隐藏页面带上自动消失动画
                progressBar.hideWithAnimation();

            }

        });

    }

    /**
     * The controller is queried first so getGroupData2 and getChildData2 return the shown day's
     * lists. The adapter pair is built once and reattached to the list on each call.
     */
    private void refreshRecords() {
        // 获取全天的记录集合
        recordController.refreshStatistics(dateSwitch.getCurrentTime());

        if (recordAdapter == null) {
            recordAdapter = new EcgListExpandableAdapter(activity);
            wrapperAdapter = new com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter(recordAdapter);
        }

        listView.setAdapter(wrapperAdapter);

        recordController.addObserver(recordAdapter);
        recordAdapter.setData(recordController.getGroupData2(),
                recordController.getChildData2());

        listView.setGroupIndicator(null);
        // Opens the first group on every refresh, so the top group of the day is expanded by
        // default.
        listView.expandGroup(0);
        recordAdapter.notifyDataSetChanged();
    }

    // 自定义配置ExpandableListView
    private void setupListeners() {
        // The switcher starts on the current time, so the first query covers today.
        dateSwitch.setCurrentTime(System.currentTimeMillis());
        dateSwitch.setCurrentTime(System.currentTimeMillis());

        // 没有最早记录时间时，使用当前时间
        if (recordController.getFirstMeasureTime() == null) {
            dateSwitch.setMinTime(System.currentTimeMillis());
        }
        // 记录中最小时间,转化为毫秒
        else {
            // The first measure time is in seconds and the switcher takes milliseconds; for
            // example 1,500,000,000 becomes 1,500,000,000,000.
            dateSwitch.setMinTime(recordController.getFirstMeasureTime() * 1000L);
        }

        listView.setOnChildClickListener(new ChildClickListener());
        listView.setOnItemLongClickListener(new ItemLongClickListener());
        listView.setOnGroupExpandListener(new GroupExpandListener());
        listView.setOnGroupCollapseListener(new GroupCollapseListener());
        dateSwitch
                .setDateSwitchListener(new DateSwitchListener());

        // Runs last, after the day and its lower bound are set, so the first query uses the shown
        // date.
        refreshRecords();

    }

    /**
     * Shows the empty text when the queried day has no groups. Then, only while totalCount is 0,
     * it blanks the max label and sets numberText from the connect state: 0 gives 未连接, 3 gives
     * 监测中, and any other state leaves the text as it was.
     */
    private void updateEmptyState() {
        if (recordController.getGroupData2().size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }


        int state = deviceHelper.getConnectState();

        if (totalCount == 0) {
            maxText.setText("");
            switch (state) {
                case 0:
                    numberText.setText("未连接");
                    break;
                case 3:
                    numberText.setText("监测中");
                    break;
                default:
                    break;
            }
        }

    }

    private void showDeleteDialog(String title, String msg, String confirm, String cancel) {
        // When the activity is finishing, no dialog is created or shown.
        if (!activity.isFinishing()) {
            if (deleteDialog == null) {
                createDeleteDialog(title, msg, confirm, cancel);
            }
            deleteDialog.show();
        }
    }

    private void createDeleteDialog(String title, String msg, String confirm, String cancel) {

        // Confirm dismisses the dialog first, then deletes using the indexes saved by the last
        // long press, not the ones seen when the dialog was built.
        ConfirmDialog.ConfirmDialogListener deleteDialogListener = new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {

                // 取消删除对话框
                deleteDialog.dismiss();
                // 删除记录
                deleteRecord(deleteSumTimes, deleteChildTime);
            }

            @Override
            public void onCancel() {
                // 取消删除对话框
                deleteDialog.dismiss();
            }
        };

        deleteDialog = new ConfirmDialog(activity,
                1,
                deleteDialogListener, title, msg, confirm, cancel).create();
    }

    /**
     * sumTimes picks the group and time picks the child within it. Only the group index is
     * checked; with 3 groups, a sumTimes of 3 returns without deleting.
     */
    private void deleteRecord(int sumTimes, int time) {
        // 组位置超出记录范围时不操作
        if (recordController.getChildData2().size() <= sumTimes) {
            return;
        }
        selectedRecord = (Record) ((List) recordController.getChildData2().get(sumTimes)).get(time);
        // The discard is given the shown day, and its result arrives later in onComplete.
        recordController.discardRecord(selectedRecord, dateSwitch.getCurrentTime(),
                new OnCompleteListener() {
                    @Override
                    public void onComplete(int requestCode, Object obj) {
                        // The callback can arrive after the fragment has left its activity, so it
                        // returns early rather than touching views or showing a toast.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // A toast is shown for every result code; 11403 also refreshes the empty
                        // state.
                        ErrorDialogHelper.showErrorToast(activity, 13, requestCode);
                        switch (requestCode) {
                            case 11403:
                                updateEmptyState();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.actionbar_left:
                goBack();
                break;

            case R.id.actionbar_right:
                // Shows the import panel; no branch here hides it again.
                importLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            // 设备连接状态改变
            case 512:
                // arg1 4 lets deviceHelper handle the connection. The label refresh after the
                // inner switch runs for every arg1.
                switch (msg.arg1) {
                    case 4:
                        deviceHelper.onConnected();
                        break;

                    default:
                        break;
                }
                updateEmptyState();
                break;

            case 514:
                // 显示调试的信息
                if (msg.arg1 == -1 && AppConfig.DEBUG) {
                    String result = new String((byte[]) msg.obj);
                    if (debugText != null) {
                        debugText.setText(result);
                    }
                }

                break;

            case 515:
                switch (msg.arg1) {
                    case 1280:
                        // Re-runs the query for the date shown.
                        refreshRecords();
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void goBack() {
        activity.goBack();
    }

    /**
     * Keeps expanded groups keyed by position, with the position also stored as the value.
     */
    class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
        @Override
        public void onGroupExpand(int groupPosition) {
            expandedGroups.put(groupPosition, groupPosition);
        }
    }

    /**
     * Drops the position, so expandedGroups holds only groups that are open.
     */
    class GroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
        @Override
        public void onGroupCollapse(int groupPosition) {
            expandedGroups.delete(groupPosition);
        }
    }

    // 长按数据Item即跳出删除的Dialog
    class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
        /**
         * Both tags must be Integers set on each row, or the unboxing fails. Returning true
         * consumes every long press, even when no dialog opens.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id) {
            // 重置长按前的数据
            EcgHistoryFragment.this.deleteChildTime = (Integer) view.getTag(R.id.oxygen_history_list_child_time);
            EcgHistoryFragment.this.deleteSumTimes = (Integer) view.getTag(R.id.oxygen_history_list_sum_times);
            // 当且仅当长按了时间时，才能显示对话框
            if (EcgHistoryFragment.this.deleteChildTime != -1) {
                EcgHistoryFragment.this.showDeleteDialog(
                        getString(R.string.history_list_delete_title),
                        getString(R.string.history_list_delete_content),
                        getString(R.string.action_delete),
                        getString(R.string.action_cancel));
            }
            return true;
        }

    }

    /**
     * Resolves the tapped Record by group and child position in the controller's child lists. The
     * activity is flagged as showing detail before the module builds the detail view, and
     * returning true consumes the click.
     */
    class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v,
                                    int groupPosition, int childPosition, long id) {

            // 获取测量UID
            String measureId = ((Record) ((List) recordController.getChildData2().get(groupPosition)).get(childPosition)).getMeasureUID();

            activity.setDetailShown(true);
            // 执行点击操作
            activity.showDetail(measureModule.obtainSingleDetail(measureId));


            return true;
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {

        // Either of the two property names triggers the same re-query; all other broadcasts are
        // ignored.
        if ("property_refresh_my_modules".equals(event
                .getPropertyName())
                || "property_refresh_history_data".equals(event
                .getPropertyName())) {
            // Like refreshRecords, this re-queries the date currently shown. View updates are
            // skipped once detached.
            recordController.refreshStatistics(dateSwitch.getCurrentTime());
            if (!this.isDetached()) {
                updateEmptyState();
            }
        }
    }

    // Explain ：记录滑动的Listener
    class DateSwitchListener implements DateSwitchView.DateSwitchListener {

        /**
         * With a new day, the list shows new data only if recordController notifies its observers.
         */
        @Override
        public void onDateChanged(long timeStamp) {
            // This re-queries and updates the empty state. It does not touch the adapter.
            recordController.refreshStatistics(timeStamp);
            updateEmptyState();

        }

        @Override
        public void onLimitReached(Enum<?> domain) {

            // Only the lower limit shows a toast; reaching any other limit does nothing.
            if (domain == DateSwitchView.LimitReached.REACHER_MINIMUM) {
                ErrorDialogHelper.showErrorToast(activity,
                        13,
                        11401);
            }
        }
    }
}
