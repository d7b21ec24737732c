/*
 * Runs a live blood oxygen measurement screen inside MeasureActivity. handleMeasureMessage
 * receives device messages, and handleStatusMessage sorts them into errors, the device id,
 * waveform strings and "oxygen;rate" readings; readings update the value views, the complete
 * button and a low-oxygen audio warning. Waveform strings are kept in measureData, forwarded to
 * the static handlers of WaveView and HistogramView, and sent again on resume. A self-reposting
 * handler message shows the elapsed time since startTime. One alert dialog is shown at a time:
 * dialogState records its kind so it is not rebuilt, and dialogLocked, set after a low battery
 * error, stops other paths from replacing that dialog.
 */
package com.sellarel.cloud.measure.bloodoxygen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.CloudDevice;
import com.sellarel.media.bean.Media;
import com.sellarel.media.listener.MediaServiceListener;
import com.sellarel.media.broad.MediaBroadcast;
import com.sellarel.media.service.ServiceManager;
import com.sellarel.widget.HistogramView;
import com.sellarel.widget.WaveView;

import java.util.LinkedList;
import java.util.List;

public class BloodOxygenMeasureFragment extends MeasureBase 
    implements View.OnClickListener, MediaServiceListener {
    
    private HistogramView histogramView;
    private WaveView waveView;
    
    private Button completeButton;
    private LinearLayout waveContainer;
    private LinearLayout histogramContainer;
    
    private TextView oxygenText;
    private TextView rateText;
    private TextView durationText;
    
    private View rootView;
    /**
     * oxygenValue and rateValue hold the latest reading as decimal strings, which
     * updateResultViews and checkAlertLimit parse with Integer.valueOf; error handling resets both
     * to "0" and submitResult turns empty ones into "0".
     */
    private String oxygenValue;
    private String rateValue;
    /**
     * Set only by a type 1, status 0 status message, so it is still null at submit time if no such
     * message arrived.
     */
    private String deviceId;
    
    /**
     * The single dialog built by showDialog; building a new one dismisses the one still showing.
     */
    private Dialog alertDialog;
    
    /**
     * Set in onActivityCreated just before the first timer message, which subtracts it from the
     * current time, so the timer must not be posted earlier.
     */
    private Long startTime;
    private CloudDevice device;
    private ServiceManager mediaService;
    
    private MeasureActivity measureActivity;
    /**
     * Latest waveform string from a type 6 message, kept so onResume can send it to the views
     * again.
     */
    private String measureData;
    
    private boolean hasError = false;
    private boolean paused = false;
    /**
     * Becomes true with the first waveform message and is never reset, so onResume only resends
     * once data exists.
     */
    private boolean dataReceived = false;
    /**
     * Read in loadSettings; a missing (null) setting counts as disabled.
     */
    private boolean oxyAlertEnabled;
    private String pendingText = "";
    private boolean pendingStop = false;
    /**
     * 0 means no dialog, 1 the abnormal dialog, 2 the Bluetooth error dialog and 3 the low battery
     * dialog; the cancel and dismiss listeners set it back to 0.
     */
    private int dialogState = 0;
    /**
     * Set when the low battery dialog is shown and cleared only by that dialog's button.
     */
    private boolean dialogLocked = false;
    
    /**
     * Handles only the 0x110 timer message and re-posts it each second, so the duration text keeps
     * updating until onDestroyView removes it.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x110: {
                    // Refresh the elapsed measuring time once per second
                    int seconds = (int)((System.currentTimeMillis() - startTime) / 1000L);
                    durationText.setText(DateUtils.formatDuration(seconds));
                    // Removing pending copies first keeps only one tick queued, so a repeated
                    // sendEmptyMessage cannot make the clock update several times a second.
                    removeMessages(0x110);
                    sendEmptyMessageDelayed(0x110, 1000L);
                    break;
                }
            }
        }
    };
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MeasureActivity, otherwise this cast throws ClassCastException;
        // refreshData and most dialogs use this reference.
        measureActivity = (MeasureActivity) activity;
        // Application-wide flag that is cleared again in onDestroyView.
        CloudApplication.isOxygenMeasuring = true;
    }
    
    private void loadSettings() {
        // The device is later passed to onDeviceDisconnected from onStart and from the abnormal
        // dialog.
        device = ((MeasureActivity) getActivity()).getDevice();
        Boolean alertSetting = (Boolean) MeasureProxies.getSettingValue(DeviceSetting.OXY_ALERT);
        oxyAlertEnabled = alertSetting != null && alertSetting;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadSettings();
        
        rootView = inflater.inflate(R.layout.fragment_oxygen_measure, container, false);
        
        durationText = (TextView) rootView.findViewById(R.id.tv_measure_duration);
        
        View divider = rootView.findViewById(R.id.divide_measure_time);
        divider.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.VISIBLE);
        
        // Builds the action bar from measureActivity, so it depends on onAttach having run first.
        refreshData();
        
        oxygenText = (TextView) rootView.findViewById(R.id.oxygen_measure_value_oxygenTV);
        rateText = (TextView) rootView.findViewById(R.id.oxygen_measure_value_rateTV);
        waveContainer = (LinearLayout) rootView.findViewById(R.id.oxwave_ly);
        histogramContainer = (LinearLayout) rootView.findViewById(R.id.pulse_wave_histogram);
        completeButton = (Button) rootView.findViewById(R.id.oxygen_measure_complete);
        
        return rootView;
    }
    
    @Override
    protected void refreshData() {
        ActionBar actionBar = measureActivity.getSupportActionBar();
        // -1, -1 and 17 are MATCH_PARENT for both sizes and Gravity.CENTER, so the custom view
        // fills the bar, centered.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(-1, -1, 17);
        
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        TextView titleView = (TextView) customView.findViewById(R.id.actionbar_title);
        titleView.setText(measureActivity.getContactPerson().getDisplayName());
        // The title and the left button share this fragment's onClick, which dispatches by view
        // id.
        titleView.setOnClickListener(this);
        
        ImageButton leftButton = (ImageButton) customView.findViewById(R.id.actionbar_left);
        leftButton.setImageResource(R.drawable.personalinformationview_ic_cancel);
        leftButton.setOnClickListener(this);
        
        actionBar.setCustomView(customView, layoutParams);
        // 16 is ActionBar.DISPLAY_SHOW_CUSTOM; setting it alone replaces the other display
        // options, so only the custom view is drawn.
        actionBar.setDisplayOptions(16);
        actionBar.setDisplayShowCustomEnabled(true);
        
        // The parent Toolbar exists only once the custom view is attached; zero insets let the
        // custom view span the full toolbar width.
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // The complete button starts enabled here; updateResultViews and onMeasureStatus later
        // enable or disable it based on the readings.
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setOnClickListener(this);
        
        addWaveViews();
        connectMediaService();
        startTime = System.currentTimeMillis();
        // The timer is started last because its first tick reads startTime, which was set on the
        // line above.
        uiHandler.sendEmptyMessage(0x110);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        ActivityStatsHelper.start();
        // paused is false on the first start and true on any start that follows onPause, so
        // onDeviceDisconnected runs only when the fragment starts without a preceding pause.
        if (!paused) {
            onDeviceDisconnected(device);
        }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onResume() {
        // Cleared before super.onResume so the state is already resumed during the rest of the
        // call.
        paused = false;
        super.onResume();
        
        // Redraws the last waveform only when both views have registered their handlers and a
        // waveform has arrived.
        if (WaveView.waveHandler != null && HistogramView.histogramHandler != null) {
            if (!TextUtils.isEmpty(measureData) && dataReceived) {
                sendSourceToViews();
            }
        }
    }
    
    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }
    
    @Override
    public void onStop() {
        ActivityStatsHelper.stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The timer goes first so no tick can write to durationText after the view is torn down.
        uiHandler.removeMessages(0x110);
        stopMeasuring();
        
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        
        // Stops the warning and playback, then disconnects; the static MediaBroadcast reference is
        // cleared only if it still points at this manager, so one set by another instance stays in
        // place.
        if (mediaService != null) {
            mediaService.stopWarning();
            mediaService.stop();
            mediaService.disconnect();
            if (MediaBroadcast.serviceManager == mediaService) {
                MediaBroadcast.serviceManager = null;
            }
            mediaService = null;
        }
        
        if (!pendingStop) {
            pendingStop = false;
        }
        
        // Fires a property change with null values so listeners can refresh their modules once
        // measuring ends; the measuring flag is cleared right after.
        PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
        CloudApplication.isOxygenMeasuring = false;
        
        super.onDestroyView();
    }
    
    @Override
    public void onDetach() {
        // stopMeasuring also runs in onDestroyView, so onMeasureQuit can be called twice for one
        // measurement.
        stopMeasuring();
        super.onDetach();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_left:
                // The left action bar button goes through onMeasureStart, which hands back
                // navigation to the activity.
                onMeasureStart();
                break;
            case R.id.oxygen_measure_complete:
                // The button is enabled only while both values are positive, but submitResult
                // still puts "0" in place of any empty value.
                submitResult();
                break;
        }
    }
    
    @Override
    public void onServiceConnectComplete() {
        List<Media> mediaList = new LinkedList<>();
        Media media = new Media();
        media.setResourceId(R.raw.warn);
        mediaList.add(media);
        mediaService.play(mediaList);
        mediaService.setPlayState(0);
    }
    
    private void addWaveViews() {
        // Both views are sized from the stored screen dimensions and then added to their layout
        // containers; sendSourceToViews reaches them through their static handlers.
        waveView = new WaveView(measureActivity, null, CloudApplication.screenWidth, CloudApplication.screenHeight);
        waveContainer.addView(waveView);
        
        histogramView = new HistogramView(measureActivity, null, CloudApplication.screenWidth, CloudApplication.screenHeight);
        histogramContainer.addView(histogramView);
        histogramContainer.setBackgroundColor(-2494721);
    }
    
    private void connectMediaService() {
        mediaService = new ServiceManager(measureActivity);
        // Published through MediaBroadcast's static field and removed from it again in
        // onDestroyView.
        MediaBroadcast.serviceManager = mediaService;
        mediaService.setServiceConnectListener(this);
        mediaService.connect();
    }
    
    private void sendSourceToViews() {
        // The same string goes to both views; each handler and message is null-checked on its own,
        // so a missing wave view does not stop the histogram update.
        if (WaveView.waveHandler != null) {
            Message waveMsg = WaveView.waveHandler.obtainMessage();
            if (waveMsg != null) {
                waveMsg.obj = measureData;
                waveMsg.sendToTarget();
            }
        }
        
        if (HistogramView.histogramHandler != null) {
            Message histLocWave = HistogramView.histogramHandler.obtainMessage();
            if (histLocWave != null) {
                histLocWave.obj = measureData;
                histLocWave.sendToTarget();
            }
        }
    }
    
    private void submitResult() {
        // Any loading dialog of the host is closed before the result screen is opened.
        if (measureActivity.loadingDialog != null) {
            measureActivity.loadingDialog.dismiss();
        }
        
        if (TextUtils.isEmpty(oxygenValue)) {
            oxygenValue = "0";
        }
        if (TextUtils.isEmpty(rateValue)) {
            rateValue = "0";
        }
        
        Bundle resultBundle = new Bundle();
        resultBundle.putString("oxygen", oxygenValue);
        resultBundle.putString("rate", rateValue);
        resultBundle.putString("device_id", deviceId);
        
        // The result is shown first and the measurement finished after it, passing oxygen, rate
        // and device id as strings.
        measureActivity.showResult(resultBundle);
        measureActivity.finishMeasure();
    }
    
    @Override
    public void handleMeasureMessage(Message msg) {
        // Returns early only when the fragment is both detached and hidden; otherwise every
        // message is processed.
        if (isDetached() && !isVisible()) {
            return;
        }
        
        // Message codes other than 512 and 514 are ignored.
        switch (msg.what) {
            // Message 512 with arg1 1014 stops measuring and shows the Bluetooth error dialog
            // unless a low battery dialog holds the lock; other arg1 values are ignored.
            case 512:
                switch (msg.arg1) {
                    case 1014:
                        stopMeasuring();
                        if (!dialogLocked) {
                            showBluetoothErrorDialog();
                        }
                        break;
                }
                break;
            case 514:
                // arg1 is the status type, arg2 the status code and obj the data string.
                handleStatusMessage(msg.arg1, msg.arg2, (String) msg.obj);
                break;
        }
    }
    
    private void handleStatusMessage(int type, int status, String data) {
        // Any non-zero status of type 2 is an error; its data string becomes the dialog message.
        if (type == 2 && status != 0) {
            if (!isDetached()) {
                onMeasureStatus(status, data);
            }
            return;
        }
        
        // Type 1 with status 0 carries the device id in the data string.
        if (type == 1 && status == 0) {
            deviceId = data;
            return;
        }
        
        // Type 0 with status -1 is an error shown with the insert_spo2 prompt in place of the data
        // string.
        if (type == 0 && status == -1) {
            if (!isDetached()) {
                onMeasureStatus(status, getTextById(R.string.insert_spo2));
            }
            return;
        }
        
        if (type == 2 && status == 0) {
            // Measured values arrive as "oxygen;rate"
            String[] values = data.split(";");
            // split never returns null, so this is always the array length; "97;72" gives oxygen
            // 97 and rate 72, while "97;" drops the trailing empty part, leaves one element and is
            // ignored.
            int valuesLength = values != null ? values.length : 0;
            
            if (valuesLength > 1) {
                // A valid reading closes any dialog that is showing unless the low battery lock is
                // held.
                if (alertDialog != null && alertDialog.isShowing() && !dialogLocked) {
                    dialogState = 0;
                    alertDialog.dismiss();
                }
                oxygenValue = values[0];
                rateValue = values[1];
                // Integer.valueOf throws NumberFormatException when the part is not an integer.
                checkAlertLimit(oxygenValue);
                updateResultViews();
            }
        } else if (type == 6) {
            // A waveform message also closes an unlocked dialog, so the abnormal or Bluetooth
            // dialog goes away once data flows again.
            if (alertDialog != null && alertDialog.isShowing() && !dialogLocked) {
                alertDialog.dismiss();
                dialogState = 0;
            }
            measureData = data;
            dataReceived = true;
            sendSourceToViews();
        }
    }
    
    private void updateResultViews() {
        // The values stay stored when the fragment is hidden; the views just keep their old text.
        if (isVisible()) {
            // E.g. oxygen "97" and rate "0" show 97 and the no_value text, and leave the complete
            // button disabled.
            if (Integer.valueOf(oxygenValue).intValue() > 0) {
                oxygenText.setText(oxygenValue);
            } else {
                oxygenText.setText(getTextById(R.string.no_value));
            }
            
            if (Integer.valueOf(rateValue).intValue() > 0) {
                rateText.setText(rateValue);
            } else {
                rateText.setText(getTextById(R.string.no_value));
            }
            
            if (Integer.valueOf(oxygenValue).intValue() > 0 && Integer.valueOf(rateValue).intValue() > 0) {
                // hasError is cleared only when both values are positive.
                hasError = false;
                completeButton.setEnabled(true);
            } else {
                completeButton.setEnabled(false);
            }
        }
    }
    
    private void checkAlertLimit(String valueStr) {
        // Warnings are changed only when the alert setting is on and the media service reports a
        // play state other than -1.
        if (oxyAlertEnabled && isServiceReady()) {
            // Warn while the oxygen value is positive but below 90
            int oxygenVal = Integer.valueOf(valueStr);
            // E.g. 88 starts the warning, while 95 or 0 stops it.
            if (oxygenVal <= 0 || oxygenVal >= 90) {
                mediaService.stopWarning();
            } else {
                mediaService.startWarning();
            }
        }
    }
    
    private boolean isServiceReady() {
        // A play state of -1 counts as not ready.
        return mediaService != null && mediaService.getPlayState() != -1;
    }
    
    private void showDialog(String title, String message, String positiveBtn, 
            DialogInterface.OnClickListener positiveListener, String negativeBtn, DialogInterface.OnClickListener negativeListener) {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setTitle(title);
        
        if (positiveListener != null) {
            builder.setPositiveButton(positiveBtn, positiveListener);
        }
        
        if (negativeListener != null) {
            builder.setNegativeButton(negativeBtn, negativeListener);
        }
        
        // Nothing is shown once the host is gone or the fragment is detached.
        if (measureActivity == null || isDetached()) {
            return;
        }
        
        // Dismissing the previous dialog fires its dismiss listener, which also resets dialogState
        // to 0.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            dialogState = 0;
        }
        
        // Cancel and dismiss both reset dialogState to 0, so a closed dialog's kind can be shown
        // again.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialogState = 0;
            }
        });
        
        alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogState = 0;
            }
        });
        
        // Neither an outside touch nor back closes the dialog, so the user must press one of its
        // buttons.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
    
    private void showLowBatteryDialog(String message) {
        // The low battery dialog is not rebuilt while it is already the current dialog.
        if (dialogState != 3) {
            showDialog(getTextById(R.string.low_battery), getString(R.string.ear_low_battery), 
                getTextById(R.string.public_submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Submitting finishes the host activity and releases the lock on other
                        // dialogs.
                        measureActivity.finish();
                        dialogState = 0;
                        dialogLocked = false;
                    }
                }, null, null);
            // dialogState is set after showDialog because showDialog's dismissal of an earlier
            // dialog resets it to 0; setting it before would be overwritten.
            dialogState = 3;
        }
    }
    
    private void showAbnormalDialog(String message) {
        // "Continue" resets the state and calls onDeviceDisconnected with the device; "exit"
        // finishes the host.
        if (dialogState != 1) {
            showDialog(getTextById(R.string.measure_abnormal), message, 
                getTextById(R.string.continue_measure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogState = 0;
                        onDeviceDisconnected(device);
                    }
                }, getTextById(R.string.action_exitmeasure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogState = 0;
                        measureActivity.finish();
                    }
                });
            dialogState = 1;
        }
    }
    
    private void showBluetoothErrorDialog() {
        // "Reconnect" asks the host to reconnect with a null bundle; "exit" finishes the host.
        if (dialogState != 2) {
            showDialog(getTextById(R.string.bluetooth_connection_error), getTextById(R.string.bluetooth_disconnect), 
                getTextById(R.string.reconnect), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogState = 0;
                        measureActivity.reconnect((Bundle) null);
                    }
                }, getTextById(R.string.action_exitmeasure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialogState = 0;
                        measureActivity.finish();
                    }
                });
            dialogState = 2;
        }
    }
    
    private void onMeasureStatus(int errorCode, String errorMessage) {
        // These resets happen for every error, before the detached check, so values and the button
        // are cleared even when no dialog can be shown.
        hasError = true;
        oxygenValue = "0";
        rateValue = "0";
        completeButton.setEnabled(false);
        
        if (isDetached()) {
            return;
        }
        
        // Codes -1 and 2 show the abnormal dialog; 1 and 3 show the low battery dialog, quit the
        // measurement and take the lock; any other code only resets values.
        switch (errorCode) {
            case -1:
            case 2:
                if (!dialogLocked) {
                    showAbnormalDialog(errorMessage);
                }
                break;
            case 1:
            case 3:
                if (!dialogLocked) {
                    showLowBatteryDialog(errorMessage);
                    onMeasureQuit();
                    stopMeasuring();
                    // The lock is taken after the dialog is shown so it does not block itself;
                    // later abnormal or Bluetooth dialogs and reading-driven dismissals are then
                    // skipped.
                    dialogLocked = true;
                }
                break;
        }
    }
    
    private void stopMeasuring() {
        onMeasureQuit();
    }
    
    private String getTextById(int resId) {
        // Reads from application resources, so it works when the fragment is detached, unlike
        // Fragment.getString, which throws IllegalStateException when detached.
        return CloudApplication.getApplicationInstance().getResources().getString(resId);
    }
    
    @Override
    public void onMeasureStart() {
        measureActivity.handleBack();
    }
    
}
