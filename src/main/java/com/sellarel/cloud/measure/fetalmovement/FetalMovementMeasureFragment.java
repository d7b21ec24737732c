/*
 * Runs one fetal-movement counting session. Each tap on the record button, or each media-button
 * broadcast, raises the raw click count. Outside debug builds, a tap becomes an effective movement
 * only if at least five minutes have passed since the last effective one. Effective movements are
 * stored as second timestamps, plotted on a live chart, and written to the record through the
 * controller straight away. A one-second timer shows the time elapsed since the record began, and
 * the static measuring flag on CloudApplication keeps that timer running. Completing after 15
 * minutes swaps in the result fragment; completing earlier offers to discard, and onDestroy saves
 * or deletes whatever is left.
 */
package com.sellarel.cloud.measure.fetalmovement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.RefuseMeausreFetalDialogActivity;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementRecordController;
import com.sellarel.cloud.measure.fetalmovement.controller.FetalMovementResultController;
import com.sellarel.cloud.measure.fetalmovement.widget.FetalMovementDynamicChart;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalMovement;

import java.util.ArrayList;

public class FetalMovementMeasureFragment extends MeasureBase implements View.OnClickListener {

    private View rootView;

    private TextView effectiveCountText;
    private TextView clickCountText;
    private TextView timeText;
    private TextView measureCompleteView;
    private TextView recordView;
    private FetalMovementDynamicChart movementChart;

    private FetalMovementRecordController movementController;
    private FrameLayout scaleContainer;
    private Vibrator vibrator;
    private TextView heartHintView;
    /**
     * 媒体按键广播
     */
    private MediaButtonReceiver mediaButtonReceiver;

    private FetalMovement fetalMovement;
    /**
     * 点击次数
     */
    private int clickCount = 0;

    /**
     * 点击序列
     */
    private ArrayList<Integer> clickTimestamps = new ArrayList<Integer>();
    /**
     * Millisecond copy of each effective tap, kept in the same order and at the same length as
     * clickTimestamps. Only this list feeds the chart, and it is saved as a long array in
     * onSaveInstanceState.
     */
    private ArrayList<Long> clickTimeMillis = new ArrayList<Long>();

    /**
     * 最近一次有效的点击
     */
    private long lastClickTime = 0;

    private MeasureActivity measureActivity;
    /**
     * Set by onMeasureReset. While true, handleTap ignores input and onDestroy skips its save.
     * onStart clears it again.
     */
    private boolean discarded = false;

    /**
     * Read once when the fragment is constructed, before onAttach, so every male/female check in
     * this fragment uses this same account.
     */
    private Account account = AccountProxy.getInstance().getCurrentAccount();

