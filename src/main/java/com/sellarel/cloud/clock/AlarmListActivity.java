/*
 * Shows the user's health alarm clocks in a list and lets them open, add or delete them through
 * one ClockController. The controller is created in preLoadData and must exist before postInitUI
 * runs, because postInitUI gives the adapter the controller's ClockDao as its data and registers
 * the adapter as an observer. Row clicks and the add button hand the controller, and for a row its
 * Clock, to AlarmEditActivity through TemporaryData, keyed by class name. Property center events
 * named property_clock refresh the list. onDestroy removes the listener, the observer and the
 * model in that order.
 */
package com.sellarel.cloud.clock;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.base.BasePermissionActivity;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.clock.adapter.AlarmListAdapter;
import com.sellarel.cloud.clock.controller.ClockController;
import com.sellarel.cloud.clock.dao.ClockDao;
import com.sellarel.cloud.clock.util.ClockUtils;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Clock;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 健康闹钟Activity 主界面
 *
 */
public class AlarmListActivity extends BasePermissionActivity implements View.OnClickListener, PropertyChangeListener {
    private ListView listView;

    /**
     * Limit on how many clocks may exist before the add button refuses to open the editor: 50 in
     * debug builds, 20 otherwise.
     */
    public static final int MAX_CLOCK_COUNT;

    static {
        MAX_CLOCK_COUNT = AppConfig.DEBUG ? 50 : 20;
    }

    private AlarmListAdapter adapter;

    private ClockController clockManager;

    @Override
    protected void preLoadData(Bundle savedInstanceState) {
        super.preLoadData(savedInstanceState);
        // 监听 property center 的更新
        PropertyCenter.getInstance().addPropertyChangeListener(this);
        // Created here, ahead of postInitUI and onClick, which both use it without a null check.
        this.clockManager = new ClockController();
    }

    @Override
    protected void preInitUI() {
        super.preInitUI();
        setupActionBar();
    }

    private void setupActionBar() {

        ActionBar toolbar = getSupportActionBar();
        // MATCH_PARENT in both directions with centered gravity, so the custom bar spans the whole
        // action bar.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar_with_image, null);
        TextView tv_title = (TextView) customView.findViewById(R.id.actionbar_title);
        // Tapping the title applies the debug button visibility again (see onClick).
        tv_title.setOnClickListener(this);
        tv_title.setText(R.string.clock_remind);

        // 左侧的箭头,点击执行finish()
        ImageButton imgBtnLeft = (ImageButton) customView.findViewById(R.id.actionbar_left);
        imgBtnLeft.setImageResource(R.drawable.public_ic_back);
        imgBtnLeft.setOnClickListener(this);

        // 右侧的添加按钮
        ImageButton imgButtonRight = (ImageButton) customView.findViewById(R.id.actionbar_right);
        imgButtonRight.setImageResource(R.drawable.serviceview_ic_add);
        imgButtonRight.setOnClickListener(this);

        // 自定义Actionbar.
        toolbar.setCustomView(customView, params);
        // Setting only DISPLAY_SHOW_CUSTOM clears the other display flags, so the default title
        // and home icon are hidden.
        toolbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        toolbar.setDisplayShowCustomEnabled(true);
        if (toolbar.getCustomView() != null) {
            if (toolbar.getCustomView().getParent() != null) {
                // The cast assumes the custom view's direct parent is a support Toolbar. Zeroing
                // its absolute insets removes the start gap so the back arrow reaches the edge.
                Toolbar p = (Toolbar) toolbar.getCustomView().getParent();
                p.setContentInsetsAbsolute(0, 0);
            }
        }
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The layout must be set before the findViewById calls below and in updateDebugButtons.
        setContentView(R.layout.activity_alarm_main);
        listView = (ListView) findViewById(R.id.lv_alarm);
        updateDebugButtons();
    }

