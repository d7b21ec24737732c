/*
 * Drives the urine analyzer connection screen. It builds the action bar, starts looping hand and
 * device animations, asks the host MeasureActivity to connect, and turns the activity's
 * connectState and incoming measure messages into screen states or dialogs. checkBluetoothState
 * and handleMeasureMessage are the two entry points, and both end in the show methods that toggle
 * the start button, the hint text and the connection layouts. The dismissed flag is shared by
 * those methods and showDialog: once a failure dialog is shown or the view is gone, further
 * failures show no dialog until a reconnect clears it. A single currentDialog field holds
 * whichever connect or unsupported-device dialog is current.
 */
package com.sellarel.cloud.measure.urinalysis;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.Constants;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.base.util.AnimationHelper;
import com.sellarel.cloud.comp.detect.adapter.ShowDeviceAdapter;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.mcloud.R;
import com.sellarel.widget.ConfirmDialog;

import java.util.Arrays;

/**
 * 尿液的连接提示过程
 *
 */
public class UrinalysisConnectFragment extends MeasureBase implements View.OnClickListener {

    /**
     * Set once a failure dialog is shown or the view is destroyed. While it is true,
     * showConnectFailed, showDisconnected and showDeviceNotFound show nothing. It is cleared when
     * a reconnect starts.
     */
    private boolean dismissed = false;
    /**
     * Guards the pre-draw listener so the device image width is captured, and the hand slide
     * scheduled, only on the first draw.
     */
    private boolean ready = false;
    private MeasureActivity activity;
    private ImageView deviceImage;
    private ImageView handImage;
    private ImageView showHandImage;
    private ImageView deviceIcon;
    /**
     * What 1 does: starts the sliding hand once the device width is known. MSG_ANIMATION_CYCLE
     * starts the hand animation. HAND_ANIMATION_DONE swaps in the connection frame animation. The handler is passed
     * to AnimationHelper so those helpers can post back to it.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    startHandAnimation();
                    break;
                case MSG_ANIMATION_CYCLE:

                    AnimationHelper.playHandAnimation(handImage, deviceImage,
                            uiHandler);

                    break;
                case AnimationHelper.HAND_ANIMATION_DONE:

                    deviceImage.clearAnimation();
                    deviceImage.setImageResource(R.drawable.uls_conn_anim);
                    AnimationHelper.playFrameAnimation(deviceImage, uiHandler, MSG_ANIMATION_CYCLE);

                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Measured width of deviceImage in pixels, used as the starting x offset of the hand slide. It
     * stays 0 until the first pre-draw.
     */
    private int chartWidth;

