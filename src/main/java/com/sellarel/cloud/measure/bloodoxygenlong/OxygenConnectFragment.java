/*
 * Drives the blood-oxygen device connection screen. It shows guide animations while waiting,
 * mirrors measureActivity.connectState in the layouts, and opens dialogs for connection errors,
 * device choice and unsupported devices. On each new view, handleComeBack restores the screen from
 * that state, and later handleMeasureMessage routes incoming codes to the same show methods. Three
 * java.util.Timer tasks post codes to uiHandler, which changes the views: 0–2 cycle the connecting
 * image, 3 plays the hand animation and 5 fades in the open-device layer. The stopped flag and the
 * single dialog field are shared so that timers stop and later errors stay silent once an error
 * dialog has been raised.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.Constants;
import com.sellarel.framework.AppConfig;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.base.util.AnimationHelper;
import com.sellarel.cloud.comp.detect.adapter.ShowDeviceAdapter;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.widget.ConfirmDialog;
import com.sellarel.widget.ConfirmDialog.ConfirmDialogListener;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 监测连接Fragment
 */
public class OxygenConnectFragment extends MeasureBase implements View.OnClickListener {

    /**
     * Set in onAttach by casting the host. Every handler here reads connectState, device names and
     * the measure proxy from it, so the fragment only works inside a MeasureActivity.
     */
    private MeasureActivity measureActivity;

    private LinearLayout connectInLayout;
    private LinearLayout connectSuccessLayout;
    private ImageView connectFlagImage;
    private ImageView handImage;
    // 连接状态文字提示
    private TextView statusText;
    // 设备版本提示文字
    private TextView versionText;
    // 开始测量按钮
    private Button startButton;
    // “连接中”闪烁图片初始状态
    private int frameIndex = 0;
    // 手部动画初始状态
    private int handState = 3;
    // 打开设备动画初始状态
    private int openDeviceWhat = 5;

    // 打开设备引导层
    private FrameLayout openDeviceLayout;

    /**
     * True once showErrorDialog has run or the view is torn down. showConnectFailure,
     * showDisconnected and showNoDeviceFound check it, so no further error dialog opens.
     * handleComeBack and the reconnect button set it back to false.
     */
    private boolean stopped = false;

    /**
     * Each timer pairs with the task of the same kind below. cancelTimers cancels and nulls both,
     * so the next start method creates a new Timer and TimerTask instead of reusing cancelled
     * ones.
     */
    private Timer frameTimer;
    private Timer hintTimer;
    private Timer pulseTimer;

    private TimerTask frameTask;
    private TimerTask hintTask;
    private TimerTask pulseTask;
    private View rootView;

    /**
     * Single dialog slot shared by the reconnect/error dialog and the unsupported-device dialog.
     * onActivityCreated and onDestroyView dismiss whatever it holds.
     */
    private Dialog dialog;

