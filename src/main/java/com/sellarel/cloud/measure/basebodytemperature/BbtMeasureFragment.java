/*
 * Runs one temperature measurement screen. Device messages enter through handleMeasureMessage and
 * are parsed by handleCommand. Readings are then posted to the handler as what 5, 1 or 18, which
 * update the 180-step progress bar, open the result, or show a dialog. A Timer restarted in each
 * onStart posts what 3 every 800 ms. One dialog field is shared by the error, high-temperature and
 * submit dialogs, while errorShown, connectionLost and multiResult carry state between the
 * handler, dialog callbacks and lifecycle. Stored records reported by the device are filtered,
 * posted on EventBus and received back here, so the load button can open them in
 * FragmentTemperatureList.
 */
package com.sellarel.cloud.measure.basebodytemperature;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.account.AccountSettings;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.basebodytemperature.beans.TemperatureListItem;
import com.sellarel.cloud.measure.basebodytemperature.data.TemperatureListData;
import com.sellarel.framework.Logger;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.CloudDevice;
import com.sellarel.widget.AnnularProgressBar;
import com.sellarel.widget.AnnularProgressBar.ProgressListener;
import com.sellarel.widget.ConfirmDialog;
import com.sellarel.widget.ConfirmDialog.ConfirmDialogListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 基础体温测量
 */
public class BbtMeasureFragment extends MeasureBase implements OnClickListener {
    private static final String TAG3 = BbtMeasureFragment.class.getSimpleName();
    private View contentView, divider;
    private RelativeLayout loadingLayout;
    private MeasureActivity measureActivity;
    private TextView loadButton, loadCountText, valueText, detectingText;
    /**
     * Set from handler message what 1 and handed to the activity by showResult.
     */
    private String temperature;
    private AnnularProgressBar progressBar;
    /**
     * The single dialog slot shared by the error dialog, the high-temperature warning and the
     * submit dialog; onDestroyView dismisses whatever it holds.
     */
    private Dialog dialog;
    private CloudDevice device;
    /**
     * Set by device command 1. It is used as the showResult key, as the account-settings key when
     * filtering command 5 records, and as the argument for FragmentTemperatureList.
     */
    private String deviceId;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Assigned only in onEventHistoryTemperature, so it stays null until a TemperatureListData
     * event arrives.
     */
    private ArrayList<TemperatureListItem> temperatureList;
    /**
     * Bound to the current account in onAttach, before handleCommand reads per-device values from
     * it.
     */
    private AccountSettings accountController;
    /**
     * Receives what 5 for each reading, what 1 for the final result (delayed 1200 ms) and what 18
     * for a state -1 failure, all from handleCommand, plus what 3 from the timer. On what 2 it
     * raises the time-out error.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    temperature = (String) msg.obj;
                    showResult();
                    break;
                case 2:
                    // errorShown keeps a second error dialog from replacing one already raised;
                    // the error dialog's retry clears it.
                    if (!errorShown)
                        showErrorIfVisible(
                                CloudApplication.getApplicationInstance()
                                        .getApplicationContext()
                                        .getString(
                                                R.string.measure_time_out_title),
                                CloudApplication.getApplicationInstance()
                                        .getApplicationContext()
                                        .getString(R.string.measure_time_out),
                                CloudApplication.getApplicationInstance()
                                        .getApplicationContext()
                                        .getString(R.string.alert_restart));
                    break;
                case 5:
                    String str = (String) msg.obj;
                    Float value = null;
                    // Unparsable text, null included, is caught and leaves value null, which falls
                    // to the no-value branch below.
                    try {
                        value = Float.valueOf(str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Worked cases: "36.5" is at least 32 and not above 41, so it is displayed.
                    // "42.0" is above 41 and raises the warning. "31.0" or "abc" shows the
                    // no-value text.
                    if (value != null && value.compareTo(Float.valueOf(32f)) >= 0) {
                        if (value.compareTo(Float.valueOf(41f)) > 0) {
                            // The timer is cancelled and measuring left before the warning opens,
                            // and a final reading's result screen is not shown. Confirming it
                            // closes the activity.
                            stopTimer();
                            removeMessages(1);
                            onMeasureQuit();
                            onMeasureFinish();
                            dialog = new ConfirmDialog(measureActivity,
                                    0, new ConfirmDialogListener() {

                                        @Override
                                        public void onCancel() {
                                        }

                                        @Override
                                        public void onConfirm() {
                                            dialog.dismiss();
                                            measureActivity.finish();
                                        }
                                    },
                                    getString(R.string.temperature_high),
                                    getString(R.string.bbt_measure_temperature_higher),
                                    getString(R.string.action_confirm), null).create();
                            dialog.show();
                        } else {
                            valueText.setText((String) msg.obj);
                            // Visible detecting text makes the load button ask before leaving the
                            // measurement; see onClick.
                            detectingText.setVisibility(View.VISIBLE);
                            // The bar's max is 180, so arg1 is what remains: arg1 60 gives
                            // progress 120, and arg1 0 gives a full bar.
                            progressBar.setProgress(180 - msg.arg1);
                        }
                    } else {
                        valueText.setText(getString(R.string.no_value));
                        // With the detecting text hidden, the load button opens the record list
                        // without asking.
                        detectingText.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 18:
                    // Confirming closes the activity through finishListener. The dialog is not
                    // raised while another held dialog is showing.
                    showSubmitDialog("测量异常", "体温计异常，请尝试更换体温计");
                    break;
            }
        }
    };

    /**
     * Set by onConnectionLost; it makes the error dialog's retry reconnect through the activity
     * instead of restarting measurement here.
     */
    private boolean connectionLost = false;
    private boolean paused = false;
    /**
     * Set when a reading carries more than one ';'-separated field, and cleared by any command
     * other than 1, 2 or 5. When set, onStart opens the result instead of reconnecting.
     */
    private boolean multiResult = false;
    private boolean errorShown = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        accountController = AccountSettings.getInstance();
        // The account must be bound here because handleCommand later reads per-device values
        // through accountController.
        accountController.setAccount(AccountProxy.getInstance()
                .getCurrentAccount());
        measureActivity = (MeasureActivity) activity;
        device = measureActivity.getDevice();
        // EventBus throws if the same subscriber registers twice, so the check guards a repeated
        // onAttach; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void refreshData() {

