/*
 * Drives the connecting screen for a base-body-temperature thermometer. MeasureActivity hands it
 * Message objects through handleMeasureMessage, and it answers by showing a device-picker dialog,
 * an error dialog with retry, a connecting animation, or by calling startMeasure. Three
 * java.util.Timer tasks post frame numbers to the fragment's handler, which swaps the connection
 * image for frames 0 to 2. The paused flag and connectState together decide whether an error may
 * be shown. On each view creation onActivityCreated picks a path from connectState, and onStart
 * replays the activity's pending message.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.Constants;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.base.util.AnimationHelper;
import com.sellarel.cloud.comp.detect.adapter.ShowDeviceAdapter;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;
import com.sellarel.widget.ConfirmDialog;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentTemperatureConnect extends MeasureBase implements View.OnClickListener {

    private static final String TAG = FragmentTemperatureConnect.class.getSimpleName();

    // ====动画部分
    private int animFrame = 0;
    /**
     * Starting values 3 and 5 are restored, together with animFrame 0, by the retry button in
     * createErrorDialog; the blink task sets blinkFrame to -1 after its first post.
     */
    private int blinkFrame = 3;
    private int pulseFrame = 5;
    /**
     * Each timer pairs with the task of the same prefix; stopTimers cancels and nulls every timer
     * and task, and the start methods rebuild whichever is null.
     */
    private Timer animationTimer, blinkTimer, pulseTimer;
    private TimerTask animationTask, blinkTask, pulseTask;
    // ====设备部分
    private Dialog deviceDialog = null;
    /**
     * Holds the last connect-error or unsupported-device dialog and is kept after dismissal;
     * showConnectError nulls it so that a fresh one is built.
     */
    private Dialog errorDialog;
    private ListView deviceListView = null;
    /**
     * Snapshot of measureActivity.getDeviceNames(), taken again on each 256 or 257 message.
     */
    private String[] deviceNames = null;
    private View rootView;
    private MeasureActivity measureActivity;
    private LayoutInflater layoutInflater;
    private View dialogView;
    private ShowDeviceAdapter deviceAdapter;
    // ====控件部分
    private TextView versionText;
    private TextView statusText;
    private ImageView connectFlagView;
    private ImageView animView;
    // ===控制部分
    private boolean paused = false;

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MeasureActivity; every later call reaches the
        // activity through this field.
        measureActivity = (MeasureActivity) activity;
    }

    @Override
    public void onStart() {
        // Each start replays the activity's pending message, so the screen reflects the latest
        // connection event (none before the first one).
        AnimationHelper.playAnimation(animView, R.drawable.guideview_pic_base_body_temperature_connecting);
        // Paired with ActivityStatsHelper.stop in onStop.
        ActivityStatsHelper.start();
        handleMeasureMessage(measureActivity.getPendingMessage());
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds the views that the handler, the status text and onStart write to; the version
        // label comes from Constants.V_BLOOD_BBT.
        rootView = inflater.inflate(R.layout.fragment_base_body_temperature_connect, container, false);
        connectFlagView = (ImageView) rootView.findViewById(R.id.audio_connect_flag_iv);
        animView = (ImageView) rootView.findViewById(R.id.iv_anim);
        versionText = (TextView) rootView.findViewById(R.id.constans_version);
        versionText.setText(Constants.V_BLOOD_BBT);
        rootView.findViewById(R.id.tv_user_guide).setOnClickListener(this);
        statusText = (TextView) rootView.findViewById(R.id.connect_status);
        return rootView;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A dialog kept from the previous view would still be on screen, so it is dismissed before
        // handleComeBack picks a path from connectState.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        handleComeBack();
    }

    // 根据当前连接状态启动动画或处理错误状态
    private void handleComeBack() {
        // State 0 only starts the blink and pulse timers and clears paused. States -1, 4 and 5
        // replay the pending message, restart both timers and clear paused. Every other state
        // clears paused and goes through dispatchStatus.
        if (measureActivity.connectState == 0) {
            paused = false;
            startBlinkTimer();
            startPulseTimer();
        } else if (measureActivity.connectState != -1 && measureActivity.connectState != 4
                && measureActivity.connectState != 5) {
            paused = false;
            dispatchStatus();
        } else {
            handleMeasureMessage(measureActivity.getPendingMessage());
            startBlinkTimer();
            startPulseTimer();
            paused = false;
        }
    }

    private void startBlinkTimer() {
        // A null timer or task is rebuilt. stopTimers nulls both, so after a stop the next start
        // builds a fresh pair, since a java.util.TimerTask can be scheduled only once.
        blinkTimer = blinkTimer == null ? new Timer() : blinkTimer;
        blinkTask = blinkTask == null ? new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer thread, so it only posts blinkFrame and leaves the
                // view work to the handler's thread.
                Message meg = new Message();
                meg.what = blinkFrame;
                handler.sendMessage(meg);
                // Trace: the first run posts 3 and sets blinkFrame to -1, and later runs post -1;
                // the handler acts only on 0, 1 and 2.
                if (blinkFrame == 3) {
                    blinkFrame = -1;
                }
            }
        } : blinkTask;
        // 开启闪烁动画
        blinkTimer.schedule(blinkTask, 100, 1600);
    }

    // 切换动画
    private void startPulseTimer() {
        pulseTimer = pulseTimer == null ? new Timer() : pulseTimer;
        pulseTask = pulseTask == null ? new TimerTask() {
            public void run() {
                Message meg = new Message();
                meg.what = pulseFrame;
                handler.sendMessage(meg);
            }
        } : pulseTask;
        // First post after 1600 ms, then every 800 ms; the task posts pulseFrame unchanged, 5 from
        // its initial and retry value.
        pulseTimer.schedule(pulseTask, 1600, 800);
    }

    /**
     * Null checks let this run when some or none of the timers are started; the nulled fields make
     * the next start build new objects.
     */
    private void stopTimers() {
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
        if (animationTask != null) {
            animationTask.cancel();
            animationTask = null;
        }
        if (blinkTimer != null) {
            blinkTimer.cancel();
            blinkTimer = null;
        }
        if (blinkTask != null) {
            blinkTask.cancel();
            blinkTask = null;
        }
        if (pulseTimer != null) {
            pulseTimer.cancel();
            pulseTimer = null;
        }
        if (pulseTask != null) {
            pulseTask.cancel();
            pulseTask = null;
        }
    }

    @Override
    protected void refreshData() {
        // 设置自定义标题栏位以及添加点击监听
        ActionBar actionBar = measureActivity.getSupportActionBar();
        // The custom title view fills the action bar and is centred.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.custom_actionbar_with_image,
                null);
        // ===标题栏
        LinearLayout leftTitle = (LinearLayout) view
                .findViewById(R.id.ll_action_title);
        TextView date = (TextView) view.findViewById(R.id.actionbar_title);
        date.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
        // The title shows the contact's display name only when a contact person is set; otherwise
        // the layout's own text stays.
        if (measureActivity.getMeasureProxy().getContactPerson() != null) {
            date.setText(measureActivity.getMeasureProxy().getContactPerson().getDisplayName());
        }
        ImageView isSwtich = (ImageView) view.findViewById(R.id.actionbar_iv);
        // 是否自己进入的并切用户能否为此账号的(从联系人入口进来的)
        if (measureActivity.getMeasureProxy().getValue("key_is_self_enter", true) && measureActivity.getMeasureProxy().getValue("key_allow_gegua_not_from_contact", true)) {
            isSwtich.setImageResource(R.drawable.guideview_ic_cutoveruser);
            leftTitle.setOnClickListener(this);
        }
        // Left ends the measurement through onMeasureStart; right switches to manual input (see
        // onClick).
        ImageButton left = (ImageButton) view.findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.personalinformationview_ic_cancel);
        left.setOnClickListener(this);
        ImageButton right = (ImageButton) view.findViewById(R.id.actionbar_right);
        right.setImageResource(R.drawable.actionbar_icon_add);
        right.setOnClickListener(this);
        // DISPLAY_SHOW_CUSTOM replaces the standard title with this view.
        actionBar.setCustomView(view, layoutParams);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public void onStop() {
        ActivityStatsHelper.stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Setting paused first keeps error messages that arrive during teardown from opening
        // dialogs, and stopping the timers ends posts to views that are going away.
        paused = true;
        stopTimers();
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment; the timer threads reach views only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Frames 0 to 2 pick one of three connection images; any other value, such as
            // blinkFrame 3 or -1 and pulseFrame 5, changes nothing.
            switch (msg.what) {
                // 动画部分
                case 0:
                    connectFlagView.setImageResource(R.drawable.guideview_connection_01);
                    break;
                case 1:
                    connectFlagView.setImageResource(R.drawable.guideview_connection_02);
                    break;
                case 2:
                    connectFlagView.setImageResource(R.drawable.guideview_connection_03);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Built only while no dialog is kept; showConnectError drops the old one first. Retry resets
     * the frame counters and paused, and calls resetMeasure. It replays the pending message only
     * while attached, then restarts blink and pulse. Cancel exits the measurement.
     */
    private void createErrorDialog(String title, String msg) {
        if (errorDialog == null) {
            ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {
                public void onCancel() {
                    errorDialog.dismiss();
                    measureActivity.finish();
                }

                public void onConfirm() {
                    errorDialog.dismiss();
                    // The picker is dropped without being dismissed, so the next 256 message
                    // builds a new one.
                    deviceDialog = null;
                    animFrame = 0;
                    blinkFrame = 3;
                    pulseFrame = 5;
                    paused = false;
                    measureActivity.resetMeasureState();
                    if (getActivity() != null) {
                        handleMeasureMessage(measureActivity.getPendingMessage());
                    }
                    startBlinkTimer();
                    startPulseTimer();
                }
            };
            errorDialog = new ConfirmDialog(measureActivity, 1,  //
                    listener, //
                    title,//
                    msg,// 
                    getString(R.string.reconnect), //
                    getString(R.string.action_exitmeasure)) //
                    .create();
        }
    }

    /**
     * Sets paused and stops the timers before showing anything. Nothing is shown once the activity
     * is finishing. An existing errorDialog, including one built by showUnsupportedDevice, is
     * dismissed and replaced by one with the new title and message.
     */
    private void showConnectError(String title, String msg) {
        paused = true;
        stopTimers();
        if (!measureActivity.isFinishing()) {
            if (errorDialog != null) {
                errorDialog.dismiss();
                errorDialog = null;
            }
            createErrorDialog(title, msg);
            errorDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel button ends the measurement.
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            // Reachable only when refreshData attached this listener to the title.
            case R.id.ll_action_title:
                measureActivity.switchUser();
                break;
            // Switches to manual entry: sets the measure type to "input", stores two flags through
            // the measure proxy, then opens the input screen.
            case R.id.actionbar_right:
                measureActivity.setMeasureType("input");
                measureActivity.getMeasureProxy().putValue("bbt_is_show_section_selector", true);
                measureActivity.getMeasureProxy().putValue("need_to_record", true);
                measureActivity.showInput((Bundle) null);
                break;
            case R.id.tv_user_guide:
                measureActivity.getMeasureProxy().openPictureGuide(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMeasureMessage(Message msg) {
        // A null message, such as when no message is pending yet on the first onStart, is ignored.
        if (msg == null) {
            return;
        }
        // 256 builds or refreshes the device picker, 257 refreshes it, 258 closes it; 512
        // dispatches on arg1; 513 shows the open-device prompt; 514 carries the device's screen
        // state.
        switch (msg.what) {
            case 256:
                showDeviceList();
                break;
            case 257:
                refreshDeviceList();
                break;
            case 258:
                dismissDeviceDialog();
                break;
            case 512:
                // Unlisted arg1 codes do nothing; 1012 goes straight to measuring, while 1015 does
                // so only when connectState is at least 2.
                switch (msg.arg1) {
                    case 1006:
                        showNotFoundError();
                        break;
                    case 1011:
                        showOpenDevicePrompt();
                        break;
                    case 1012:
                        restartConnection();
                        break;
                    case 1013:
                        showConnectionFailure();
                        break;
                    case 1014:
                        showDisconnectError();
                        break;
                    case 1015:
                        openMeasureScreen();
                        break;
                    default:
                        break;
                }
                break;
            case 513:
                showOpenDevicePrompt();
                break;
            case 514: {
                Logger.e(TAG, "msg->arg1:" + msg.arg1 + " arg2:" + msg.arg2 + " obj:" + msg.obj);
                // An arg1 of -1 skips the screen check entirely.
                if (msg.arg1 != -1) {
                    // The shift drops the low four bits, so arg2 from 0 to 15 gives 0 and shows
                    // the not-measuring dialog; arg2 18 gives 1, and a negative arg2 such as -1
                    // gives -1, both going to startMeasure.
                    switch (msg.arg2 >> 4) {
                        // 判断如果是停留在界面0
                        case 0:
                            showNotMeasuringDialog();
                            break;
                        default:
                            measureActivity.startMeasure((Bundle) null);
                            break;
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    private void showNotMeasuringDialog() {
        // Built fresh on each call; its one button stops the timers and finishes the activity. An
        // AlertDialog is cancelable by default, so back closes it without finishing.
        View dailog = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bbt_not_measuring_state, null);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(dailog).create();
        dailog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimers();
                dialog.dismiss();
                measureActivity.finish();
            }
        });
        dialog.show();
    }

    private void openMeasureScreen() {
        // Below 2 the message is dropped and the screen stays as it is.
        if (measureActivity.connectState >= 2) {
            measureActivity.startMeasure((Bundle) null);
        }
    }

    private void dismissDeviceDialog() {
        // The null check makes repeated 258 messages do nothing; nulling lets the next 256 build a
        // new picker.
        if (deviceDialog != null) {
            deviceDialog.dismiss();
            deviceDialog = null;
        }
    }

    private void refreshDeviceList() {
        // Relies on deviceAdapter and deviceListView already set by showDeviceList and
        // createDeviceDialog for an earlier 256 message.
        deviceNames = measureActivity.getDeviceNames().toArray(new String[0]);
        // The adapter's list is cleared and refilled, so names the activity no longer reports
        // disappear and duplicates stay as given.
        deviceAdapter.devices.clear();
        deviceAdapter.devices.addAll(Arrays.asList(deviceNames));
        deviceListView.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();
        deviceListView.invalidate();
        // This is also the step that first shows the picker, since createDeviceDialog only builds
        // it.
        if (deviceDialog != null && !deviceDialog.isShowing()) {
            deviceDialog.show();
        }
    }

    private void showDeviceList() {
        // A new dialog view and list view are inflated on every call; a new picker is built only
        // when none exists, otherwise refreshDeviceList runs.
        layoutInflater = (LayoutInflater) measureActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = layoutInflater.inflate(R.layout.dialog_list, null);
        deviceListView = (ListView) dialogView.findViewById(R.id.device_list);
        if (deviceDialog != null) {
            refreshDeviceList();
        } else {
            deviceNames = measureActivity.getDeviceNames().toArray(new String[0]);
            deviceDialog = createDeviceDialog(deviceNames);
        }
    }

    @Override
    public void onMeasureStart() {
        measureActivity.finish();
    }

    /**
     * 蓝牙连接失败
     */
    private void showConnectionFailure() {
        // Ignored while paused, so only the first error after a retry or a return opens a dialog.
        if (!paused) {
            showConnectError(getString(R.string.bluetooth_connection_failure), getString(R.string.bluetooth_connection_mistakes));
        }
    }

    private void showDisconnectError() {
        // Also ignored while connectState is 0 or 3.
        if (measureActivity.connectState != 0 && measureActivity.connectState != 3 && !paused) {
            showConnectError(getString(R.string.bluetooth_connection_error), getString(R.string.bluetooth_disconnect));
        }
    }

    private void showNotFoundError() {
        if (!paused) {
            showConnectError(getString(R.string.not_find_device), getString(R.string.bluetooth_no_fond_device));
        }
    }

    private void showUnsupportedDevice() {
        // Confirm dismisses the dialog and finishes the activity; cancel does nothing. Unlike
        // showConnectError, this neither sets paused nor stops the timers, and it assigns
        // errorDialog directly.
        ConfirmDialog.ConfirmDialogListener listener = new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                errorDialog.dismiss();
                measureActivity.finish();
            }
        };
        errorDialog = new ConfirmDialog(measureActivity, 0,  //
                listener, //
                getString(R.string.device_not_support),//
                getString(R.string.device_not_support_details), //
                getString(R.string.public_submit), //
                null)//
                .create();
        errorDialog.show();

    }

    private void dispatchStatus() {
        Logger.d("dev", "获取的状态------->" + measureActivity.connectState);
        // Reached from handleComeBack; connectState values not listed here, such as 1, leave the
        // screen as it is.
        switch (measureActivity.connectState) {
            case -1:
                showConnectionFailure();
                break;
            case 2:
                restartConnection();
                break;
            case 3:
                showOpenDevicePrompt();
                break;
            case 4:
                showDisconnectError();
                break;
            case 5:
                showNotFoundError();
                break;
            case 6:
                showUnsupportedDevice();
                break;
            default:
                break;
        }
    }

    /**
     * 提示打开设备并播放连接动画
     */
    @SuppressLint("NewApi")
    private void showOpenDevicePrompt() {
        // Stopping first ends blink and pulse and lets startAnimation build a new animation timer.
        stopTimers();
        startAnimation();
        statusText.setText(R.string.measure_connect_open_device_in);
    }

    private void restartConnection() {
        // Connected: the timers stop and the measure page reads the thermometer (showing this page
        // again would replay the same connected message, over and over).
        stopTimers();
        measureActivity.startMeasure((Bundle) null);
    }

    // 开始动画
    private void startAnimation() {
        // Same rebuild rule as the blink timer: a null timer or task is created anew.
        animationTimer = animationTimer == null ? new Timer() : animationTimer;
        animationTask = animationTask == null ? new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = animFrame;
                handler.sendMessage(message);
                // Trace: posts 0, 1, then 2, after which animFrame is set to -1 and incremented to
                // 0, so frames cycle 0, 1, 2 every 800 ms, starting at once.
                if (animFrame == 2) {
                    animFrame = -1;
                }
                animFrame += 1;
            }
        } : animationTask;
        animationTimer.schedule(animationTask, 0, 800);
    }


    /**
     * 创建设备选择的DeviceDialog
     */
    public Dialog createDeviceDialog(String[] devices) {

        // A new adapter for each dialog; refreshDeviceList reuses this one.
        deviceAdapter = new ShowDeviceAdapter(measureActivity);
        deviceAdapter.setDefaultName("mCloud-T");

        deviceAdapter.devices.addAll(Arrays.asList(devices));
        deviceListView.setAdapter(deviceAdapter);
        // 要调用这个方法，不然界面不显示设备
        deviceAdapter.notifyDataSetChanged();

        // The dialog is built here but not shown.
        AlertDialog dialog = new AlertDialog.Builder(measureActivity).setTitle(R.string.use_device_select).setView(dialogView).create();
        deviceAdapter.setDialog(dialog);
        dialog.setCanceledOnTouchOutside(true);
        // Back or a touch outside cancels the picker and finishes the activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                measureActivity.finish();
            }
        });
        return dialog;
    }
}