    /**
     * Loaded in onCreateView; refreshData reads its display name for the action bar title.
     */
    private ContactPerson contactPerson;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureActivity = (MeasureActivity) activity;
    }
    private void loadContactPerson() {
        contactPerson = measureActivity.getMeasureProxy().getContactPerson();
    }
    @Override
    protected void refreshData() {
        // Runs from onStart, so the custom action bar is rebuilt each time the fragment starts.
        // The title shows the contact's name and is clickable only when AppConfig.titleClickable
        // is set, and the left icon closes the activity through onClick.
        ActionBar actionBar = measureActivity.getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_common, null);
        LinearLayout titleLayout = (LinearLayout) view.findViewById(R.id.ll_action_title);
        TextView titleText = (TextView) view.findViewById(R.id.actionbar_title);
        titleText.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
        if (AppConfig.titleClickable) {
            titleLayout.setOnClickListener(this);
        }
        titleText.setText(contactPerson.getDisplayName());
        ((ImageView) view.findViewById(R.id.actionbar_left_img)).setImageResource(R.drawable.personalinformationview_ic_cancel);
        ((RelativeLayout) view.findViewById(R.id.actionbar_left)).setOnClickListener(this);

        actionBar.setCustomView(view, params);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        // Zero content insets let the custom view fill the whole bar. The cast requires the custom
        // view's parent to be a Toolbar.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadContactPerson must run before refreshData, which runs in onStart.
        super.onCreateView(inflater, container, savedInstanceState);
        loadContactPerson();
        rootView = inflater.inflate(R.layout.fragment_oxygen_connect, container, false);

        // 属性初始化
        connectInLayout = (LinearLayout) rootView.findViewById(R.id.oxygen_connect_in_ll);
        connectSuccessLayout = (LinearLayout) rootView.findViewById(R.id.oxygen_connect_success_ll);
        connectFlagImage = (ImageView) rootView.findViewById(R.id.oxygen_connect_flag_iv);
        handImage = (ImageView) rootView.findViewById(R.id.device_oxygen_hander);
        statusText = (TextView) rootView.findViewById(R.id.oxygen_connect_textTV);
        versionText = (TextView) rootView.findViewById(R.id.constans_version);
        versionText.setText(Constants.V_BLOODOXYGEN);
        startButton = (Button) rootView.findViewById(R.id.oxygen_connect_start_btn);
        openDeviceLayout = (FrameLayout) rootView.findViewById(R.id.oxygen_open_device_fl);

        // Both guide icons go through onClick to the measure proxy, which opens the picture or
        // video guide.
        final View userGuidePicture = rootView.findViewById(R.id.iv_user_guide_picture);
        userGuidePicture.setOnClickListener(this);
        final View userGuideVideo = rootView.findViewById(R.id.iv_user_guide_video);
        userGuideVideo.setOnClickListener(this);

        appendTip();
        return rootView;
    }

    /**
     * 在提示文字后追加激活说明
     */
    private void appendTip() {
        // Appends instead of replacing, so callers set the base text first. Every setText on
        // statusText here is followed by appendTip to keep the activation note.
        statusText.append("\n" + getString(R.string.sbol_blood_oxygen_active));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The dialog field lives on the fragment, not the view, so a dialog left from an earlier
        // view is dismissed before the state is restored.
        if (dialog != null)
            dialog.dismiss();
        // 开始测量Button监听
        startButton.setOnClickListener(this);

        // 断点恢复
        handleComeBack();
    }

    /**
     * Only builds the dialog, and only when the dialog field is empty. showErrorDialog clears the
     * field first, so each error shows its own title and message.
     */
    private void showReconnectDialog(String title, String message) {
        if (dialog == null) {
            final ConfirmDialogListener confirmCallback = new ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    // 点击“重连”按钮
                    dialog.dismiss();
                    // Resets the animation counters to their field defaults (frame 0, hand 3,
                    // pulse 5). It also clears stopped so that later error states can raise a
                    // dialog again.
                    frameIndex = 0;
                    handState = 3;
                    openDeviceWhat = 5;
                    stopped = false;
                    statusText.setText(R.string.measure_connect_open_device_bo);
                    // 追加提示
                    appendTip();
                    // 重置Ui状态
                    connectFlagImage.setImageResource(R.drawable.guideview_connection_01);
                    onMeasureFinish();
                    // When the fragment is no longer attached, the open-device fade is skipped but
                    // the timers are still restarted.
                    if (getActivity() != null)
                        showOpenDeviceAnimation(measureActivity.getOpenDeviceView());
                    // 手部动画
                    startHintAnimation();
                    // 设备图渐显动画
                    startPulseAnimation();
                }

                @Override
                public void onCancel() {
                    // 点击“退出测量”按钮
                    dialog.dismiss();
                    // The exit button closes the whole measure activity, not just this fragment.
                    measureActivity.finish();
                }
            };
            // 1：双按钮对话框
            dialog = new ConfirmDialog(measureActivity, 1, confirmCallback, title, message, getString(R.string.reconnect), getString(R.string.action_exitmeasure)).create();
        }
    }

    // 流断开，设备关的话，弹出这个dialog
    private void showErrorDialog(String title, String message) {
        // Sets stopped and stops all timers before the activity check. So even when the activity
        // is inactive and no dialog appears, later error states stay silent until stopped is
        // reset.
        stopped = true;
        cancelTimers();
        if (measureActivity != null && measureActivity.isActive) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
            showReconnectDialog(title, message);
            dialog.show();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityStatsHelper.start();
        refreshData();
    }

    @Override
    public void onStop() {
        ActivityStatsHelper.stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Cancelling the timers keeps ticks from reaching views that are going away. Setting
        // stopped keeps later connection messages from opening error dialogs. The device list
        // dialog is closed too.
        cancelTimers();
        stopped = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        dismissDeviceList();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                // 左侧按钮点击事件
                measureActivity.finish();
                break;
            // Tapping the title starts measuring without checking connectState, unlike the start
            // button below.
            case R.id.ll_action_title:
                // 点击了标题
                measureActivity.startMeasure((Bundle) null);
                break;
            case R.id.actionbar_right:
                // 右侧按钮点击事件
                measureActivity.setMeasureType("input");
                measureActivity.showInput((Bundle) null);

                break;
            case R.id.iv_user_guide_video:
                measureActivity.getMeasureProxy().showVideoGuide(getActivity());
                break;
            case R.id.iv_user_guide_picture:
                measureActivity.getMeasureProxy().openPictureGuide(getActivity());
                break;
            // The start button only starts measuring when connectState is 2 (connected). Otherwise
            // the tap is ignored.
            case R.id.oxygen_connect_start_btn:
                // 开始测量
                if (measureActivity.connectState == 2) {
                    measureActivity.startMeasure((Bundle) null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 断点恢复
     */
    private void handleComeBack() {
        // 检查状态,以状态来控制页面的恢复
        stopped = false;
        // State 0 only starts the hand and pulse animations. States -1, 4 and 5 also fade in the
        // open-device view but skip dispatchStatus, so no error dialog opens on return. Any other
        // state goes to dispatchStatus.
        if (measureActivity.connectState == 0) {
            // 刚进入
            startHintAnimation();
            startPulseAnimation();
        } else if (measureActivity.connectState == -1
                || measureActivity.connectState == 4
                || measureActivity.connectState == 5) {
            // 连接失败/断开/未发现设备
            showOpenDeviceAnimation(measureActivity.getOpenDeviceView());
            startHintAnimation();
            startPulseAnimation();
        } else {
            dispatchStatus();
        }
    }

    private void dispatchStatus() {
        // From handleComeBack only states other than 0, -1, 4 and 5 arrive here, so on that path
        // the cases that act are 2, 3 and 6. Unknown states fall to default.
        switch (measureActivity.connectState) {
            case 5:
                showNoDeviceFound();
                break;

            case 2: {
                // 设备连接成功
                showConnectedState();
                break;
            }
            case 3:
                // 设备连接中
                showConnecting();
                break;

            case -1:
                // 连接失败
                showConnectFailure();
                break;
            case 4:
                // 设备断开连接
                showDisconnected();
                break;

            case 6:
                // 设备功能不支持
                showUnsupportedDevice();
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private void showConnecting() {
        // 设备连接中
        cancelTimers();
        statusText.setText(R.string.measure_connect_open_device_in);
        // 追加提示
        appendTip();
        startFrameAnimation();
        openDeviceLayout.setVisibility(View.VISIBLE);
        if (CloudApplication.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB_MR2))
            openDeviceLayout.setAlpha(1);
    }

    private void showConnectedState() {
        // The measurement starts only when the user taps start or message 1015 arrives.
        cancelTimers();
        // 设备已连接
        startButton.setEnabled(true);
        connectSuccessLayout.setVisibility(View.VISIBLE);
        connectInLayout.setVisibility(View.GONE);
    }

    private void finishIfConnected() {
        // Any state from 2 upward passes this check and starts the measurement, for example 3
        // (connecting) or 6. States -1 and 0 do not.
        if (measureActivity.connectState >= 2) {
            // 连接成功后进入测量界面
            measureActivity.startMeasure((Bundle) null);
        }
    }

    private void showConnectFailure() {
        // The layouts and button are reset even when stopped suppresses the dialog.
        connectInLayout.setVisibility(View.VISIBLE);
        connectSuccessLayout.setVisibility(View.GONE);
        startButton.setEnabled(false);
        if (!stopped) {
            showErrorDialog(getString(R.string.bluetooth_connection_failure), getString(R.string.bluetooth_connection_mistakes));
        }
    }

    private void showDisconnected() {
        connectSuccessLayout.setVisibility(View.GONE);
        connectInLayout.setVisibility(View.VISIBLE);
        startButton.setEnabled(false);
        // No dialog opens while the state is 0 (just entered) or 3 (connecting). For example, a
        // disconnect reported while connectState is 3 only resets the layouts and disables start.
        if (measureActivity.connectState != 0 && measureActivity.connectState != 3 && !stopped) {
            showErrorDialog(getString(R.string.bluetooth_connection_error), getString(R.string.bluetooth_disconnect));
        }
    }

    private void showNoDeviceFound() {
        // 没有发现设备
        if (!stopped) {
            showErrorDialog(getString(R.string.not_find_device), getString(R.string.bluetooth_no_fond_device));
        }
    }

    /**
     * This replaces the shared dialog field; later error calls build their own dialog. The negative
     * callback stays empty because type 0 has one button.
     */
    private void showUnsupportedDevice() {
        final ConfirmDialogListener confirmCallback = new ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                measureActivity.finish();
            }

            @Override
            public void onCancel() {
            }
        };
        // 0：单按钮对话框
        dialog = new ConfirmDialog(measureActivity, 0, confirmCallback, getString(R.string.device_not_support), getString(R.string.device_not_support_details), getString(R.string.public_submit), null).create();
        dialog.show();
    }

    private void showOpenDeviceAnimation(View view) {
        openDeviceLayout.setVisibility(View.VISIBLE);
        // Loads a new animation on each call. Message 5 from the pulse timer calls this with
        // openDeviceLayout every 800 ms, restarting the fade each time.
        Animation mFadeIn = AnimationUtils.loadAnimation(measureActivity, R.anim.anim_open_device_alpha);
        view.startAnimation(mFadeIn);
    }

    /**
     * hand的动画频率
     */
    private void startHintAnimation() {
        // First tick after 100 ms, then every 1600 ms. The first tick sends 3 and sets handState
        // to -1, which uiHandler ignores, so the hand animation plays once. Only the reconnect
        // callback sets handState back to 3.
        if (hintTimer == null) {
            hintTimer = new Timer();
        }
        if (hintTask == null) {
            hintTask = new TimerTask() {

                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = handState;
                    uiHandler.sendMessage(msg);
                    if (handState == 3) {
                        handState = -1;
                    }
                }
            };
        }
        hintTimer.schedule(hintTask, 100, 1600);
    }

    /**
     * 设备图的透明度变化频率
     */
    private void startPulseAnimation() {
        // Sends openDeviceWhat (5) every 800 ms after a 1600 ms delay. Nothing here changes that
        // value, so each tick restarts the open-device fade.
        if (pulseTimer == null) {
            pulseTimer = new Timer();
        }
        if (pulseTask == null) {
            pulseTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = openDeviceWhat;
                    uiHandler.sendMessage(msg);
                }
            };
        }
        pulseTimer.schedule(pulseTask, 1600, 800);
    }

    /**
     * ”连接中“闪动图片的频率
     */
    private void startFrameAnimation() {
        // Starts at once and repeats every 800 ms. The task sends frameIndex and then advances it:
        // 0, 1, 2, then at 2 it sets -1 and increments to 0. So the images cycle 01, 02, 03.
        if (frameTimer == null) {
            frameTimer = new Timer();
        }
        if (frameTask == null) {
            frameTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = frameIndex;
                    uiHandler.sendMessage(msg);
                    if (frameIndex == 2) {
                        frameIndex = -1;
                    }
                    frameIndex++;
                }
            };
        }
        frameTimer.schedule(frameTask, 0, 800);
    }

    /**
     * Timer tasks run on each Timer's own background thread, so they only post codes. This
     * Handler, built without a Looper argument, handles them on the thread that constructed the
     * fragment, and that is where the views are changed.
     */
    private Handler uiHandler = new Handler() {
        @Override
        @SuppressLint("NewApi")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    connectFlagImage.setImageResource(R.drawable.guideview_connection_01);
                    break;
                }
                case 1: {
                    connectFlagImage.setImageResource(R.drawable.guideview_connection_02);
                    break;
                }
                case 2: {
                    connectFlagImage.setImageResource(R.drawable.guideview_connection_03);
                    break;
                }
                case 3: {
                    // 11以上做动画
                    if (CloudApplication.isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                        handImage.clearAnimation();
                        AnimationHelper.playHandAnimation(handImage, handImage.getX());
                    } else {
                        // 11以下处理方式不同
                        int[] location = new int[2];
                        handImage.getLocationOnScreen(location);
                        // 当前位置
                        float x = location[0];
                        // When getLocationOnScreen reports x as 0, the animation is skipped for
                        // that tick.
                        if (x != 0) {
                            AnimationHelper.playHandAnimation(handImage, x);
                        }
                    }
                    break;
                }
                case 5: {
                    showOpenDeviceAnimation(openDeviceLayout);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Every null check lets this run even when some timers were never started. Nulling the fields
     * makes the start methods create new timers and tasks.
     */
    private void cancelTimers() {
        if (frameTimer != null) {
            frameTimer.cancel();
            frameTimer = null;
        }
        if (frameTask != null) {
            frameTask.cancel();
            frameTask = null;
        }
        if (hintTimer != null) {
            hintTimer.cancel();
            hintTimer = null;
        }
        if (hintTask != null) {
            hintTask.cancel();
            hintTask = null;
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
    public void handleMeasureMessage(android.os.Message msg) {
        switch (msg.what) {
            case 256: {
                showDeviceList();
                break;
            }
            case 257: {
                refreshDeviceList();
                break;
            }
            case 258: {
                dismissDeviceList();
                break;
            }
            case 512: {
                switch (msg.arg1) {
                    case 1006:
                        // 没有发现设备
                        showNoDeviceFound();
                        break;
                    case 1012: {
                        // 设备连接成功
                        showConnectedState();
                        break;
                    }
                    case 1013: {
                        // 连接失败
                        showConnectFailure();
                        break;
                    }
                    case 1014: {
                        // 设备断开连接
                        showDisconnected();
                        break;
                    }
                    case 1015: {
                        // 设备允许执行测量
                        finishIfConnected();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case 513: {
                showConnecting();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 用户选择蓝牙设备
     */
    private Dialog deviceDialog = null;
    /**
     * Each showDeviceList call replaces deviceListView and dialogView. deviceDialog is kept until
     * dismissDeviceList nulls it.
     */
    private ListView deviceListView = null;
    private String[] deviceNames = null;
    private ShowDeviceAdapter deviceAdapter;
    private LayoutInflater inflater;
    private View dialogView;

    private void showDeviceList() {
        // Inflates a new dialog view on each call. If a dialog already exists, it refreshes the
        // list and shows that dialog again. Otherwise it reads the names from measureActivity and
        // builds the dialog.
        inflater = (LayoutInflater) measureActivity.getSystemService(measureActivity.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.dialog_list, null);
        deviceListView = (ListView) dialogView.findViewById(R.id.device_list);
        if (deviceDialog != null) {
            refreshDeviceList();
            deviceDialog.show();
        } else {
            deviceNames = measureActivity.getDeviceNames().toArray(new String[0]);
            deviceDialog = showDeviceDialog(deviceNames);
        }
    }

    private void refreshDeviceList() {
        // Names are read again on each refresh. Before any list view exists, it falls back to
        // showDeviceList, which builds the dialog.
        deviceNames = measureActivity.getDeviceNames().toArray(new String[0]);
        if (deviceListView == null)
            showDeviceList();
        else {
            // The adapter's list is cleared before refilling, so names from earlier refreshes are
            // not repeated.
            deviceAdapter.devices.clear();
            deviceAdapter.devices.addAll(Arrays.asList(deviceNames));
            deviceListView.setAdapter(deviceAdapter);
            deviceAdapter.notifyDataSetChanged();
            deviceListView.invalidate();
        }
    }

    private void dismissDeviceList() {
        if (deviceDialog != null) {
            deviceDialog.dismiss();
            deviceDialog = null;
        }
    }

    /**
     * Relies on deviceListView and dialogView, which showDeviceList sets before calling this.
     */
    public Dialog showDeviceDialog(String[] items) {
        deviceAdapter = new ShowDeviceAdapter(measureActivity);
        deviceAdapter.setDefaultName("mCloud-O");
        deviceAdapter.devices.addAll(Arrays.asList(items));

        deviceListView.setAdapter(deviceAdapter);
        deviceAdapter.notifyDataSetChanged();

        AlertDialog d = new AlertDialog.Builder(measureActivity).setTitle(R.string.use_device_select).setView(dialogView).create();

        deviceAdapter.setDialog(d);
        // Cancelling the dialog, including a touch outside it, finishes the measure activity. So
        // leaving without choosing a device ends the flow.
        d.setCanceledOnTouchOutside(true);
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                measureActivity.finish();
            }
        });

        d.show();
        return d;
    }

    @Override
    public void onMeasureStart() {
        // Closes the host activity when a measurement start is reported here.
        measureActivity.finish();
    }
}