    public UrinalysisConnectFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MeasureActivity) activity;
    }

    private TextView statusText;

    private LinearLayout connectInLayout;
    private Button connectButton;

    private static final String TAG = null;

    /**
     * Replaces the action bar with a custom view showing the account's display name. The title
     * area only gets a click listener, which switches user, when the proxy value key_is_self_enter
     * is true; that value defaults to true when unset. The left area closes the screen and the
     * right area is hidden.
     */
    @Override
    protected void refreshData() {

        ActionBar bar = activity.getSupportActionBar();
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View customActionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_common, null);

        LinearLayout linearLayout = (LinearLayout) customActionBarView.findViewById(R.id.ll_action_title);
        TextView text = (TextView) customActionBarView.findViewById(R.id.actionbar_title);
        text.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
        text.setText(activity.getAccount().getDisplayName());

        ImageView image = (ImageView) customActionBarView.findViewById(R.id.actionbar_iv);
        if (activity.getMeasureProxy().getValue("key_is_self_enter", true)) {
            image.setImageResource(R.drawable.guideview_ic_cutoveruser);
            linearLayout.setOnClickListener(this);
        }

        RelativeLayout relativeLayout = (RelativeLayout) customActionBarView.findViewById(R.id.actionbar_left);
        relativeLayout.setOnClickListener(this);
        ImageView left_img = (ImageView) customActionBarView.findViewById(R.id.actionbar_left_img);
        left_img.setImageResource(R.drawable.personalinformationview_ic_cancel);

        TextView right = (TextView) customActionBarView.findViewById(R.id.actionbar_right_text);
        right.setText(getResources().getString(R.string.input_title));
        RelativeLayout rightLayout = (RelativeLayout) customActionBarView.findViewById(R.id.actionbar_right);
        rightLayout.setOnClickListener(this);

        if (bar != null) {
            bar.setCustomView(customActionBarView, params);
            // 16 is ActionBar.DISPLAY_SHOW_CUSTOM. Passing it as the whole mask also turns off the
            // other display options, such as the title.
            bar.setDisplayOptions(16);
            bar.setDisplayShowCustomEnabled(true);
            rightLayout.setVisibility(View.GONE);
            // Removes the toolbar's content insets so the custom view spans the full width. The
            // cast requires the custom view's parent to be a Toolbar.
            if (bar.getCustomView() != null && bar.getCustomView().getParent() != null) {
                ((Toolbar) bar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
            }
        }

    }

    private RelativeLayout startLayout;
    private LinearLayout connectImageLayout;
    private RelativeLayout startDeviceLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_urinalysis_connect, container, false);

        ImageView flagImage = (ImageView) view.findViewById(R.id.pressure_connect_flag_iv);
        statusText = (TextView) view.findViewById(R.id.pressure_connect_textTV);
        statusText.setText(R.string.measure_connect_open_device_urinalysis);
        statusText.setVisibility(View.VISIBLE);
        showHandImage = (ImageView) view.findViewById(R.id.iv_showhand);

        deviceIcon = (ImageView) view.findViewById(R.id.iv_device);

        connectInLayout = (LinearLayout) view.findViewById(R.id.pressure_connect_in_ll);
        connectButton = (Button) view.findViewById(R.id.pressure_connect_start_btn);
        final TextView version = (TextView) view.findViewById(R.id.constans_version);

        final CheckBox autoTest = (CheckBox) view.findViewById(R.id.auto_test);
        startLayout = (RelativeLayout) view.findViewById(R.id.rl_conect_start);
        connectImageLayout = (LinearLayout) view.findViewById(R.id.ll_connect_image);
        startDeviceLayout = (RelativeLayout) view.findViewById(R.id.rl_start_dev);

        // Writes false every time the view is built, so the auto-test flag starts off on each
        // visit. The checkbox is not set from the stored value.
        saveAutoTest(false);
        autoTest.setOnCheckedChangeListener((new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveAutoTest(isChecked);

            }
        }));

        version.setText(Constants.V_URINALYSIS);
        deviceImage = (ImageView) view.findViewById(R.id.iv_dev);
        handImage = (ImageView) view.findViewById(R.id.iv_hand);

        deviceImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Returning true lets the draw go ahead. The listener stays registered but does
                // nothing after the first pass.
                if (!ready) {
                    UrinalysisConnectFragment.this.chartWidth = deviceImage.getMeasuredWidth();
                    ready = true;
                    // Message 1 follows 300 ms after the width is known. For example, a 240 px
                    // wide image makes the hand slide from 240 px to 0.
                    uiHandler.sendEmptyMessageDelayed(1, 300);

                }
                return true;
            }

        });

        // Starts the hand and device animation loop 500 ms after the view is created,
        // independently of the hand slide scheduled from onPreDraw.
        Message message = Message.obtain();
        message.what = MSG_ANIMATION_CYCLE;
        uiHandler.sendMessageDelayed(message, 500);

        AnimationHelper.playAnimation(flagImage, R.anim.connect_device);
        return view;
    }

    /**
     * Stores the flag under auto_test in the private Urine preferences file. apply writes to disk
     * asynchronously but updates the in-memory value at once.
     */
    private void saveAutoTest(boolean isAutoTest) {
        SharedPreferences preferences = activity.getSharedPreferences("Urine",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean("auto_test", isAutoTest);
        editor.apply();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        connectButton.setOnClickListener(this);

        onRecipeChanged();

        // Dismisses a dialog left from an earlier view. The field keeps its reference until
        // showDialog or onDestroyView nulls it.
        if (currentDialog != null) {
            currentDialog.dismiss();
        }

        // The connect request goes out before the state check, so checkBluetoothState sees
        // whatever connectState the activity holds right after asking to connect.
        connectDevice();

        checkBluetoothState();
    }

    private void connectDevice() {
        activity.connectDevice();
    }

    /**
     * Maps the activity's current connectState. A value of 0 leaves the screen as it is. The
     * values -1, 4 and 5 send another connect request and clear dismissed, so a new failure can
     * show a dialog. Any other value goes to dispatchState, which from here can only act on 2, 3
     * or 6.
     */
    private void checkBluetoothState() {
        android.util.Log.w(getClass().getSimpleName(), "comeBackDealWith$bluetooth_state：" + activity.connectState + "|"
                + activity.hashCode());
        if (activity.connectState == 0) {
            // do nothing
        } else if (activity.connectState == -1
                || activity.connectState == 4
                || activity.connectState == 5) {
            // 连接失败、断开或未找到设备时重新发起连接
            connectDevice();
            dismissed = false;
        } else {
            dispatchState();
        }
    }

    private void onRecipeChanged() {
    }

    /**
     * The start button only starts a measurement when connectState is exactly 2. In any other
     * state the tap is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.actionbar_left:
                activity.finish();
                break;
            case R.id.ll_action_title:
                activity.switchUser();
                break;
            case R.id.pressure_connect_start_btn:
                if (activity.connectState == 2) {
                    activity.startMeasure(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets dismissed first so late connection messages show no dialog, then dismisses the connect
     * dialog. It also drops every pending handler message, so delayed animation steps do not touch
     * views that are gone.
     */
    @Override
    public void onDestroyView() {

        ActivityStatsHelper.release();
        dismissed = true;

        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }

        if (uiHandler != null) {
            uiHandler.removeMessages(1);
            uiHandler.removeMessages(2);
            uiHandler.removeMessages(3);
            uiHandler.removeMessages(4);
            uiHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroyView();
    }

    private Dialog currentDialog;

    /**
     * Only one connect dialog exists at a time; showDialog drops an earlier one first, so a later
     * failure shows its own title and message.
     */
    private void createConnectDialog(final String title, final String msg) {
        if (currentDialog != null) {
            return;
        }
        ConfirmDialog.ConfirmDialogListener dialogListener = new ConfirmDialog.ConfirmDialogListener() {

            // Cancelling leaves the measurement screen entirely.
            @Override
            public void onCancel() {
                currentDialog.dismiss();
                activity.finish();
            }

            // Closes the device list and the dialog, then clears dismissed so the next failure can
            // show a dialog again. The layout returns to the open-device prompt, and the measure
            // state is reset before a new connect request is sent.
            @Override
            public void onConfirm() {
                dismissDeviceList();
                currentDialog.dismiss();
                dismissed = false;
                resetLayout();
                activity.resetMeasureState();
                connectDevice();
            }


            private void resetLayout() {
                statusText.setText(R.string.measure_connect_open_device_urinalysis);
                connectButton.setVisibility(View.GONE);
                startDeviceLayout.setVisibility(View.VISIBLE);
                startLayout.setVisibility(View.GONE);
                connectImageLayout.setVisibility(View.VISIBLE);
            }
        };
        // Both listener methods call currentDialog.dismiss(), so the field must be assigned here
        // before either button can be pressed.
        currentDialog = new ConfirmDialog(activity, 1, dialogListener, title, msg, getString(R.string.reconnect), getString(R.string.action_exitmeasure)).create();
    }

    private void showDialog(final String title, final String msg) {

        // dismissed is set before the activity check. Even when no dialog can be shown because the
        // activity is inactive, later failures stay suppressed until a reconnect clears the flag.
        dismissed = true;

        if (activity == null || !activity.isActive) {
            return;
        }

        // Nulling the field lets createConnectDialog build a new dialog, since it returns early
        // while currentDialog is set.
        if (currentDialog != null) {
            currentDialog.dismiss();
            currentDialog = null;
        }
        createConnectDialog(title, msg);
        currentDialog.show();
    }

    /**
     * Unlike the start button, this starts a measurement for any connectState of 2 or more. With
     * state 3, for example, a 1015 message starts one, while a button tap would not.
     */
    private void handleBack() {
        if (activity.connectState >= 2) {
            activity.startMeasure(null);
        }
    }

    private void onDeviceListRequested() {
        Log.v(TAG, "showDeviceList");
    }

    private String[] deviceNames = null;

    /**
     * Refills the adapter with the activity's current device names. The dialog and adapter are
     * built on the first call, and built again after dismissDeviceList has nulled the dialog, so a
     * reopened list gets a fresh dialog.
     */
    private void showDeviceList() {
        deviceNames = activity.getDeviceNames().toArray(new String[0]);
        if (deviceAdapter == null || deviceListDialog == null) {
            deviceListDialog = createDeviceDialog(null);
        }

        if (deviceAdapter != null) {
            deviceAdapter.devices.clear();
            deviceAdapter.devices.addAll(Arrays.asList(deviceNames));
            deviceAdapter.notifyDataSetChanged();
            deviceListView.invalidate();
            if (!isDetached() || !deviceListDialog.isShowing()) {
                deviceListDialog.show();
            }
        }
    }

    private Dialog deviceListDialog = null;

    /**
     * Nulling the field makes the next showDeviceList create a new dialog and adapter.
     */
    private void dismissDeviceList() {
        if (deviceListDialog != null) {
            deviceListDialog.dismiss();
            deviceListDialog = null;
        }
    }

    private ShowDeviceAdapter deviceAdapter;
    private ListView deviceListView = null;
    private View dialogView;

    /**
     * Builds the device picker, backed by a new ShowDeviceAdapter with the default name Urine-.
     * The adapter receives the dialog reference, and cancelling, including a touch outside the
     * dialog, finishes the activity.
     */
    public Dialog createDeviceDialog(String[] names) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        dialogView = inflater.inflate(R.layout.dialog_list, null);

        deviceListView = (ListView) dialogView.findViewById(R.id.device_list);
        deviceAdapter = new ShowDeviceAdapter(activity);

        deviceListView.setAdapter(deviceAdapter);

        deviceAdapter.setDefaultName("Urine-");
        deviceAdapter.notifyDataSetChanged();

        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.use_device_select).setView(dialogView).create();

        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });

        deviceAdapter.setDialog(dialog);

        return dialog;
    }

    private void onConnecting() {

    }

    private void onConnected() {

    }

    /**
     * Only dismisses. currentDialog keeps its reference, which showDialog later clears.
     */
    private void dismissConnectDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * Values not listed in the switch, including 0, leave the screen unchanged.
     */
    private void dispatchState() {

        switch (activity.connectState) {

            case -1:
                showConnectFailed();
                break;
            case 2:
                showReadyState();
                break;
            case 3:
                showOpenDeviceHint();
                break;
            case 4:
                showDisconnected();
                break;
            case 5:
                showDeviceNotFound();
                break;
            case 6:
                showUnsupportedDevice();
                break;
        }
    }

    @SuppressLint("NewApi")
    private void showOpenDeviceHint() {
        statusText.setText(R.string.measure_connect_open_device_in);
        if (CloudApplication.isSdkAtLeast(13)) {
        }
    }

    /**
     * Closes any connect dialog before showing the start button, so a connection that succeeds
     * also removes the failure prompt.
     */
    private void showReadyState() {
        dismissConnectDialog();
        showStartButton();
    }

    /**
     * Swaps the connecting images for the start layout. connectImageLayout is made INVISIBLE
     * rather than GONE, so it keeps its space.
     */
    private void showStartButton() {

        connectButton.setVisibility(View.VISIBLE);
        connectButton.setEnabled(true);
        startDeviceLayout.setVisibility(View.GONE);
        startLayout.setVisibility(View.VISIBLE);
        connectImageLayout.setVisibility(View.INVISIBLE);
        statusText.setText(R.string.uls_pre_test_start);
        statusText.setVisibility(View.VISIBLE);
    }

    /**
     * The start button is disabled even when dismissed suppresses the dialog.
     */
    private void showConnectFailed() {
        connectButton.setEnabled(false);
        if (!dismissed) {
            showDialog(getString(R.string.bluetooth_connection_failure), getString(R.string.bluetooth_connection_mistakes));
        }
    }

    private void showDisconnected() {
        connectButton.setEnabled(false);
        // connectState is read again here. A 1014 message that arrives while the activity reports
        // 0 or 3 only disables the button and shows no dialog.
        if (activity.connectState != 0 && activity.connectState != 3 && !dismissed) {
            showDialog(getString(R.string.bluetooth_connection_error), getString(R.string.bluetooth_disconnect));
        }
    }

    private void showDeviceNotFound() {
        if (!dismissed) {
            showDialog(getString(R.string.not_find_device), getString(R.string.bluetooth_no_fond_device));
        }
    }

    /**
     * Shows a dialog whose confirm finishes the activity. Unlike showDialog, it ignores dismissed
     * and the activity check, and it assigns currentDialog directly.
     */
    private void showUnsupportedDevice() {
        ConfirmDialog.ConfirmDialogListener dialogListener = new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                currentDialog.dismiss();
                activity.finish();
            }

            @Override
            public void onCancel() {

            }
        };
        currentDialog = new ConfirmDialog(activity, 0, dialogListener, getString(R.string.device_not_support), getString(R.string.device_not_support_details), getString(R.string.public_submit), null)
                .create();
        currentDialog.show();
    }

    /**
     * Codes 256 to 258 drive the device list, 512 carries a connection event in arg1, and 513
     * shows the open-device hint. Unknown codes are ignored.
     */
    @Override
    public void handleMeasureMessage(Message msg) {
        Log.v(TAG, "recv msg =" + msg.what + ", arg1=" + msg.arg1 + ", arg2=" + msg.arg2);
        switch (msg.what) {

            case 256:
                onDeviceListRequested();
                break;

            case 257:
                showDeviceList();
                break;

            case 258:
                dismissDeviceList();
                break;

            case 512:

                switch (msg.arg1) {

                    case 1002:
                        onConnecting();
                        break;
                    case 1005:
                        onConnected();
                        break;
                    case 1006:
                        showDeviceNotFound();
                        break;
                    // The activity is told about the connection before the start button appears.
                    case 1012:
                        ((MeasureActivity) getActivity()).notifyDeviceConnected();
                        showReadyState();
                        break;

                    case 1013:
                        showConnectFailed();
                        break;

                    case 1014:
                        showDisconnected();
                        break;

                    case 1015:
                        handleBack();
                        break;

                    default:
                        break;
                }
                break;
            case 513:
                showOpenDeviceHint();
                break;

            default:
                break;
        }
    }

    /**
     * Finishes the host activity once a measurement starts.
     */
    @Override
    public void onMeasureStart() {
        activity.finish();
    }

    /**
     * Sent as the first animation message from onCreateView and passed to playFrameAnimation as
     * its message code.
     */
    private static final int MSG_ANIMATION_CYCLE = 3;

    /**
     * Slides the hand image horizontally from chartWidth pixels to its own position over 10 s,
     * with a bounce at the end. It then repeats 200 more times, about 2010 s in all. If chartWidth
     * is still 0, the hand does not move.
     */
    public void startHandAnimation() {

        TranslateAnimation ta = new TranslateAnimation(chartWidth, 0, 0, 0);
        ta.setDuration(10000);

        ta.setRepeatCount(200);
        ta.setInterpolator(activity, android.R.anim.bounce_interpolator);

        showHandImage.startAnimation(ta);
    }

}
