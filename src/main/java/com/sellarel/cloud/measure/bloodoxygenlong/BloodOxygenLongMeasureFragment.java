/*
 * Runs a long blood-oxygen measurement screen that takes parsed readings from the measurement
 * service, shows them, and stores them into a per-account cache record. Readings arrive through
 * handleMeasureMessage and handleServiceResult, which keep the latest oxygen and rate strings. A
 * Timer-driven SampleTask turns those strings into one sample every two seconds, creates the
 * record from the first valid sample, and appends samples in blocks. The service thread and timer
 * thread share the sample lists and current values under the fragment's own monitor. When the view
 * is destroyed, or the measurement is completed, the remaining samples are flushed and averages
 * are written unless the user deleted the record. A small state machine of alert dialogs and a
 * media warning sound reacts to status codes and low oxygen.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.DeviceSetting;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;
import com.sellarel.mcloud.data.bean.java.CloudDevice;
import com.sellarel.mcloud.util.MeasureUtil;
import com.sellarel.media.listener.MediaServiceListener;
import com.sellarel.media.bean.Media;
import com.sellarel.media.broad.MediaBroadcast;
import com.sellarel.media.service.ServiceManager;
import com.sellarel.widget.HistogramView;
import com.sellarel.widget.WaveView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BloodOxygenLongMeasureFragment extends MeasureBase implements View.OnClickListener, MediaServiceListener {

    private View rootView;
    private TextView oxygenValueText;
    private TextView rateValueText;
    private LinearLayout waveLayout;
    private WaveView waveView;
    private LinearLayout histogramLayout;
    private HistogramView histogramView;
    private Button completeButton;
    private CloudDevice device;
    private MeasureActivity activity;
    /**
     * Read once from the device settings in loadSettings; a missing setting counts as disabled.
     */
    private boolean oxyAlertEnabled;
    private ServiceManager mediaService;
    private boolean measureFailed = false;
    private boolean paused = false;
    /**
     * Set with sourceName when an identifier-6 result arrives, so onResume only re-sends a source
     * that has really been reported.
     */
    private boolean sourceReady = false;
    private String sourceName;
    private String oxygenValue, rateValue;
    /**
     * Every data string handled is appended here with a trailing "|" separator.
     */
    private String pendingData, rawLog = "";
    // 保存采集的蓝牙数据
    private BloodOxygenLongCache dataCache;
    /**
     * Null until the first valid sample creates it; survives recreation through the "oxyl" key in
     * the saved state, and is cleared again when the user confirms a stop.
     */
    private BloodOxygenLong measureRecord;

    /**
     * True while no record exists; SampleTask uses it to decide between creating the record and
     * appending to it.
     */
    private boolean isInit = true;

    /**
     * Set when the fragment object is built, so the duration display, the 30-second enable rule
     * and the 12-hour limit all count from construction rather than from the first reading.
     */
    private Long startTime = System.currentTimeMillis();

    private TextView durationText;
    /**
     * Both sample buffers are filled on the timer thread and drained by flushSamples; every access
     * is synchronized on the fragment, and they grow in step, one entry each per tick.
     */
    private List<Integer> pulseList = new ArrayList<Integer>();
    private List<Integer> oxygenList = new ArrayList<Integer>();

    /**
     * Kept so that a new timer start or stopTimers can cancel the task that is already scheduled.
     */
    private SampleTask sampleTask;

    /**
     * Timer job that samples the latest reading every two seconds; it runs off the UI thread and
     * locks the fragment to stay consistent with handleServiceResult and flushSamples.
     */
    class SampleTask extends TimerTask {

        @Override
        public void run() {
            // A tick with no reading since the last one records 0, because the values are reset to
            // "0" at the end of each tick.
            synchronized (BloodOxygenLongMeasureFragment.this) {
            if (TextUtils.isEmpty(oxygenValue))
                oxygenValue = "0";
            if (TextUtils.isEmpty(rateValue))
                rateValue = "0";
            oxygenList.add(Integer.valueOf(oxygenValue));
            pulseList.add(Integer.valueOf(rateValue));

            // The byte arrays are built from the whole buffer each tick, but they are only used
            // when a record is created or a 150-sample block is written.
            byte[] oxygenBytes = MeasureUtil.toOxygenBytes(oxygenList);
            byte[] pulseBytes = MeasureUtil.toRateBytes(pulseList);
            // 记录尚未创建时，首个采样有效才创建记录
            if (isInit) {
                // The record is only created when the first sample has both values above zero; an
                // invalid first sample is thrown away and the next tick tries again with an empty
                // buffer.
                if ((oxygenList.size() > 0 && oxygenList.get(0) <= 0) || (pulseList.size() > 0 && pulseList.get(0) <= 0)) {

                } else {
                    // 开始存记录
                    measureRecord = dataCache.addNewMeasureData(oxygenBytes, pulseBytes);
                    isInit = false;
                }
                pulseList.clear();
                oxygenList.clear();
            } else {
                // With one sample every two seconds, 150 samples is one block written every 300
                // seconds, or five minutes; anything shorter is left for flushSamples.
                if (pulseList.size() == oxygenList.size() && pulseList.size() == 150) {
                    dataCache.appendLongData(measureRecord.getId().intValue(), oxygenBytes, pulseBytes);
                    pulseList.clear();
                    oxygenList.clear();
                }
            }
            // Resetting the values makes a gap in the incoming data show up as zero samples rather
            // than as repeats of the last reading.
            oxygenValue = "0";
            rateValue = "0";
            }
        }

    }

    /**
     * Null means no sampling is running; handleServiceResult starts a new timer on the next valid
     * data whenever this is null.
     */
    private Timer timer = null;
    /**
     * Set when the record was deleted, so onDestroyView skips flushing and averaging.
     */
    private boolean isDeleted = false;

    // 0:无对话框显示, 1:设备异常, 2:蓝牙中断, 3:电量不足
    private int dialogState = 0;

    /**
     * Becomes true once the low-battery dialog is shown; after that, status codes open no other
     * dialog and valid data no longer closes the open one.
     */
    private boolean compellentAlarm = false;
    /**
     * The single dialog currently owned by this fragment; showDialog replaces it and onDestroyView
     * dismisses it.
     */
    private Dialog alertDialog;

    /**
     * Binds a new cache to whichever account is current at the time of the call.
     */
    private BloodOxygenLongCache createCache() {
        Account account = AccountProxy.getInstance().getCurrentAccount();

        BloodOxygenLongCache dataCache = new BloodOxygenLongCache();
        dataCache.setAccountAttached(account);

        return dataCache;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MeasureActivity) activity;
        CloudApplication.isOxygenMeasuring = true;
    }

    private void loadSettings() {
        device = ((MeasureActivity) getActivity()).getDevice();
        dataCache = createCache();
        // The cast only runs after the null check, so an absent setting never causes an unboxing
        // error.
        oxyAlertEnabled = MeasureProxies.getSettingValue(DeviceSetting.OXY_ALERT) != null && (Boolean) MeasureProxies.getSettingValue(DeviceSetting.OXY_ALERT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A restored record means the measurement is already underway, so isInit is false and
        // samples are appended instead of starting a second record.
        if (savedInstanceState != null) {
            measureRecord = (BloodOxygenLong) savedInstanceState.get("oxyl");
            isInit = measureRecord == null;
        }

        // This must run before any data arrives, because SampleTask and the save methods use the
        // dataCache it creates.
        loadSettings();

        rootView = inflater.inflate(R.layout.fragment_oxygen_measure, container, false);
        durationText = (TextView) rootView.findViewById(R.id.tv_measure_duration);

        rootView.findViewById(R.id.divide_measure_time).setVisibility(View.VISIBLE);
        durationText.setVisibility(View.VISIBLE);

        // refreshData only touches the action bar through the activity, so it can run before the
        // value views are looked up.
        refreshData();

        oxygenValueText = (TextView) rootView.findViewById(R.id.oxygen_measure_value_oxygenTV);
        rateValueText = (TextView) rootView.findViewById(R.id.oxygen_measure_value_rateTV);
        waveLayout = (LinearLayout) rootView.findViewById(R.id.oxwave_ly);
        histogramLayout = (LinearLayout) rootView.findViewById(R.id.pulse_wave_histogram);

        completeButton = (Button) rootView.findViewById(R.id.oxygen_measure_complete);

        return rootView;
    }

    @Override
    protected void refreshData() {

        // 自定义Actionbar
        ActionBar actionBar = activity.getSupportActionBar();
        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        View customeView = LayoutInflater.from(this.getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
        TextView title = (TextView) customeView.findViewById(R.id.actionbar_title);
        title.setText(activity.getContactPerson().getDisplayName());
        // In debug builds the title gets this fragment as its click listener; onClick has no case
        // for its id.
        if (AppConfig.DEBUG)
            title.setOnClickListener(this);

        ImageButton imgBut = (ImageButton) customeView.findViewById(R.id.actionbar_left);
        imgBut.setImageResource(R.drawable.personalinformationview_ic_cancel);
        // The left action-bar button goes through onMeasureStart, which asks the activity to
        // confirm a stop.
        imgBut.setOnClickListener(this);
        actionBar.setCustomView(customeView, layout);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);

        // 去除Toolbar左右多余空白
        if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null)
            ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The button is shown here but is only enabled by updateValues once a record exists and
        // more than 30 seconds have passed.
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setOnClickListener(this);
        addWaveViews();
        // 启动媒体服务
        connectMediaService();
        // Starts the once-per-second duration refresh loop in uiHandler.
        uiHandler.sendEmptyMessage(272);

    }

    @Override
    public void onStart() {
        super.onStart();
        ActivityStatsHelper.start();
        // paused is only set in onPause and cleared in onResume, so this call runs on the first
        // start but not when the screen comes back from the background.
        if (!paused) {
            onDeviceDisconnected(device);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saving the record lets a recreated fragment keep appending to it instead of creating a
        // new one.
        outState.putSerializable("oxyl", measureRecord);
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
        // The wave views register their static handlers themselves; the source name is only
        // re-sent when both exist and a source was reported.
        if (WaveView.waveHandler != null && HistogramView.histogramHandler != null)
            if (!TextUtils.isEmpty(sourceName) && sourceReady)
                sendSourceToViews();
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

    /**
     * 相关资源的回收
     */
    @Override
    public void onDestroyView() {
        stopTimers();
        // Ends the duration loop so that no tick updates the view after it is gone.
        uiHandler.removeMessages(272);

        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (mediaService != null) {
            mediaService.stopWarning();

            mediaService.disconnect();
            mediaService.stop();
            // The global reference is only cleared if it still points at this fragment's service,
            // so a newer service set by another screen is left in place.
            if (MediaBroadcast.serviceManager == mediaService) {
                MediaBroadcast.serviceManager = null;
            }

            mediaService = null;
        }
        // Samples still in the buffers are written before averaging, unless the record was
        // deleted.
        if (!isDeleted) {
            // 没有手动删除记录时，保存缓存区的数据到文件
            flushSamples();
            isDeleted = false;
        }
        // Tells listeners for the module list to refresh, now that the record may have changed.
        PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);

        // 计算各记录的平均值
        if (!isDeleted)
            saveAverages();

        // Pairs with onAttach, which sets this flag.
        CloudApplication.isOxygenMeasuring = false;

        super.onDestroyView();
    }

    /**
     * 计时器和等待不需要通知了
     */
    @Override
    public void onDetach() {
        // 取消定时器
        stopTimers();
        // stopTimers can run again here after onDestroyView because it null-checks the timer and
        // nulls it after cancelling.
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cancel button does not end the measurement at once; onMeasureStart asks the
            // activity for a stop and deletes the record only on confirmation.
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            case R.id.oxygen_measure_complete:
                completeMeasure();
                break;

            default:
                break;
        }
    }

    @Override
    public void onServiceConnectComplete() {
        // Loads the warning sound as the only media item once the service is bound; startWarning
        // and stopWarning then act on this list.
        List<Media> mList = new LinkedList<Media>();
        Media e = new Media();
        e.setResourceId(R.raw.warn);
        mList.add(e);
        mediaService.setMediaList(mList);
        mediaService.playItem(0);
    }

    @Override
    public void onMeasureReset() {
        if (measureRecord != null) {
            // isDeleted is only set when the cache reports success, which it signals with any
            // result other than -1.
            if (dataCache.delete(measureRecord) != -1) {
                isDeleted = true;
            }
        }
    }

    /**
     * UI组件的重新初始化
     */
    private void addWaveViews() {
        // Both views are sized from the application's stored screen dimensions.
        waveView = new WaveView(activity, null, CloudApplication.screenWidth, CloudApplication.screenHeight);// 脉搏采集
        waveLayout.addView(waveView);
        histogramView = new HistogramView(activity, null, CloudApplication.screenWidth, CloudApplication.screenHeight);
        histogramLayout.addView(histogramView);
        histogramLayout.setBackgroundColor(0xFFD9EEFF);
    }

    /**
     * 重建媒体服务
     */
    private void connectMediaService() {
        // 媒体服务
        mediaService = new ServiceManager(activity);
        // Published globally so that the media broadcast code can reach this service;
        // onDestroyView clears it again.
        MediaBroadcast.serviceManager = mediaService;
        mediaService.setServiceConnectListener(this);
        mediaService.connect();
    }

    /**
     * 同步数据到WaveView和HistogramView
     */
    private void sendSourceToViews() {
        // Each view gets its own message carrying the source name; a view whose handler does not
        // exist yet is skipped.
        if (WaveView.waveHandler != null) {
            Message msg = WaveView.waveHandler.obtainMessage();
            if (msg != null) {
                msg.obj = sourceName;
                msg.sendToTarget();
            }
        }
        if (HistogramView.histogramHandler != null) {
            Message msg = HistogramView.histogramHandler.obtainMessage();
            if (msg != null) {
                msg.obj = sourceName;
                msg.sendToTarget();
            }
        }
    }

    /**
     * 完成测量
     */
    private void completeMeasure() {
        // Any dialog the activity is showing is closed before the screen finishes.
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        stopTimers();
        // With no record there is nothing to save or show, so the activity simply finishes.
        if (measureRecord != null) {
            saveAverages();
            // The saved record is uploaded (the module's sync), as other readings are once saved.
            ModuleManager.getInstance().getCurrentModule(MeasureDevice2.OXYL).getCacheController().refresh(null, null, null);
            ModuleManager.getInstance().getCurrentModule(MeasureDevice2.OXYL).toSingleDetail(getActivity(), measureRecord.getMeasureUID(), false);
        }

        // Finishing leads to onDestroyView, which flushes and recomputes the averages again unless
        // the record was deleted.
        activity.finish();
    }

    /**
     * 存计算后的数据
     */
    private void saveAverages() {
        if (measureRecord != null) {
            // 保存缓存区的数据
            flushSamples();

            // The record is read back by its measure UID so that the averages cover every block
            // already appended, not just the copy held here.
            BloodOxygenLong record = dataCache.queryForMeasureUID(measureRecord.getMeasureUID());

            if (record != null) {

                try {
                    // 计算各记录平均值
                    int oxygenAverage = (int) MeasureUtil.average(record.getOxygenLongList());
                    // Example: rates of 70, 72 and 75 average to 72.33, which the int cast
                    // truncates to 72.
                    int rateAverage = (int) MeasureUtil.average(record.getRateLongList());

                    // 存记录
                    record.setOxygenAverage(oxygenAverage);
                    // The fixed values 2 and 1001 are stored as set; the oxygen and rate averages
                    // come from the stored sample lists.
                    record.setPeriod(2);
                    record.setRateAverage(rateAverage);
                    record.setActionFlag(1001);
                    record.setSource(sourceName);
                    record.invalidate();

                    // Writes the updated record back to the cache; any failure in averaging or
                    // saving is only printed, and the screen continues.
                    dataCache.flush(record);

                } catch (Exception e) {
                    // The stack trace is printed and the record keeps its earlier values.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 存缓存区数据
     */
    private synchronized void flushSamples() {
        // synchronized on the fragment, like SampleTask and the reading update, so no tick can add
        // a sample between the conversion and the clear.
        if (measureRecord != null) {
            byte[] oxygenLongSamples = MeasureUtil.toOxygenBytes(oxygenList);
            byte[] rateLongSamples = MeasureUtil.toRateBytes(pulseList);
            // Appends whatever has built up since the last 150-sample block, which may be fewer
            // than 150 samples or none.
            dataCache.appendLongData(measureRecord.getId().intValue(), oxygenLongSamples, rateLongSamples);

            oxygenList.clear();
            pulseList.clear();
        }
    }

    @Override
    public void handleMeasureMessage(Message msg) {
        // Messages are only dropped when the fragment is both detached and not visible.
        if (isDetached() && !isVisible()) {
            return;
        }
        switch (msg.what) {
            case 512:
                switch (msg.arg1) {
                    // This code stops sampling and then shows the connection-error dialog, whose
                    // button completes the measurement.
                    case 1014:
                        stopTimers();
                        showBluetoothError();
                        break;

                    default:
                        break;
                }

                break;

            // Results carry an identifier in arg1, a result code in arg2 and a string in obj.
            case 514:
                handleServiceResult(msg.arg1, msg.arg2, (String) msg.obj);
                break;

            default:
                break;
        }
    }

    /**
     * 处理结果
     *
     * @param identifier
     * @param result
     * @param data
     */
    private void handleServiceResult(int identifier, int result, String data) {

        // Identifier 2 with a non-zero result is passed on as a device status code together with
        // its text.
        if (identifier == 2 && result != 0) {
            if (!isDetached())
                handleStatus(result, data);
        } else if (identifier == 1 && result == 0) {
            // Identifier 1 with result 0 only stores the string.
            pendingData = data;
        } else if (identifier == 0 && result == -1) {
            // The same abnormal-dialog path is used, with a fixed message text in place of the
            // device text.
            if (!isDetached())
                handleStatus(result, getString(R.string.insert_spo2));
        } else if (identifier == 2 && result == 0) {
            // The first good reading starts sampling; after stopTimers nulls the timer, the next
            // good reading starts a fresh timer and task.
            if (timer == null) {
                Logger.e("BloodOxygenLongMeasureFragment", "启动定时器");
                if (sampleTask != null) {
                    sampleTask.cancel();
                }
                sampleTask = new SampleTask();
                timer = new Timer();
                // The first tick comes two seconds after the start, then one every two seconds.
                timer.schedule(sampleTask, 2000, 2000);
            }

            // 解析的数据
            String t[] = data.split(";");
            // Example: "97;72" splits into oxygen 97 and rate 72; a string with no ";" gives one
            // field and is ignored, although the timer has already been started.
            if (t.length <= 1) {
                return;
            }
            // 收到有效数据，关闭提示对话框
            if (alertDialog != null && alertDialog.isShowing() && !compellentAlarm) {
                // A valid reading closes an abnormal or connection dialog by itself, but not the
                // low-battery dialog once compellentAlarm is set.
                dialogState = 0;
                alertDialog.dismiss();
            }

            // The values are written under the same lock SampleTask uses, so a tick never sees the
            // oxygen of one reading paired with the rate of another.
            synchronized (this) {
                oxygenValue = t[0];
                rateValue = t[1];

                // Each reading is checked against the alarm threshold as soon as it arrives, not
                // only on the sampling ticks.
                checkOxygenAlarm(oxygenValue);

                appendRaw(data);

                updateValues();
            }

            // 判断测量是否已经超过12小时
            long currentTime = System.currentTimeMillis();
            // 12 hours is 12 × 60 × 60 × 1000 = 43,200,000 ms; the first reading at or past that
            // mark completes the measurement.
            if (startTime != null && ((currentTime - startTime) >= (12 * 1000 * 60 * 60))) {
                stopTimers();
                completeMeasure();
            }
        } else if (identifier == 6) {
            // 关闭血容量不足的提示被动关闭
            if (alertDialog != null && alertDialog.isShowing() && !compellentAlarm) {
                alertDialog.dismiss();
                dialogState = 0;
            }
            // Identifier 6 carries the source name, which goes to the wave views and is later
            // stored on the record by saveAverages.
            sourceName = data;
            sourceReady = true;
            sendSourceToViews();
        }
    }

    /**
     * 更新数值
     */
    private void updateValues() {
        if (!isVisible())
            return;

        // Zero or negative values show the no-value text instead of a number; zero is also what
        // SampleTask and handleStatus reset to.
        if (Integer.valueOf(oxygenValue) > 0) {
            oxygenValueText.setText(oxygenValue);
        } else {
            oxygenValueText.setText(getResString(R.string.no_value));
        }

        if (Integer.valueOf(rateValue) > 0) {
            rateValueText.setText(rateValue);
        } else {
            rateValueText.setText(getResString(R.string.no_value));
        }

        // Example: startTime 31,500 ms ago gives measureTime 31, which is above 30, so the button
        // is enabled once the record exists.
        int measureTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
        // 记录已创建且测量超过30秒后，允许完成测量
        if (!isInit) {
            // handleStatus disables the button on a bad status, and the next good reading past
            // these conditions enables it again.
            if (!completeButton.isEnabled() && measureTime > 30) {
                completeButton.setEnabled(true);
            }
        }
    }

    /**
     * 血氧报警机制
     *
     * @param oxygen
     */
    private void checkOxygenAlarm(String oxygen) {
        // In debug builds the warning starts on every reading, whatever the setting or value.
        if (AppConfig.DEBUG) {
            mediaService.startWarning();
            return;
        }

        // The alarm needs the setting on and the media service in a play state other than -1.
        if (!oxyAlertEnabled || !isServiceReady())
            return;

        // Example: 88 starts the warning, 90 stops it, and 0 (no reading) also stops it.
        if (Integer.valueOf(oxygen) > 0 && Integer.valueOf(oxygen) < 90) {
            mediaService.startWarning();
        } else {
            mediaService.stopWarning();
        }
    }

    private void appendRaw(String content) {
        // The string grows by one entry per data string and is never cut back here.
        rawLog = rawLog + content + "|";
    }

    private boolean isServiceReady() {
        // Ready means the service exists and getPlayState does not return -1.
        return mediaService != null && mediaService.getPlayState() != -1;
    }

    /**
     * A button is only added when its listener is non-null, so passing null for the "no" listener
     * gives a single-button dialog.
     */
    private void showDialog(String title, String content, String yesText, DialogInterface.OnClickListener yesClickListener, String noText, DialogInterface.OnClickListener noClickListener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setMessage(content);
        alertDialogBuilder.setTitle(title);
        // The yes and no texts are only used together with their listeners.
        if (null != yesClickListener) {
            alertDialogBuilder.setPositiveButton(yesText, yesClickListener);
        }
        if (null != noClickListener) {
            alertDialogBuilder.setNegativeButton(noText, noClickListener);
        }

        // Nothing is shown once the fragment has lost its activity or been detached.
        if (activity == null || isDetached()) {
            return;
        }

        // Only one dialog is kept at a time; a showing one is closed before the new one replaces
        // it.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            dialogState = 0;
        }

        // Both cancel and dismiss put the state back to 0, so the guards in the show methods allow
        // the next dialog.
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialogState = 0;
            }
        });

        alertDialog = alertDialogBuilder.create();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogState = 0;
            }
        });

        // The dialog can only be closed through its buttons or by the code.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

    }

    /**
     * 电量不足的对话框
     *
     * @param content
     */
    private void showLowBatteryDialog(String content) {
        // The guard keeps a repeated low-battery status from reopening the same dialog.
        if (dialogState != 3) {
            showDialog(getResString(R.string.low_battery), getString(R.string.ear_low_battery), getResString(R.string.public_submit), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The only button ends the screen and clears the alarm flags.
                    activity.finish();
                    dialogState = 0;
                    compellentAlarm = false;
                }
            }, null, null);
            dialogState = 3;
        }
    }

    /**
     * 血容量不足正在测量对话框
     *
     * @param content
     */
    private void showAbnormalDialog(String content) {
        // An abnormal dialog that is already open is not rebuilt on each new status.
        if (dialogState != 1) {
            showDialog(getResString(R.string.measure_abnormal), content, getResString(R.string.continue_measure), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogState = 0;
                    // Continuing calls the base class's onDeviceDisconnected with the device, the
                    // same call onStart makes.
                    onDeviceDisconnected(device);
                }
            }, getResString(R.string.action_exitmeasure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogState = 0;
                    activity.finish();
                }
            });
            dialogState = 1;
        }
    }

    /**
     * 蓝牙断开连接对话框
     */
    private void showBluetoothError() {
        // Repeated connection errors reuse the dialog that is already open.
        if (dialogState != 2) {
            showDialog(getResString(R.string.bluetooth_connection_error), getResString(R.string.bluetooth_disconnect), getResString(R.string.end_measurement), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialogState = 0;
                    // Ending from this dialog saves and shows the record just like the complete
                    // button.
                    completeMeasure();
                }
            }, null, null);
            dialogState = 2;
        }
    }

    /**
     * 血容量不足信号
     *
     * @param code
     * @param data
     */
    private void handleStatus(int code, String data) {
        // Any status clears the current values, so the next sampling tick records zeros until good
        // data returns.
        measureFailed = true;
        oxygenValue = "0";
        rateValue = "0";
        completeButton.setEnabled(false);
        if (isDetached()) {
            return;
        }
        switch (code) {
            case 1:
            case 3:
                // Codes 1 and 3 are acted on only once; after the low-battery dialog appears,
                // later statuses of these codes are ignored.
                if (compellentAlarm) {
                    return;
                }
                showLowBatteryDialog(data);
                // Besides showing the dialog, this path ends the measurement timing and sampling
                // before setting the flag.
                onMeasureQuit();
                stopTimers();
                compellentAlarm = true;
                break;

            case -1:
            case 2:
                // Codes -1 and 2 open the abnormal dialog unless the low-battery dialog has taken
                // over; sampling keeps running.
                if (!compellentAlarm) {
                    showAbnormalDialog(data);
                }

                break;

            default:
                break;
        }

    }

    /**
     * 关闭定时器
     */
    private void stopTimers() {
        // onMeasureQuit is called every time, even when no timer is running.
        onMeasureQuit();
        if (sampleTask != null) {
            sampleTask.cancel();
        }
        // purge drops the cancelled task from the queue, and nulling the timer lets
        // handleServiceResult start a new one later.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

    }

    /**
     * Strings are read through the application object, so this also works after the fragment has
     * lost its activity.
     */
    private String getResString(int id) {
        return CloudApplication.getApplicationInstance().getResources().getString(id);
    }

    /**
     * Message 272 drives a one-second loop that redraws the elapsed time.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 272:
                    // Example: 75 seconds since startTime is passed to DateUtils.formatDuration as
                    // 75.
                    durationText.setText(DateUtils.formatDuration((int) ((System.currentTimeMillis() - startTime) / 1000)));
                    this.removeMessages(272);
                    // Removing pending copies first keeps the loop to one chain, even if 272 is
                    // sent again from outside.
                    this.sendEmptyMessageDelayed(272, 1000);
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onMeasureStart() {
        // The record is only deleted if the user confirms the stop through the activity.
        activity.requestStop(new MeasureActivity.StopCallback() {

            @Override
            public void onStopConfirmed() {
                // 删除记录
                dataCache.delete(measureRecord);
                // Setting isDeleted and nulling the record stops onDestroyView, flushSamples and
                // saveAverages from writing the deleted record back.
                isDeleted = true;
                measureRecord = null;
            }
        });

    }
}