    /**
     * Elapsed time after which each timer tick scrolls the chart forward: 10 seconds in debug
     * builds, 2400 seconds (40 minutes) otherwise.
     */
    private static final long refreshThresholdMillis = AppConfig.DEBUG ? 10 * 1000 : 2400 * 1000;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MeasureActivity; any other host fails this cast with a
        // ClassCastException.
        measureActivity = (MeasureActivity) activity;
        movementController = new FetalMovementRecordController();
        // Male accounts get the refusal screen and the host is finished. onCreateView repeats the
        // same check, so no session, timer or receiver is started for them.
        if (!isFemaleAccount()) {
            RefuseMeausreFetalDialogActivity.start(getActivity(), RefuseMeausreFetalDialogActivity.MALE_FM_TYPE);
            getActivity().finish();
        }
    }

    @Override
    protected void refreshData() {
        // Builds a custom action bar whose title is the measuring account's display name and whose
        // left button is a cancel icon; both clicks go to onClick.
        ActionBar actionBar = measureActivity.getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);

        ImageButton leftBt;
        TextView textView;
        View actionBarLayout = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        textView = (TextView) actionBarLayout.findViewById(R.id.actionbar_title);
        if (measureActivity != null && measureActivity.getAccount() != null) {
            textView.setText(measureActivity.getAccount().getDisplayName());
        }

        // 设置左picture
        leftBt = (ImageButton) actionBarLayout.findViewById(R.id.actionbar_left);
        leftBt.setImageResource(R.drawable.personalinformationview_ic_cancel);
        leftBt.setOnClickListener(this);

        textView.setOnClickListener(this);
        actionBar.setCustomView(actionBarLayout, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setDisplayHomeAsUpEnabled(true);

        // Zeroes the Toolbar's content insets so the custom view spans the full width; this cast
        // assumes the parent of the custom view is a Toolbar.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fetal_move_measure, container, false);
        // Called before the view lookups; it touches only the action bar, not rootView's children.
        refreshData();

        effectiveCountText = (TextView) rootView.findViewById(R.id.fetal_effective_text);
        clickCountText = (TextView) rootView.findViewById(R.id.fetal_clik_text);
        timeText = (TextView) rootView.findViewById(R.id.fetal_time);
        measureCompleteView = (TextView) rootView.findViewById(R.id.tv_measure_complete);
        recordView = (TextView) rootView.findViewById(R.id.tv_record_fetal_movement);
        scaleContainer = (FrameLayout) rootView.findViewById(R.id.fl_fetal_scale);
        heartHintView = (TextView) rootView.findViewById(R.id.tv_fetal_heart_hint);
        if (isFemaleAccount()) {
            // Restore must come first. initChart then replots the restored points, and
            // startMeasure keeps the restored record instead of creating a new one.
            restoreState(savedInstanceState);
            startMeasure();
            registerMediaButtonReceiver();
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Restores only when the record key is present. onSaveInstanceState always writes all five
        // keys together, so the long array read below is expected to exist whenever the record
        // does.
        if (savedInstanceState != null && savedInstanceState.containsKey("fm_mesure_obj")) {
            // 恢复点击数据
            fetalMovement = (FetalMovement) savedInstanceState.get("fm_mesure_obj");
            clickCount = savedInstanceState.getInt("fm_measure_click_num");
            lastClickTime = savedInstanceState.getLong("fm_measure_pro_click_time");
            clickTimestamps = savedInstanceState.getIntegerArrayList("fm_measure_data_list");

            long tmp[] = savedInstanceState.getLongArray("fm_measure_tmp_arr");
            for (int i = 0; i < tmp.length; i++) {
                clickTimeMillis.add(tmp[i]);
            }
            // The displayed counts are reset to the restored values; the effective count is the
            // length of the timestamp list, not a separate field.
            clickCountText.setText(clickCount + "");
            effectiveCountText.setText(clickTimestamps.size() + "");
        }
    }

    private void registerMediaButtonReceiver() {

        // 接收并注册按键广播
        IntentFilter mediaButtonFilter = new IntentFilter();
        mediaButtonFilter.addAction(Intent.ACTION_MEDIA_BUTTON);
        mediaButtonReceiver = new MediaButtonReceiver();
        // Registered on the host activity, so onDestroy must unregister through getActivity() on
        // that same activity.
        getActivity().registerReceiver(mediaButtonReceiver, mediaButtonFilter);

    }

    private void startMeasure() {
        vibrator = (Vibrator) getActivity().getSystemService(Activity.VIBRATOR_SERVICE);
        measureCompleteView.setOnClickListener(this);
        recordView.setOnClickListener(this);
        initChart();

        // A new record starting now is created only when none was restored, so elapsed time keeps
        // running across recreation instead of restarting at zero.
        if (fetalMovement == null) {
            fetalMovement = movementController.createRecord(System.currentTimeMillis());
        }
        // The first tick comes one second later; timerRunnable keeps rescheduling itself while the
        // measuring flag stays true.
        handler.postDelayed(timerRunnable, 1000);
        CloudApplication.isFetalMovementMeasuring  = true;

    }

    private void initChart() {
        movementChart = new FetalMovementDynamicChart(getActivity());
        scaleContainer.addView(movementChart.getView());
        if (clickTimeMillis.size() > 0) {
            for (int i = 0; i < clickTimeMillis.size(); i++) {
                movementChart.addPoint(clickTimeMillis.get(i).longValue());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        discarded = false;
        ActivityStatsHelper.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The record, both timestamp lists, the click count and the last effective click time are
        // saved as one set; restoreState relies on all of them being present.
        outState.putSerializable("fm_mesure_obj", fetalMovement);
        outState.putIntegerArrayList("fm_measure_data_list", clickTimestamps);
        outState.putInt("fm_measure_click_num", clickCount);
        outState.putLong("fm_measure_pro_click_time", lastClickTime);

        long tmp[] = new long[clickTimeMillis.size()];
        for (int i = 0; i < clickTimeMillis.size(); i++) {
            tmp[i] = clickTimeMillis.get(i);
        }
        outState.putLongArray("fm_measure_tmp_arr", tmp);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // 取消媒体按键广播
        if (mediaButtonReceiver != null) {
            getActivity().unregisterReceiver(mediaButtonReceiver);
        }

        // Unless the session was discarded, release-build sessions shorter than 15 minutes are
        // deleted through onMeasureReset; longer ones, and all debug sessions, get a final append
        // with flag false. For example, a session begun 10 minutes ago is deleted, and one begun
        // 20 minutes ago is saved.
        if (!discarded) {
            Logger.info("espresso", "onDestory时选择保存数据");
            if (fetalMovement == null) {
                Logger.error("espresso", "立刻检查此处代码!");

            } else {
                if (!AppConfig.DEBUG && System.currentTimeMillis() - fetalMovement.getRecordBeginTime() < 15 * 60 * 1000) {
                    onMeasureReset();
                } else {
                    fetalMovement = movementController.appendRecord(fetalMovement, System.currentTimeMillis(), clickCount, clickTimestamps, false);
                }
            }
        }
        // Clearing the flag makes the next timerRunnable tick stop rescheduling itself.
        CloudApplication.isFetalMovementMeasuring = false;

        super.onDestroy();
    }

    @Override
    public void onStop() {
        ActivityStatsHelper.stop();
        super.onStop();
    }

    @Override
    public void onMeasureReset() {
        Logger.info("espresso", ">>>#用户舍弃本次胎动数据");
        // Marking the session discarded first makes later taps no-ops and stops onDestroy from
        // saving the deleted record again.
        discarded = true;
        if (fetalMovement == null) {
            Logger.info("espresso", "删除失败");
        } else {
            movementController.deleteRecord(fetalMovement);
            CloudApplication.isFetalMovementMeasuring =false;
        }
    }

    @Override
    public void handleMeasureMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                // 停止测量
                onMeasureStart();
                break;
            case R.id.actionbar_title:
                // In debug builds, tapping the title logs the current account out.
                if (AppConfig.DEBUG) {
                    AccountProxy.getInstance().logout(getActivity(), true);
                }
                break;
            case R.id.tv_measure_complete:
                long currentTimeMillis = System.currentTimeMillis();
                if (AppConfig.DEBUG) {
                    finishMeasure();
                    break;
                }

                // fetalMovement is non-null here because startMeasure created or restored it. For
                // example, 14 minutes elapsed shows the discard dialog, while 16 minutes goes
                // straight to finishMeasure.
                if (currentTimeMillis - fetalMovement.getRecordBeginTime() < 15 * 60 * 1000) {
                    showDiscardDialog();
                    break;
                }

                finishMeasure();

                break;
            case R.id.tv_record_fetal_movement:
                handleTap();
                break;
            default:
                break;

        }

    }

    private void handleTap() {
        if (!discarded) {
            // Pattern in milliseconds: wait 10, vibrate 10, wait 100, vibrate 500; -1 plays it
            // once without repeating.
            vibrator.vibrate(new long[] {10, 10, 100, 500}, -1);
            clickCount++;
            clickCountText.setText(clickCount + "");

            if (AppConfig.DEBUG) {
            } else {

                // 5分钟内的重复点击只计点击次数
                if (System.currentTimeMillis() - lastClickTime < 300 * 1000) {
                    // The tap counts only toward clickCount and shows the hint for three seconds;
                    // removing the pending message first restarts that three-second window. For
                    // example, after an effective tap at 10:00, taps at 10:02 and 10:04 only raise
                    // the click count, and a tap at 10:05:01 is effective again.
                    heartHintView.setVisibility(View.VISIBLE);
                    handler.removeMessages(MSG_RESTORE_FETAL_HEART);
                    handler.sendEmptyMessageDelayed(MSG_RESTORE_FETAL_HEART, 3 * 1000);
                    return;
                }

            }

            long recordPoint = System.currentTimeMillis();
            // Stored as whole seconds since the epoch in an int; clickTimeMillis keeps the full
            // millisecond value for the chart.
            clickTimestamps.add((int) (recordPoint / 1000));
            clickTimeMillis.add(recordPoint);
            movementChart.addPoint(recordPoint);

            // 记录最后一次有效数据的时间
            lastClickTime = System.currentTimeMillis();

            // 有效的胎动次数
            effectiveCountText.setText(clickTimestamps.size() + "");
            // Each effective tap is persisted right away with flag true, and the record returned
            // by the controller replaces the field.
            fetalMovement = movementController.appendRecord(fetalMovement, System.currentTimeMillis(), clickCount, clickTimestamps, true);
            Logger.info("espresso", ">>>#data:" + clickTimestamps);
        }

    }

    final static int MSG_RESTORE_FETAL_HEART = 0x1001;
    /**
     * Created with no looper argument, so it runs on the thread that constructed the fragment. It
     * hides the hint and also carries timerRunnable.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RESTORE_FETAL_HEART:
                    heartHintView.setVisibility(View.INVISIBLE);
                    break;
            }
        }

    };

    private void finishMeasure() {
        // A final append is made before the handoff. The result fragment receives the record as a
        // Serializable argument keyed by FetalMovement's class name.
        fetalMovement = movementController.appendRecord(fetalMovement, System.currentTimeMillis(), clickCount, clickTimestamps, true);
        FetalMovementResultController resultController = new FetalMovementResultController();
        Fragment fetalMovemetnResultFragment = resultController.getFragment(0x1004, false);

        Bundle args = new Bundle();
        args.putSerializable(FetalMovement.class.getName(), fetalMovement);
        fetalMovemetnResultFragment.setArguments(args);

        // 切换界面
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Removes this fragment and adds the result in one transaction without the back stack;
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved.
        // Removal destroys this fragment, so onDestroy then runs its save branch.
        fragmentTransaction.remove(FetalMovementMeasureFragment.this);
        fragmentTransaction.add(R.id.measure_container, fetalMovemetnResultFragment);
        fragmentTransaction.disallowAddToBackStack();
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showDiscardDialog() {
        // "继续" only closes the dialog and the session goes on; "完成" deletes the record and
        // finishes the host activity.
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("记录时间小于15分钟，无法计算平均胎动，点击完成将不保存本次记录")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }

                })

                .setNegativeButton("完成", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onMeasureReset();
                        measureActivity.finish();
                        dialog.dismiss();
                    }

                }).show();
    }

    private boolean isFemaleAccount() {
        return !account.isMale();
    }

    /**
     * Every media-button broadcast counts as one tap. Registered in registerMediaButtonReceiver,
     * unregistered in onDestroy.
     */
    private class MediaButtonReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast is treated as a tap, with no check of the key or its action, so a
            // single button press that sends more than one broadcast counts more than once.
            handleTap();
        }
    }

    @Override
    public void onMeasureStart() {
        // The host asks the user to confirm; only onStopConfirmed deletes the session.
        measureActivity.requestStop(new MeasureActivity.StopCallback() {

            @Override
            public void onStopConfirmed() {
                onMeasureReset();
            }

        });
    }

    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Integer division gives whole seconds since the record began; for example, 125,000 ms
            // becomes 125 seconds for the display formatter.
            long second = (now - fetalMovement.getRecordBeginTime()) / 1000;// 转化成秒
            if (now - fetalMovement.getRecordBeginTime() > refreshThresholdMillis) {
                if (movementChart != null) {
                    movementChart.scrollForward();
                }
            }
            String text = FetalMovementModule.getDisplayTextFromSecond((int) second);
            timeText.setText(text);
            // Rescheduling stops once onDestroy or onMeasureReset clears the flag.
            if (CloudApplication.isFetalMovementMeasuring) {
                handler.postDelayed(this, 1000);
            }
        }
    };
}