        // Puts a custom view in the action bar, titled with the contact person's display name when
        // there is one. Its left button goes through onClick to onMeasureStart, which quits
        // measuring.
        ActionBar actionBar = measureActivity.getSupportActionBar();

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);

        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_with_image, null);
        TextView name = (TextView) contentView
                .findViewById(R.id.actionbar_title);
        if (measureActivity.getMeasureProxy().getContactPerson() != null)
            name.setText(measureActivity.getMeasureProxy().getContactPerson().getDisplayName());

        ImageButton btnLeft = (ImageButton) contentView
                .findViewById(R.id.actionbar_left);

        btnLeft.setImageResource(R.drawable.personalinformationview_ic_cancel);

        btnLeft.setOnClickListener(this);

        actionBar.setCustomView(contentView, layoutParams);
        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(
                R.layout.fragment_base_body_temperature_measure, container,
                false);
        progressBar = (AnnularProgressBar) contentView
                .findViewById(R.id.apb_progress);
        // 180 is the full scale that handler case 5 counts down from with arg1.
        progressBar.setMax(180);
        progressBar.setProgress(0);
        loadButton = (TextView) contentView.findViewById(R.id.tv_load);
        loadCountText = (TextView) contentView
                .findViewById(R.id.tv_load_count);
        valueText = (TextView) contentView.findViewById(R.id.tv_value);
        detectingText = (TextView) contentView.findViewById(R.id.tv_detecting);
        divider = contentView.findViewById(R.id.v_fbbtm_divider);
        loadingLayout = (RelativeLayout) contentView
                .findViewById(R.id.rl_fbbtm_data_loading);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar.setProgressListener(progressListener);
        loadButton.setOnClickListener(this);
        // The stored-records panel and its divider appear only when the measured contact is the
        // signed-in account itself.
        if (!measureActivity.getMeasureProxy().getContactPerson()
                .isContactSelf(AccountProxy.getInstance().getCurrentAccount())) {
            loadingLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityStatsHelper.start();
        // The timer must be cancelled before startTimer, because startTimer schedules a task and a
        // TimerTask that is already scheduled cannot be scheduled again.
        stopTimer();
        startTimer();
        // onPause always precedes onStop and onResume follows onStart, so paused is false here
        // only on this instance's first start. A later restart therefore neither reopens the
        // result nor reconnects.
        if (!paused && multiResult) {
            showResult();
        } else if (!paused) {
            onDeviceDisconnected(device);
        }
    }

    @Override
    protected void onDeviceDisconnected(CloudDevice device) {
        // Here a disconnect only reconnects and restarts measurement; onStart and the error
        // dialog's retry call it directly for that purpose.
        measureActivity.connectDevice();
        measureActivity.startMeasure();
    }

    @Override
    public void onStop() {
        ActivityStatsHelper.stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onAttach. The held dialog is dismissed so it does not outlive
        // the view.
        EventBus.getDefault().unregister(this);

        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * 将测量值和设备ID交给Activity
     */
    private void showResult() {
        // No more timer ticks are wanted once the result screen is requested. The bundle keys
        // "temperatue" and "device_id" are what the activity's showResult receives.
        stopTimer();
        Bundle bundle = new Bundle();
        bundle.putString("temperatue", temperature);
        bundle.putString("device_id", deviceId);
        measureActivity.showResult(bundle);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            case R.id.tv_load:
                // While a reading is displayed, the user must confirm leaving the measurement
                // before the list opens.
                if (detectingText.getVisibility() == View.VISIBLE)
                    showLoadDialog();
                else
                    measureActivity.showFragment(FragmentTemperatureList.newInstance(temperatureList, deviceId));
                break;
            default:
                break;
        }
    }

    private void showLoadDialog() {
        // A two-button dialog: cancel only dismisses it, and confirm stops the timer and
        // measurement before showing the record list.
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_bbt_load, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(contentView).create();
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        stopTimer();
                        // measuring stops (quitting would close the screen the list opens in)
                        onMeasureFinish();
                        measureActivity.showFragment(FragmentTemperatureList.newInstance(temperatureList, deviceId));
                    }
                });
        alertDialog.show();
    }

    @Override
    public void handleMeasureMessage(Message message) {
        Logger.debug(TAG3, ">>>BBTMeasureFragment--->handleMessage");

        // Messages arriving after detach are dropped, because handleCommand touches views and the
        // activity.
        if (isDetached())
            return;

        // what 514 carries a device command in arg1, its state in arg2 and text in obj. what 512
        // with arg1 1014 is treated as a lost connection.
        switch (message.what) {
            case 514:

                int command = message.arg1;
                int state = message.arg2;
                String str = (String) message.obj;
                Logger.e("robot", "receive cmd:" + command + ", state:" + state
                        + ",detail:" + str);
                handleCommand(command, state, str);
                break;
            case 512:
                switch (message.arg1) {
                    case 1014:
                        onConnectionLost();
                        break;
                }
                break;
        }

    }

    /**
     * Command 1 stores the device id, command 2 a reading or a state -1 failure, and command 5 the
     * device's stored records; any other command clears multiResult.
     */
    private void handleCommand(int command, int state, String str) {
        if (command == 1) {
            deviceId = str;
        } else if (command == 2) {
            Message msg;
            if (state == -1) {
                msg = handler.obtainMessage(18);
                handler.sendMessage(msg);
            } else {
                // Trace: "36.5X;a;b;60" splits into four fields, so multiResult is set, value
                // becomes "36.5" and arg1 60. A lone "36.5X" leaves arg1 at 0, which ends the
                // measurement.
                String[] result = str.split(";");
                if (result.length > 1) {
                    multiResult = true;
                }
                String value = result[0];
                // Drops the last character of the first field. That field must be at least one
                // character long, or substring throws.
                value = value.substring(0, value.length() - 1);
                msg = handler.obtainMessage(5);
                // Without a fourth field, arg1 keeps its default 0 and the reading counts as
                // final.
                if (result.length >= 4) {
                    msg.arg1 = Integer.parseInt(result[3]);
                }
                msg.obj = value;
                handler.sendMessage(msg);
                // arg1 0 marks the final reading. The value is shown first through what 5, and
                // 1200 ms later what 1 opens the result; the high-temperature branch removes this
                // pending what 1.
                if (msg.arg1 == 0) {
                    measureActivity.finishMeasure();
                    Message msg2 = handler.obtainMessage(1);
                    msg2.arg1 = 0;
                    msg2.obj = value;
                    handler.sendMessageDelayed(msg2, 1200);
                }
            }
        } else if (command == 5) {
            // Only the exact text "no data" takes this branch; the button is greyed and made
            // unclickable.
            if (str.equals("no data")) {
                loadCountText.setText(R.string.bbt_measure_no_new_record);
                loadButton.setBackgroundResource(R.drawable.shape_gray_solid_rounded_rectangle);
                loadButton.setClickable(false);
            } else {
                // Records arrive space-separated. Those removeOlderThan drops against the number
                // stored under this device id do not count as new.
                String[] strs = str.split(" ");
                ArrayList<TemperatureListItem> items = TemperatureListItem.parseItems(strs);
                TemperatureListItem.removeOlderThan(items, accountController.getLong(deviceId));
                if (items.size() == 0) {
                    loadCountText.setText(R.string.bbt_measure_no_new_record);
                    loadButton.setBackgroundResource(R.drawable.shape_gray_solid_rounded_rectangle);
                    loadButton.setClickable(false);
                } else {
                    // The remaining count fills the new-record text, and the button is enabled.
                    loadCountText.setText(String.format(getString(R.string.bbt_measure_new_record), items.size()));
                    loadButton.setBackgroundResource(R.drawable.shape_cloud_solid_rounded_rectangle);
                    loadButton.setClickable(true);
                    // This fragment is itself subscribed, so the list comes back through
                    // onEventHistoryTemperature on the main thread.
                    EventBus.getDefault().post(new TemperatureListData(items));
                }
            }
        } else {
            multiResult = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHistoryTemperature(TemperatureListData event) {
        temperatureList = event.items;
    }

    private void showErrorDialog(String title, String errorMessage, String cause) {
        // The dialog is built only when none is held; showErrorIfVisible drops a held one first,
        // so each error shows its own text.
        if (dialog == null) {
            ConfirmDialogListener listener = new ConfirmDialogListener() {

                @Override
                public void onCancel() {
                    dialog.dismiss();
                    measureActivity.finish();
                }

                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    if (connectionLost) {
                        measureActivity.reconnect((Bundle) null);
                    } else {
                        // showErrorIfVisible stopped and nulled the timer, so startTimer builds a
                        // fresh one before measurement restarts.
                        startTimer();
                        connectionLost = false;
                        errorShown = false;
                        onDeviceDisconnected(device);
                    }
                }
            };

            dialog = new ConfirmDialog(measureActivity,
                    1, listener, title, errorMessage,
                    cause, getString(R.string.action_exitmeasure)).create();
        }
    }

    /**
     * Starts a task that sends message 3 every 800 ms. stopTimer must run before each call,
     * because it nulls the cancelled timer and task so fresh ones are built here.
     */
    private void startTimer() {
        // 每800毫秒向handler发送一次消息3
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {

            timerTask = new TimerTask() {

                @Override
                public void run() {
                    Message m = new Message();
                    m.what = 3;
                    handler.sendMessage(m);
                }
            };
        }
        // Delay 0 sends the first tick at once, then one every 800 ms.
        timer.schedule(timerTask, 0, 800);
    }

    /**
     * Both fields are nulled after cancelling, which lets startTimer build new ones. With nothing
     * running it does nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void showErrorIfVisible(String title, String errorMessage,
                                    String cause) {
        // Errors are raised only while the fragment is visible. The dialog itself opens only while
        // the activity reports itself active.
        if (isVisible()) {
            errorShown = true;
            stopTimer();
            if (measureActivity != null && measureActivity.isActive) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                showErrorDialog(title, errorMessage, cause);
                dialog.show();
            }
        }
    }

    /**
     * Used by showSubmitDialog: confirm closes the activity and cancel does nothing.
     */
    ConfirmDialogListener finishListener = new ConfirmDialogListener() {

        @Override
        public void onCancel() {
        }

        @Override
        public void onConfirm() {
            dialog.dismiss();
            measureActivity.finish();
        }
    };

    private void showSubmitDialog(String title, String content) {
        // A dialog that is already showing stays in place, and this request is dropped.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ConfirmDialog(measureActivity,
                    0, finishListener, title,
                    content, getString(R.string.public_submit), null).create();
            dialog.show();
        }
    }

    // 蓝牙连接断开时提示重新连接
    private void onConnectionLost() {
        // The flag is set before the dialog so its retry reconnects. If an error is already
        // showing, only the flag changes.
        connectionLost = true;
        if (!errorShown)
            showErrorIfVisible(getString(R.string.bluetooth_connection_error),
                    getString(R.string.bluetooth_disconnect),
                    getString(R.string.reconnect));
    }

    ConfirmDialogListener dismissListener = new ConfirmDialogListener() {

        @Override
        public void onCancel() {
            dialog.dismiss();
            measureActivity.finish();
        }

        @Override
        public void onConfirm() {
            dialog.dismiss();
        }
    };

    ConfirmDialogListener retryListener = new ConfirmDialogListener() {

        @Override
        public void onCancel() {
            dialog.dismiss();
            measureActivity.finish();
        }

        @Override
        public void onConfirm() {
            measureActivity.reconnect((Bundle) null);
        }
    };

    /**
     * Registered on the progress bar in onActivityCreated; it does nothing with the changes.
     */
    ProgressListener progressListener = new ProgressListener() {

        @Override
        public void onProgressChanged(int progress, int total, float raw) {
        }
    };

    @Override
    public void onMeasureStart() {
        // Reached from the action bar's cancel button; it asks the activity to quit measuring.
        measureActivity.quitMeasure();
    }
}