    @Override
    protected void postInitUI() {
        super.postInitUI();

        adapter = new AlarmListAdapter(this);
        // The adapter reads the same ClockDao the controller holds as its model, so list rows and
        // controller data stay one source.
        adapter.setDao((ClockDao) clockManager.getModel());
        clockManager.addObserver(adapter);
        adapter.setCallback(clockManager);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 保存选中的闹钟，然后打开编辑界面
                Logger.e("health_clock", "default click");
                // The row position is used directly as an index into read(), so the adapter's rows
                // must keep the same order. This path saves the Clock as well as the controller,
                // unlike the add button, which saves only the controller.
                TemporaryData.save(Clock.class.getName(), ((ClockDao) clockManager.getModel()).read().get(position));
                TemporaryData.save(ClockController.class.getName(), clockManager);
                AlarmEditActivity.start(AlarmListActivity.this);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Clock clock = ((ClockDao) clockManager.getModel()).read().get(position);
                // 删除闹钟
                showDeleteDialog(clock);
                // Returning true consumes the long press so the normal item click does not also
                // fire.
                return true;
            }
        });

        // 检查是否应该初始化一个闹钟
        clockManager.checkDefaultConfig();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so property events stop reaching the activity while it tears down.
        PropertyCenter.getInstance().removePropertyChangeListener(this);
        if (clockManager != null) {
            if (adapter != null) {
                // The adapter is detached before resetModel; the null checks cover a destroy that
                // happens before postInitUI has run.
                clockManager.deleteObserver(adapter);
                adapter = null;
            }
            clockManager.resetModel();
            clockManager = null;
        }
        super.onDestroy();
    }


    /**
     * 此方法，只用于调试.
     */
    private void updateDebugButtons() {
        // Each debug button is visible only when AppConfig.DEBUG is set.
        findViewById(R.id.button1).setVisibility(AppConfig.DEBUG ? View.VISIBLE : View.GONE);
        findViewById(R.id.button2).setVisibility(AppConfig.DEBUG ? View.VISIBLE : View.GONE);
        findViewById(R.id.button3).setVisibility(AppConfig.DEBUG ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.actionbar_right:
                // Example: a release build with 20 clocks gives 20 < 20, which is false, so the
                // error dialog shows instead of the editor.
                if (clockManager.getClockCount() < MAX_CLOCK_COUNT) {

                    // 跳转到设置闹钟界面.
                    TemporaryData.save(ClockController.class.getName(), clockManager);
                    AlarmEditActivity.start(this);
                } else {
                    // 超过了最大的闹钟个数，只能删除之后在添加
                    ErrorDialogHelper.showErrorDialog(this, 14, 14102, true);
                }
                break;
            case R.id.actionbar_title:
                updateDebugButtons();
                break;

            default:
                break;
        }

    }

    /**
     * 删除闹钟时执行
     */
    public void showDeleteDialog(final Clock clock) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AlarmListActivity.this);
        builder.setCancelable(true);
        builder.setMessage(R.string.is_delete_alarm);
        builder.setPositiveButton(R.string.action_delete, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deletes only when the user confirms; the adapter is not notified here.
                clockManager.deleteClock(clock);
            }
        });
        // A null listener on the negative button just dismisses the dialog.
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.create().show();
    }

    /**
     * 删除闹钟测试1
     */
    public void onButton1(View view) {
        clockManager.logDeleteResult();
        // Forces the list to redraw after the controller logs its delete result.
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置闹钟测试2
     */
    public void onButton2(View view) {
        // 一键激活闹钟
        ClockController.launchClockService(getBaseContext(), "action_launch_alarm");
    }

    /**
     * 测试3,查看当前的状态
     */
    public void onButton3(View view) {
        Logger.e("health_clock", "current store id:" + ClockUtils.getClockVersion());
        // The value from getClockVersion is used as the id to look up a clock. The log prints -1
        // when no clock matches.
        Clock currentClock = clockManager.getClock(ClockUtils.getClockVersion());
        Logger.e("health_clock", "current clock:" + (currentClock == null ? "-1" : currentClock.toString()));
    }

    /**
     * 监听更新，闹钟变化时执行.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Only property_clock events refresh the list; the adapter check covers events that arrive
        // before postInitUI creates it.
        if (event.getPropertyName().equals("property_clock")) {
            Logger.e("health_clock", "AlarmListAdapter闹钟启动后重新设置闹钟，刷新列表");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
