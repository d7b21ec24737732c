/*
 * Drives the connection screen shown before an ear-temperature measurement. It reads the host
 * MeasureActivity's connectState code and switches between the not-inserted, inserted, connecting
 * and connected layouts, enabling the start button only once connected. The activity pushes device
 * events through handleMeasureMessage, which re-reads that shared code, while lastAudioState
 * remembers the previous code so a change can be detected. Three java.util.Timer tasks run on
 * timer threads and post what-codes to uiHandler, which swaps indicator images and plays the hand
 * and power-on animations on the handler's thread. Errors stop the timers and show one lazily
 * built confirm dialog that offers reconnect or exit, and every start rebuilds the activity's
 * custom action bar.
 */
package com.sellarel.cloud.measure.eartemperature;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.Constants;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.util.AnimationHelper;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.bridge.data.ResultStatus;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;
import com.sellarel.widget.ConfirmDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Must be attached to a MeasureActivity: onAttach casts the host, and nearly every method reads
 * its connectState, insertion flag or measure proxy.
 */
public class EarTemperatureConnectFragment extends MeasureBase implements View.OnClickListener {

    /**
     * Host activity cached in onAttach; it owns connectState, which this fragment reads but never
     * writes.
     */
    private MeasureActivity       measureActivity;

    /**
     * Each timer is created lazily by its start method and set to null by cancelTimers, so a later
     * start builds a fresh one.
     */
    private Timer                 flashTimer;
    private Timer                 handTimer;
    private Timer                 blinkTimer;

    /**
     * Tasks are kept beside their timers because a cancelled or already scheduled TimerTask cannot
     * be scheduled again; cancelTimers nulls both so the start methods recreate them.
     */
    private TimerTask             flashTask;
    private TimerTask             handTask;
    private TimerTask             blinkTask;

    private View                  rootView;
    private ImageView             handImage;
    private ImageView             connectFlagImage;                                                                            // 正在连接设备图片
    private TextView              tipText;                                                                                     // 提示
    private TextView              subText;                                                                                     // 提示
    private TextView              versionText;                                                                                 // 版本号
    private LinearLayout          insertOutLayout;                                                                             // 请插耳中布局
    private FrameLayout           insertInLayout;                                                                              // 已插耳中布局
    private LinearLayout          connectedLayout;                                                                             // 已经连接好的布局
    private FrameLayout           openDeviceLayout;                                                                            // 开机界面
    private LinearLayout          connectingLayout;                                                                            // 正在连接
    private Button                startButton;                                                                                 // 开始测量按钮

    private Dialog                reconnectDialog;                                                                             // 重连提示框

    /**
     * Index of the next indicator image sent by the indicator task; it cycles 0, 1, 2, matching
     * the three image cases in uiHandler.
     */
    private int                   handStep        = 0;                                                                         // 连接指示图片序号
    /**
     * What-code sent by the flash task: it starts at 3, which makes uiHandler play the hand
     * animation, and after the first send it becomes -1, which uiHandler ignores.
     */
    private int                   flashStep       = 3;                                                                         // 手动画消息
    /**
     * Code seen by the previous updateViewByAudioState call; starting at 2 means a first
     * insert-out code does not raise the disconnect dialog.
     */
    private int                   lastAudioState  = 2;                                                                         // 上一次接口状态
    /**
     * What-code of the blink task; 5 makes uiHandler replay the power-on animation.
     */
    private int                   blinkCode       = 5;                                                                         // 开机闪烁消息

