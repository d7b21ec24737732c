/*
 * Runs the live weight measurement screen and reacts to readings coming back from the host
 * activity. onCreateView asks MeasureActivity to start measuring and arms a 15-second timeout.
 * handleMeasureMessage then sends result messages to handleWeightData and disconnect messages to
 * the reconnect dialog. A short numeric reading swaps the prompt, image and hint, and cancels the
 * timeout. A reading containing a colon stops measuring and replaces this screen with a
 * WeightResultFragment. Failures and disconnects share one pair of lazily built ConfirmDialogs,
 * whose buttons restart or end measuring depending on the bluetoothDisconnected flag.
 * onDestroyView stops measuring, clears the timer and dismisses any open dialog.
 */
package com.sellarel.cloud.measure.weight.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.mcloud.R;
import com.sellarel.widget.ConfirmDialog;

public class WeightMeasureFragment extends MeasureBase implements View.OnClickListener {

    /**
     * Assigned in onAttach by a cast, so the hosting activity must be a MeasureActivity or
     * attaching throws ClassCastException; every other method relies on it.
     */
    private MeasureActivity measureActivity;

    private TextView connHintView;
    private ImageView personImage;
    private TextView hintView;

    /**
     * Becomes true on the first valid numeric reading and is never reset here; the timeout handler
     * reads it so the failure dialog is skipped once data has arrived.
     */
    private boolean weightReceived = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        measureActivity = (MeasureActivity) activity;
    }

    @Override
    public void refreshData() {
        // Replaces the action bar with a custom view: the contact's display name as the title, a
        // cancel button on the left routed to onClick, and a right-hand input entry that is
        // hidden.
        final ActionBar actionBar = measureActivity.getSupportActionBar();
        @SuppressWarnings("deprecation")
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View customView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_common, null);

        LinearLayout title = (LinearLayout) customView.findViewById(R.id.ll_action_title);
        TextView titleView = (TextView) customView.findViewById(R.id.actionbar_title);
        titleView.setTextColor(getResources().getColorStateList(R.color.selector_share_white_font));
        titleView.setText(measureActivity.getContactPerson().getDisplayName());
        ImageView switchAccount = (ImageView) customView.findViewById(R.id.actionbar_iv);
        // The stored flag defaults to true, so when the key is absent the title is made clickable.
        if (measureActivity.getMeasureProxy().getValue("key_is_self_enter", true)) {
            switchAccount.setImageResource(R.drawable.guideview_ic_cutoveruser);
            title.setOnClickListener(this);
        }
        // The switch-account icon is hidden whichever branch above ran.
        switchAccount.setVisibility(View.GONE);

        ImageView backBtn = (ImageView) customView.findViewById(R.id.actionbar_left_img);
        backBtn.setImageResource(R.drawable.personalinformationview_ic_cancel);
        customView.findViewById(R.id.actionbar_left).setOnClickListener(this);
        String addItem = getResources().getString(R.string.input_title);
        ((TextView) customView.findViewById(R.id.actionbar_right_text)).setText(addItem);
        customView.findViewById(R.id.actionbar_right).setOnClickListener(this);
        customView.findViewById(R.id.actionbar_right).setVisibility(View.GONE);
        actionBar.setCustomView(customView, lp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        // The content insets are cleared so the custom view can span the full toolbar width. This
        // is guarded because the view has no parent until the action bar attaches it.
        if (actionBar.getCustomView() != null && actionBar.getCustomView()
                .getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView()
                    .getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }

    private void startMeasure() {
        measureActivity.startMeasure();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Measuring is requested each time the view is created and stopped in onDestroyView, so
        // the two stay paired when the view is recreated.
        startMeasure();
        View contentView = inflater.inflate(R.layout.fragment_mombaby_measure, container, false);
        // Initialize view elements.
        connHintView = (TextView) contentView.findViewById(R.id.tv_conn_hint);
        personImage = (ImageView) contentView.findViewById(R.id.iv_person);
        hintView = (TextView) contentView.findViewById(R.id.tv_hint);
        hintView.setVisibility(View.GONE);
        // Message what 2 fires after 15000 ms. If no numeric reading has arrived by then,
        // timeoutHandler shows the receive-failed dialog; handleWeightData removes the message on
        // the first reading.
        timeoutHandler.sendEmptyMessageDelayed(2, 15000);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        measureActivity.stopMeasure();
        // A null token removes every pending message, including the timeout, so it cannot open a
        // dialog after the view is gone.
        timeoutHandler.removeCallbacksAndMessages(null);
        if (reconnectDialog != null && reconnectDialog.isShowing()) {
            reconnectDialog.dismiss();
        }
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
    }

    /**
     * Accepts two shapes. A colon-free string of at most five characters, such as "12.5", is an
     * intermediate reading. Any string with a colon, such as "x:12.5", is the final result. A
     * colon-free string longer than five characters, such as "123.45", matches neither branch and
     * is dropped.
     */
    private void handleWeightData(String data) {
        if (!data.contains(":") && data.length() <= 5) {
            try {
                // The parsed value is discarded; parsing only checks the text. A short non-numeric
                // string such as "ab" throws, the empty catch swallows it, and no state changes.
                Float.valueOf(data);
                connHintView.setText("请妈妈先下称\n再抱上宝宝站上体脂秤");
                personImage.setImageResource(R.drawable.iv_mom_hold_baby);
                weightReceived = true;
                hintView.setVisibility(View.GONE);
                timeoutHandler.removeCallbacksAndMessages(null);
                } catch (Exception ex) {
            }
        } else if (data.contains(":")) {
            // The value handed on is the second colon-separated field, so "x:12.5" passes "12.5"
            // as the "weight" argument.
            String[] split = data.split(":");
            WeightResultFragment resultFragment = new WeightResultFragment();
            Bundle args = new Bundle();
            // Measuring is stopped before the switch so no further readings reach this fragment.
            measureActivity.stopMeasure();
            args.putString("weight", split[1]);
            resultFragment.setArguments(args);
            measureActivity.showFragment(resultFragment);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. Only
     * what 2, the timeout posted in onCreateView, is acted on.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                if (!weightReceived) {
                    showReceiveFailed();
                }
            }
        }
    };

    private void handleResultMessage(Message msg) {
        // Results are ignored while either dialog is showing, so a late reading cannot navigate
        // away underneath an open dialog.
        if ((reconnectDialog != null && reconnectDialog.isShowing()) || (exitDialog != null && exitDialog.isShowing())) {
            return;
        }
        // The message's obj is cast to String, so any other object type throws ClassCastException
        // here.
        String msg_obj_value = (String) msg.obj;
        // arg2 -1 shows the receive-failed dialog, and arg2 9 with non-empty text goes to
        // handleWeightData; every other value is ignored.
        switch (msg.arg2) {
            case -1:
                showReceiveFailed();
                break;
            case 9:
                if (!TextUtils.isEmpty(msg_obj_value))
                    handleWeightData(msg_obj_value);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMeasureMessage(Message msg) {
        System.out.println("<<>># what = " + msg.what + ",arg1 = " + msg.arg1
                + ",arg2 = " + msg.arg2+",obj = "+msg.obj);
        // Only what 514 with arg1 3, which carries results, and what 512 with arg1 1014, which
        // triggers reconnection, are acted on; everything else is only printed.
        switch (msg.what) {
            case 514:
                if (msg.arg1 == 3) {
                    handleResultMessage(msg);
                }
                break;
            case 512:
                switch (msg.arg1) {
                    case 1014:
                        // The exit dialog is closed first so that only the reconnect dialog
                        // remains on screen.
                        if (exitDialog != null && exitDialog.isShowing()) {
                            exitDialog.dismiss();
                        }
                        showReconnectDialog();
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
    public void onMeasureStart() {

        // Stops measuring and finishes the host activity; the cancel button in the action bar
        // reaches this through onClick.
        measureActivity.stopMeasure();
        measureActivity.finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            default:
                break;
        }
    }

    /**
     * 确实是否进入重新连接，或者选择退出测量。
     */
    private Dialog reconnectDialog, exitDialog;
    // 蓝牙断开连接
    private boolean bluetoothDisconnected = false;
    // 是否已经弹出了断开连接的提示
    private boolean reconnectShown = false;

    /**
     * Type 1 selects the reconnect dialog; every other value, including the 0 used by
     * showReceiveFailed, selects the exit dialog.
     */
    private static final int RECONNECT_DIALOG_TYPE = 1;

    /**
     * 需要被显示的Dialog
     */
    private Dialog getDialog(int type) {
        // Returns null until showDialog has built a dialog of the given type.
        if (type == RECONNECT_DIALOG_TYPE) {
            return reconnectDialog;
        } else {
            return exitDialog;
        }
    }

    /**
     * 是否是退出类型的Dialog，否则就是断线重连
     */
    private boolean isExitType(int type) {
        // Only type 1 counts as reconnect; 0 or any other value means exit.
        if (type != RECONNECT_DIALOG_TYPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建对话框
     */
    private void showDialog(final int type, String title, String message,
                            String btnConent) {
        // Each dialog is built once and then reused, so later calls keep the title and message of
        // the first call. The listener captures type so that it dismisses the matching dialog.
        if (getDialog(type) == null) {
            ConfirmDialog.ConfirmDialogListener dialogListener = new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onConfirm() {
                    if (isExitType(type)) {
                        exitDialog.dismiss();
                    } else {
                        reconnectDialog.dismiss();
                    }
                    // After a disconnect, confirming either dialog restarts measuring. Otherwise
                    // the flags are cleared and the activity finishes.
                    if (bluetoothDisconnected) { // 蓝牙断开时重新开始测量
                        measureActivity.stopMeasure();
                        measureActivity.restartMeasure(null);
                    } else {
                        bluetoothDisconnected = false;
                        reconnectShown = false;
                        measureActivity.stopMeasure();
                        measureActivity.finish();
                    }
                }

                @Override
                public void onCancel() {
                    if (isExitType(type)) {
                        exitDialog.dismiss();
                    } else {
                        reconnectDialog.dismiss();
                    }
                    // Cancelling either dialog always ends the session.
                    measureActivity.stopMeasure();
                    measureActivity.finish();
                }
            };
            // Both dialogs receive the same exit-measure label for their second button; only the
            // type, title, message and confirm text differ.
            if (isExitType(type)) {
                exitDialog = new ConfirmDialog(measureActivity, type,
                        dialogListener, title, message, btnConent,
                        getString(R.string.action_exitmeasure)).create();
            } else {
                reconnectDialog = new ConfirmDialog(measureActivity, type,
                        dialogListener, title, message, btnConent,
                        getString(R.string.action_exitmeasure)).create();
            }
        }
    }

    private void showDialogIfVisible(int type, String title, String message,
                                     String buttonText) {
        // Nothing is shown while the fragment is not visible. reconnectShown is set only past this
        // check, so a disconnect that happens while hidden can still show its dialog later.
        if (isVisible()) {

            if (!isExitType(type)) {// 断线重连类型的弹窗
                reconnectShown = true;
            }

            // The dialog is also skipped unless the activity reports itself active.
            if (measureActivity != null && measureActivity.isActive) {
                if (getDialog(type) == null) {
                    showDialog(type, title, message, buttonText);
                }
                // getDialog is called again because showDialog has just assigned the field that
                // the earlier call found null.
                getDialog(type).show();
            }
        }
    }

    /**
     * 提示接收数据失败。
     */
    private void showReceiveFailed() {

        // Type 0 selects the exit dialog. Its confirm button finishes the activity, or restarts
        // measuring if a disconnect was recorded earlier.
        showDialogIfVisible(0, "提示", "接收数据失败", "确定");
    }

    /**
     * 此处需要重新连接
     */
    private void showReconnectDialog() {
        // The flag is set before the reconnectShown check, so a repeated disconnect whose dialog
        // is suppressed still makes any exit dialog confirm into a restart.
        bluetoothDisconnected = true;// 断线导致蓝牙未连接
        if (!reconnectShown) {
            showDialogIfVisible(1, getString(R.string.bluetooth_connection_error),
                    getString(R.string.bluetooth_disconnect),
                    getString(R.string.reconnect));
        }
    }
}