    private static final String TAG = EarTemperatureConnectFragment.class.getSimpleName();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unchecked cast: attaching to any other activity type throws ClassCastException here.
        measureActivity = (MeasureActivity) activity;
    }

    /**
     * 根据状态展示页面
     */
    @SuppressLint("NewApi")
    private void updateViewByAudioState() {
        // Each case's log label names its code: 1 inserted, 2 removed, -1 connect error, 3
        // connecting, 4 connected; any other code, such as the initial 0, changes no view but is
        // still stored in lastAudioState.
        switch (measureActivity.connectState) {
            case 1:
                Logger
                    .e(TAG, ">>>#audio_state-->AUDIO_STATE_INSERT_IN");
                showInsertState(true);
                break;
            case 2:
                Logger
                    .e(TAG, ">>>#audio_state-->AUDIO_STATE_INSERT_OUT");
                // Only a change into code 2 raises the dialog; for example 4 then 2 shows it,
                // while 2 then 2 only refreshes the layouts.
                if (lastAudioState != measureActivity.connectState) {
                    showErrorDialog(getString(R.string.bluetooth_connection_failure),
                                    getString(R.string.sugar_bluetooth_disconnect));
                }
                showConnectedState(false);
                showInsertState(false);
                break;
            // Unlike code 2, an error shows the dialog every time, even when the previous code was
            // also -1.
            case -1:
                Logger
                    .e(TAG, ">>>#audio_state-->AUDIO_STATE_CONNECT_ERROR");
                showConnectedState(false);
                showErrorDialog(getString(R.string.bluetooth_connection_failure),
                                getString(R.string.sugar_bluetooth_disconnect));
                break;
            case 3:
                Logger
                    .e(TAG, ">>>#audio_state-->AUDIO_STATE_CONNECTING");
                tipText
                    .setText(R.string.measure_connect_open_device_in);
                // openDeviceLayout is made fully opaque only when the helper reports SDK level 13
                // or higher.
                if (CloudApplication
                    .isSdkAtLeast(13)) {
                    openDeviceLayout
                        .setAlpha(1);
                }
                // Timers are cancelled first: this stops the flash and blink animations, and
                // leaves handTask null so startIndicatorTimer schedules a fresh task instead of
                // one Timer.schedule would reject.
                cancelTimers();
                startIndicatorTimer();
                break;
            case 4:
                Logger
                    .e(TAG, ">>>#audio_state-->AUDIO_STATE_CONNECT_SUCCESS");
                // All animation timers stop once connected; here only a later code 3 starts a
                // timer again, and that one is the indicator timer alone.
                cancelTimers();
                showConnectedState(true);
                break;

        }
        // Stored after every code, including unhandled ones, so the code-2 check compares against
        // the code just before it.
        lastAudioState = measureActivity.connectState;
    }

    private void showInsertState(boolean isInserted) {

        // Not inserted: the prompt layout shows and both tip texts go INVISIBLE rather than GONE,
        // so they keep their space in the layout.
        if (!isInserted) {
            tipText
                .setText(R.string.measure_wait_insert_in);

            insertInLayout
                .setVisibility(View.GONE);
            insertOutLayout
                .setVisibility(View.VISIBLE);
            tipText
                .setVisibility(View.INVISIBLE);
            subText
                .setVisibility(View.INVISIBLE);
        } else {
            tipText
                .setText(R.string.measure_connect_open_device_et);

            insertOutLayout
                .setVisibility(View.GONE);
            insertInLayout
                .setVisibility(View.VISIBLE);
            tipText
                .setVisibility(View.VISIBLE);
            subText
                .setVisibility(View.VISIBLE);

            // The inserted branch plays the power-on animation once here, separately from the
            // repeats posted by the blink timer.
            playOpenAnimation(openDeviceLayout);
        }

    }

    private void showConnectedState(boolean isConnected) {
        // The button follows the connected layout; onClick also requires connectState 4, so an
        // enabled button alone does not start a measurement.
        if (isConnected) {
            connectedLayout
                .setVisibility(View.VISIBLE);
            connectingLayout
                .setVisibility(View.GONE);
            startButton
                .setEnabled(true);
        } else {
            connectedLayout
                .setVisibility(View.GONE);
            connectingLayout
                .setVisibility(View.VISIBLE);
            startButton
                .setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        // Stats start and stop are paired in onStart and onStop.
        ActivityStatsHelper
            .start();
        // Re-applies the insertion layouts from the activity's flag every time the fragment
        // starts, after onActivityCreated has handled the connection code.
        showInsertState(measureActivity
            .isInserted());
        // Rebuilds and reinstalls the custom action bar on each start.
        refreshData();
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater
            .inflate(R.layout.fragment_temperature_connect, container, false);
        insertOutLayout = (LinearLayout) rootView
            .findViewById(R.id.linearlayout_insert_out);
        insertInLayout = (FrameLayout) rootView
            .findViewById(R.id.framelayout_insert_in);
        handImage = (ImageView) rootView
            .findViewById(R.id.device_oximeter_hand);
        connectFlagImage = (ImageView) rootView
            .findViewById(R.id.audio_connect_flag_iv);

        tipText = (TextView) rootView
            .findViewById(R.id.audio_connect_textTV);
        subText = (TextView) rootView
            .findViewById(R.id.audio_connect_textUnderTV);
        versionText = (TextView) rootView
            .findViewById(R.id.constans_version);
        // The version label shows a value from Constants, not one read from the device.
        versionText
            .setText(Constants.V_BLOODEARTEMP);

        // The guide icons, the start button and the action-bar areas all share this fragment's
        // onClick.
        rootView
            .findViewById(R.id.iv_user_guide_picture)
            .setOnClickListener(this);
        rootView
            .findViewById(R.id.iv_user_guide_video)
            .setOnClickListener(this);

        connectedLayout = (LinearLayout) rootView
            .findViewById(R.id.audio_connect_success_ll);
        connectingLayout = (LinearLayout) rootView
            .findViewById(R.id.audio_connection_in_ll);
        startButton = (Button) rootView
            .findViewById(R.id.audio_connect_startBtn);
        openDeviceLayout = (FrameLayout) rootView
            .findViewById(R.id.audio_open_device_fl);

        // The tip text stays hidden until showInsertState(true) reveals it; code 3 changes its
        // text but not its visibility.
        tipText
            .setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startButton
            .setOnClickListener(this);
        // The dialog field outlives the view, so a dialog built for an earlier view is dismissed
        // before the connection code is handled again.
        if (reconnectDialog != null) {
            reconnectDialog
                .dismiss();
        }
        handleComeBack();
    }

    private void handleComeBack() {
        // 0: 初始状态, -1: 连接失败
        if (measureActivity.connectState == 0) {
            // Code 0 starts the hand animation at once and the power-on blink after 1600 ms.
            startFlashTimer();
            startBlinkTimer();
        } else if (measureActivity.connectState == -1) {
            // After a failed connection the insert layouts are re-derived before the animations
            // restart, without showing the error dialog again.
            showInsertState(measureActivity
                .isInserted());
            startFlashTimer();
            startBlinkTimer();
        } else {
            // Any other code, e.g. 4 when returning to a connected device, goes through the normal
            // state switch; for 2 the dialog appears only if lastAudioState differs.
            updateViewByAudioState();
        }
    }

    /**
     * 开机动画
     */
    private void playOpenAnimation(View view) {
        // openDeviceLayout is always the layout made visible, while the animation runs on the
        // argument; every caller passes openDeviceLayout.
        openDeviceLayout
            .setVisibility(View.VISIBLE);
        // The animation is reloaded on each call, and each 800 ms blink tick restarts it on the
        // layout.
        Animation animation = AnimationUtils
            .loadAnimation(measureActivity, R.anim.anim_open_device_alpha);
        view
            .startAnimation(animation);
    }

    /**
     * 手动画
     */
    private void startFlashTimer() {
        // Precondition: flashTask must not already be scheduled, or Timer.schedule throws
        // IllegalStateException; handleComeBack is the only caller, and it runs when the timers
        // are new or were cancelled.
        if (flashTimer == null) {
            flashTimer = new Timer();
        }
        if (flashTask == null) {
            flashTask = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = flashStep;
                    uiHandler
                        .sendMessage(message);
                    // Trace with period 1600 ms: the first run sends 3 and switches flashStep to
                    // -1, so later runs send -1, which falls to uiHandler's default case.
                    if (flashStep == 3) {
                        flashStep = -1;
                    }
                }
            };
        }
        // Runs at once and repeats every 1600 ms until cancelTimers.
        flashTimer
            .schedule(flashTask, 0, 1600);
    }

    private void startBlinkTimer() {
        if (blinkTimer == null) {
            blinkTimer = new Timer();
        }
        // Same reuse rule as startFlashTimer: a scheduled blinkTask must be cancelled and nulled
        // before this runs again.
        if (blinkTask == null) {
            blinkTask = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = blinkCode;
                    uiHandler
                        .sendMessage(message);
                }
            };
        }
        // First tick after 1600 ms, then one every 800 ms, each replaying the power-on animation.
        blinkTimer
            .schedule(blinkTask, 1600, 800);
    }

    /**
     * 连接指示灯动画
     */
    private void startIndicatorTimer() {
        if (handTimer == null) {
            handTimer = new Timer();
        }
        if (handTask == null) {
            handTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = handStep;
                    uiHandler
                        .sendMessage(message);
                    // Trace: sends 0, handStep becomes 1; sends 1, becomes 2; sends 2, is set to
                    // -1 then incremented to 0; so the images 01, 02, 03 repeat.
                    if (handStep == 2) {
                        handStep = -1;
                    }
                    handStep++;
                }
            };
        }
        // The first image is sent at once, then one step every 15000 ms, so a full three-image
        // cycle takes 45 seconds.
        handTimer
            .schedule(handTask, 0, 15000);
    }

    /**
     * Cancels and nulls every timer and task, skipping null fields, so it can run repeatedly; the
     * step counters are not reset here, and only onConfirm restores them.
     */
    private void cancelTimers() {
        if (handTimer != null) {
            handTimer
                .cancel();
            handTimer = null;
        }
        if (handTask != null) {
            handTask
                .cancel();
            handTask = null;
        }
        if (flashTimer != null) {
            flashTimer
                .cancel();
            flashTimer = null;
        }
        if (flashTask != null) {
            flashTask
                .cancel();
            flashTask = null;
        }
        if (blinkTimer != null) {
            blinkTimer
                .cancel();
            blinkTimer = null;
        }
        if (blinkTask != null) {
            blinkTask
                .cancel();
            blinkTask = null;
        }
    }

    @Override
    protected void refreshData() {
        // Precondition: the host activity has a support action bar, because actionBar is used
        // without a null check.
        ActionBar actionBar = measureActivity
            .getSupportActionBar();
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                         ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // A new custom view is inflated on each call and replaces the one set by the previous
        // start.
        View actionbarView = LayoutInflater
            .from(getActivity())
            .inflate(R.layout.custom_actionbar_common, null);
        LinearLayout layout = (LinearLayout) actionbarView
            .findViewById(R.id.ll_action_title);
        TextView titleTxt = (TextView) actionbarView
            .findViewById(R.id.actionbar_title);
        ColorStateList csl2 = getResources()
            .getColorStateList(R.color.selector_share_white_font);
        titleTxt
            .setTextColor(csl2);
        titleTxt
            .setText(measureActivity
                .getContactPerson()
                .getDisplayName());

        ImageView titleImg = (ImageView) actionbarView
            .findViewById(R.id.actionbar_iv);
        // The user-switch icon and the title click listener are set only when the proxy's
        // key_is_self_enter value is true; otherwise the title area has no listener.
        if (measureActivity
            .getMeasureProxy()
            .getValue("key_is_self_enter", true)) {
            titleImg
                .setImageResource(R.drawable.guideview_ic_cutoveruser);
            layout
                .setOnClickListener(this);
        }

        // The left and right areas always route to onClick: the left one leaves the measurement
        // and the right one opens manual input.
        RelativeLayout leftLayout = (RelativeLayout) actionbarView
            .findViewById(R.id.actionbar_left);
        leftLayout
            .setOnClickListener(this);
        ImageView leftImg = (ImageView) actionbarView
            .findViewById(R.id.actionbar_left_img);
        leftImg
            .setImageResource(R.drawable.personalinformationview_ic_cancel);

        TextView rightTxt = (TextView) actionbarView
            .findViewById(R.id.actionbar_right_text);
        rightTxt
            .setText(getResources()
                .getString(R.string.input_title));
        RelativeLayout rightLayout = (RelativeLayout) actionbarView
            .findViewById(R.id.actionbar_right);
        rightLayout
            .setOnClickListener(this);

        actionBar
            .setCustomView(actionbarView, layoutParams);
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM, and setDisplayOptions replaces all flags, so only
        // the custom view stays enabled.
        actionBar
            .setDisplayOptions(16);
        actionBar
            .setDisplayShowCustomEnabled(true);
        if (actionBar
            .getCustomView() != null) {
            // The parent is cast to Toolbar, so this needs a Toolbar-backed action bar; zero
            // insets let the custom view span the full width.
            if (actionBar
                .getCustomView()
                .getParent() != null) {
                ((Toolbar) actionBar
                    .getCustomView()
                    .getParent()).setContentInsetsAbsolute(0, 0);
            }
        }
    }

    @Override
    public void onStop() {
        ActivityStatsHelper
            .stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Timers stop here because their tasks post to uiHandler, whose cases touch the view
        // fields of the destroyed view.
        cancelTimers();
        // The dialog is dismissed but kept, so the same instance is reused if the view is created
        // again.
        if (reconnectDialog != null) {
            reconnectDialog
                .dismiss();
        }
        super.onDestroyView();
    }

    /**
     * 构建提示dialog
     */
    private void buildErrorDialog(String title, String content) {
        // Built only once per fragment; later showErrorDialog calls reuse this dialog, so their
        // title and content are not applied.
        if (reconnectDialog == null) {
            ConfirmDialog.ConfirmDialogListener confirmDialogListener = new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onConfirm() {
                    reconnectDialog
                        .dismiss();
                    openDeviceLayout
                        .setVisibility(View.GONE);
                    // Confirm restores the step counters and the insert layouts but starts no
                    // timer.
                    handStep = 0;
                    flashStep = 3;
                    blinkCode = 5;
                    // The insert layouts are refreshed only while an activity is attached, while
                    // the tip text below is set either way.
                    if (getActivity() != null) {
                        showInsertState(measureActivity
                            .isInserted());
                    }
                    tipText
                        .setText(R.string.measure_connect_open_device_et);
                }

                @Override
                public void onCancel() {
                    reconnectDialog
                        .dismiss();
                    // Cancel closes the whole measure activity, not just this screen.
                    measureActivity
                        .finish();
                }
            };
            reconnectDialog = new ConfirmDialog(measureActivity, 1, confirmDialogListener,
                                                title, content, getString(R.string.reconnect),
                                                getString(R.string.action_exitmeasure)).create();
        }
    }

    /**
     * 弹出提示框
     */
    private void showErrorDialog(String title, String content) {
        // Timers stop even when the activity is finishing and no dialog is shown.
        cancelTimers();
        // No dialog is built or shown while the activity is finishing.
        if (!measureActivity
            .isFinishing()) {
            if (reconnectDialog == null) {
                buildErrorDialog(title, content);
            }
            reconnectDialog
                .show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left: // 取消
                // Cancel goes through onMeasureStart, which finishes the activity and posts a
                // status event.
                onMeasureStart();
                break;
            case R.id.ll_action_title: // 点击头像
                measureActivity
                    .switchUser();
                break;
            case R.id.actionbar_right: // 提前录入
                measureActivity
                    .getMeasureProxy()
                    .putValue("need_to_record", Boolean.valueOf(true));
                measureActivity
                    .showInput((Bundle) null);
                break;
            case R.id.iv_user_guide_video: // 视频指导
                measureActivity
                    .getMeasureProxy()
                    .showVideoGuide(getActivity());
                break;
            case R.id.iv_user_guide_picture: // 画面指导
                measureActivity
                    .getMeasureProxy()
                    .openPictureGuide(getActivity());
                break;
            case R.id.audio_connect_startBtn:// 开始测量
                // 4: 已连接
                if (measureActivity.connectState == 4) {
                    // Clicks in any other state are ignored without feedback.
                    measureActivity
                        .startMeasure((Bundle) null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMeasureMessage(final Message msg) {
        // Precondition: msg.obj must be null or a String, because it is cast for this log line.
        Logger
            .e(TAG, ">>>#handleMessage-->what" + msg.what + "--" + msg.arg1 + "--" + msg.arg2 + "---" + (String) msg.obj);
        // Only the message fields are logged. The state shown always comes from
        // measureActivity.connectState.
        updateViewByAudioState();
    }

    @Override
    public void onMeasureStart() {
        measureActivity
            .finish();
        // finish only requests the activity's teardown, so the event posted afterwards still
        // reaches its subscribers.
        EventBus
            .getDefault()
            .post(new ResultStatus(10003));
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment; the timer tasks post here so view updates run on that thread.
     */
    private Handler uiHandler = new Handler() {
                                  @Override
                                  public void handleMessage(Message msg) {
                                      super
                                          .handleMessage(msg);
                                      // Codes 0 to 2 come from the indicator task, 3 and -1 from
                                      // the flash task, and 5 from the blink task.
                                      switch (msg.what) {
                                          case 0:// 闪灯状态
                                              connectFlagImage
                                                  .setImageResource(R.drawable.guideview_connection_01);
                                              break;
                                          case 1:// 闪灯状态
                                              connectFlagImage
                                                  .setImageResource(R.drawable.guideview_connection_02);
                                              break;
                                          case 2:// 闪灯状态
                                              connectFlagImage
                                                  .setImageResource(R.drawable.guideview_connection_03);
                                              break;
                                          case 3:// 手的位置
                                              // The hand animation starts from the image's current
                                              // left position.
                                              ImageView mLeftHandView = handImage;
                                              AnimationHelper
                                                  .playHandAnimation(mLeftHandView, (float) mLeftHandView
                                                      .getLeft());
                                              break;
                                          case 5:// 开机闪烁
                                              playOpenAnimation(openDeviceLayout);
                                              break;
                                          // The -1 that the flash task sends after its first tick
                                          // lands here and does nothing.
                                          default:
                                              break;
                                      }
                                  }
                              };
}
