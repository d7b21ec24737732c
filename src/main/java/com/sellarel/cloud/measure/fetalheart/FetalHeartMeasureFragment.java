/*
 * Runs the live fetal-heart measurement screen. It shows the incoming heart rate, the wave and a
 * dynamic chart, and lets the user record a session that ends on its own at about fifteen minutes.
 * Device messages arrive through handleMeasureMessage. While recording, each sample with a value
 * goes into hrValues and hrTimes, paired with its offset in seconds from the record's begin time.
 * A one-second timer updates the clock, unlocks the stop button after a minimum time, and flushes
 * the buffers into the FetalHeart record through FetalHeartDataController at a fixed interval.
 * Remaining samples are flushed on errors, on the shutdown broadcast, on destruction and before
 * the screen switches to the result fragment, which receives the record as an argument.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.MusicPlayerBase;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.util.ActivityStatsHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartDataController;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartRetestController;
import com.sellarel.cloud.measure.fetalheart.widget.FetalHeartRateDynamicChart;
import com.sellarel.cloud.measure.fetalheart.widget.FetalHeartWave;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.ExternalStorage;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.media.bean.Media;
import com.sellarel.widget.ConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 接收胎心数据，表示正在检测
 */
public class FetalHeartMeasureFragment extends MusicPlayerBase implements View.OnClickListener {

    /**
     * Seconds between periodic flushes of the buffered samples. saveSamples writes only once more
     * than this many seconds have passed since the last flush.
     */
    private static final int saveInterval = AppConfig.DEBUG ? 15 : 60;// 本地数据袋暂存时间
    private TextView heartRateText;// 胎心数值
    private TextView timeText;
    /**
     * The same button starts and stops recording. It is enabled by the first received sample or by
     * the timer's minimum-time check.
     */
    private Button startButton;
    /**
     * 胎心波形图
     */
    private FetalHeartWave waveView;
    private FrameLayout chartContainer;
    private FetalHeartRateDynamicChart dynamicChart;
    private TextView unfindHintText;

    private MeasureActivity measureActivity;
    private View rootView;
    /**
     * The single confirm dialog on screen. showDialog replaces it only when it is null or no
     * longer showing, and the dialog listeners dismiss it through this field.
     */
    private Dialog dialog;
    /**
     * 蓝牙关闭或者说胎心连接断开
     */
    private static boolean isDisconnected = false;
    /**
     * 是否正在录音
     */
    private boolean isRecording = false;
    /**
     * 是否正在接收数据
     */
    private boolean hasReceivedData = false;
    /**
     * 测量被终止
     */
    private boolean isPaused = false;
    /**
     * 测量已经结束，此时不再处理测量消息
     */
    private boolean isSwitching = false;
    /**
     * 数据容器
     */
    private FetalHeart fetalHeart;
    /**
     * Created in onAttach. Every create, append and delete of the record goes through it, and the
     * record returned by appendWaveData replaces fetalHeart.
     */
    private FetalHeartDataController fetalHeartStore;
    private String waveAddress = "";
    /**
     * Counts one-second timer ticks. The timer enables the stop button once this reaches 3 in
     * debug builds or 14 otherwise.
     */
    private int tickCount = 0;
    private long currentTimeSec = 0;
    /**
     * Arrival time in seconds of the previous sample, used to compute the gap passed to the
     * dynamic chart.
     */
    private long lastTimeSec = 0;
    /**
     * Time in seconds of the last flush, first seeded from the record's measure time when the
     * record is created.
     */
    private long lastSaveTimeSec = 0;
    /**
     * 时间和数值
     */
    private ArrayList<Integer> hrValues = new ArrayList<>();
    /**
     * Runs parallel to hrValues: entry i is the offset in seconds of sample i from the record's
     * begin time. Both lists are appended together and cleared together.
     */
    private ArrayList<Integer> hrTimes = new ArrayList<>();

    /**
     * Drives the clock with message 100. Each tick reschedules itself only while isRecording is
     * true, so clearing that flag makes the current tick the last one.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    long currentTimeMillis = System
                            .currentTimeMillis(); // 开始记录时间和手机系统时间差
                    // Without a record the begin time equals now, so the displayed duration is 0.
                    long recordTime = fetalHeart == null ? currentTimeMillis : fetalHeart.getRecordBeginTime();
                    // Example: a begin time 10 000 ms earlier gives a duration of 10, which is
                    // formatted by DateUtils.formatDuration.
                    int duration = (int) (currentTimeMillis - recordTime) / 1000;
                    timeText.setText(DateUtils.formatDuration(duration));
                    // 899 seconds is just under 15 minutes; reaching it stops recording and opens
                    // the result screen. isRecording is cleared before the reschedule check below,
                    // so no further tick is posted.
                    if (duration >= 899) {
                        // 满15分钟，结束录音并切换
                        measureActivity.stopRecord();
                        isRecording = false;
                        switchToResult();
                    }
                    // tickCount is checked before it is incremented. In release builds the button
                    // is enabled on the tick where tickCount is 14, which is the fifteenth second;
                    // in debug builds it is enabled on the fourth tick.
                    if (AppConfig.DEBUG) {
                        // 三秒时间未到，
                        if (tickCount < 3) {

                        } else {
                            startButton.setEnabled(true);
                        }
                    } else {
                        // 15秒时间未到
                        if (tickCount < 14) {
                        } else {
                            startButton.setEnabled(true);
                        }
                    }
                    tickCount++;
                    // 暂存
                    if (isRecording) {
                        // Converted to seconds so it can be compared with lastSaveTimeSec against
                        // saveInterval.
                        saveSamples(currentTimeMillis / 1000);
                        timerHandler.sendEmptyMessageDelayed(
                                100, 1000);
                    }
                    break;
            }
        }
    };
    /**
     * listen to the shutdown signal
     */
    private ShutdownReceiver shutdownReceiver = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to be a MeasureActivity; any other host throws
        // ClassCastException here.
        this.measureActivity = (MeasureActivity) activity;
        fetalHeartStore = new FetalHeartDataController();

        // 注册关机广播接收者，关机时保存残余数据
        IntentFilter s_intentFilter = new IntentFilter();
        s_intentFilter.addAction(Intent.ACTION_SHUTDOWN); // 只有持有相同的action的接受者才能接收此广播
        shutdownReceiver = new ShutdownReceiver();
        // Registered on the activity here and unregistered in onDetach, so the two calls must stay
        // paired.
        measureActivity.registerReceiver(shutdownReceiver, s_intentFilter);

    }

    @Override
    @SuppressLint("InflateParams")
    protected void refreshData() {
        // Replaces the action bar content with a custom view that holds the module title and a
        // cancel button, both routed to onClick.
        ActionBar actionBar = measureActivity.getSupportActionBar();
        ActionBar.LayoutParams actionbarLayout = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View actionbarView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_with_image, null);
        TextView title = (TextView) actionbarView
                .findViewById(R.id.actionbar_title);
        title.setText(measureActivity.getModule().getName());
        title.setOnClickListener(this);
        ImageButton cancelImageButton = (ImageButton) actionbarView
                .findViewById(R.id.actionbar_left);
        cancelImageButton.setImageResource(R.drawable.personalinformationview_ic_cancel);
        cancelImageButton.setOnClickListener(this);
        actionBar.setCustomView(actionbarView, actionbarLayout);
        // 16 is the value of ActionBar.DISPLAY_SHOW_CUSTOM. Setting the options replaces all
        // display flags, so home-as-up is enabled afterwards by its own call.
        actionBar.setDisplayOptions(16);
        actionBar.setDisplayHomeAsUpEnabled(true);
        if (actionBar.getCustomView() != null) {
            if (actionBar.getCustomView().getParent() != null) {
                // Zeroing the toolbar's content insets lets the custom view span the full width.
                // The cast expects the custom view's parent to be a Toolbar.
                Toolbar toolbar = (Toolbar) actionBar.getCustomView().getParent();
                toolbar.setContentInsetsAbsolute(0, 0);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fhr_measure, container,
                false);
        refreshData();
        heartRateText = (TextView) rootView.findViewById(R.id.tv_fhr_heart_reat);
        timeText = (TextView) rootView.findViewById(R.id.tv_fhr_time);
        startButton = (Button) rootView.findViewById(R.id.btn_fhr_start_record);
        startButton.setEnabled(false);
        waveView = (FetalHeartWave) rootView
                .findViewById(R.id.mwv_heart_rate_wave);
        chartContainer = (FrameLayout) rootView
                .findViewById(R.id.view_fetal_heart_rate_chart);
        unfindHintText = (TextView) rootView
                .findViewById(R.id.tv_unfind_fetal_heart);
        unfindHintText.setVisibility(View.GONE);
        startButton.setOnClickListener(this);

        // 初始化胎心率动态图
        isServiceAvailable();
        return rootView;
    }

    /**
     * 创建胎心率动态图并加入容器
     */
    private void isServiceAvailable() {
        dynamicChart = new FetalHeartRateDynamicChart(getActivity());
        chartContainer.addView(dynamicChart.createChart());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart() {
        super.onStart();
        ActivityStatsHelper.start();
        // 启动测量
        isPaused = false;

        Logger.info(this.getClass().getSimpleName(), ">>>#audioState:"
                + measureActivity.connectState + "--isConnect:"
                + (measureActivity.connectState == 0) + "--isDisconnect:"
                + isDisconnected);
        // 进入胎心录屏页面，即开始测试状态
        if (measureActivity.connectState == 0 || isDisconnected) {
            try {
                showErrorStatus(1007);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.info(this.getClass().getSimpleName(), ">>>>#start measure");
            // prepareMeasure is called before startMeasure on every start.
            measureActivity.prepareMeasure();
            measureActivity.startMeasure();
        }
    }

    @Override
    public void onStop() {
        ActivityStatsHelper.stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Clearing the flag makes the timer's current tick its last and stops new samples from
        // being buffered.
        isRecording = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // 判断是否有暂存数据
        if (!isPaused) {
            storeResidualData();
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // 界面销毁
        measureActivity.unregisterReceiver(shutdownReceiver);
        super.onDetach();
    }

    @Override
    public void onMeasureReset() {
        // 中止测量
        isPaused = true;
        Logger.info(getClass().getSimpleName(), "");
        if (fetalHeart != null) {
            // isPaused, set above, keeps onDestroy from storing leftovers into the record deleted
            // here.
            fetalHeartStore.deleteFetalHeart(fetalHeart);
            CloudApplication.isFetalHeartRecording = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                // 需要提示
                onMeasureStart();
                break;
            case R.id.actionbar_title:
                // 调试环境下点击标题，故意制造崩溃
                if (AppConfig.DEBUG || AppConfig.TEST_MODE) {
                    int num = 12 / 0;
                }
                break;
            case R.id.btn_fhr_start_record:
                // Recording needs mounted, writable external storage. Without it only a toast is
                // shown and no state changes.
                if ((!ExternalStorage.isMounted()) || (!ExternalStorage.canWrite())) {
                    Toasts.showMessage(getContext(), "无SD卡无法录音");
                    return;
                }

                // The media directory under external storage is created on demand before either
                // branch runs.
                String filePath = Environment.getExternalStorageDirectory()
                        + "/sellarel/media";
                File baseDir = new File(filePath);
                if (!baseDir.exists()) {
                    baseDir.mkdirs();
                }

                if (isRecording) {
                    long currentTimeSec2 = System.currentTimeMillis() / 1000;
                    long recordRealBeginTime = fetalHeart == null ? (System.currentTimeMillis())
                            : fetalHeart.getRecordBeginTime();
                    // The begin time is in milliseconds and is divided before subtracting, so
                    // duration is in seconds. Example: a begin time of 1 000 000 ms with now at 1
                    // 020 s gives 20. Without a record, duration is 0, so the press is ignored.
                    long duration = currentTimeSec2 - recordRealBeginTime / 1000;
                    if (AppConfig.DEBUG) {
                        if (duration < 3) {
                            return;
                        }
                    } else {
                        if (duration < 14) {
                            return;
                        }
                    }

                    isRecording = false;
                    // 停止胎心录声波的线程
                    measureActivity.stopRecord();
                    // 还有为暂存的数据，结束界面需要统一缓存
                    switchToResult();
                } else {
                    // Set before the device is told to start. onMeasureReset clears it again when
                    // a record exists.
                    CloudApplication.isFetalHeartRecording = true;
                    // 向下位机发送命令，开始记录录音文件
                    measureActivity.startRecord();
                    // 录音满一定秒数后才允许结束录音
                    startButton.setEnabled(false);
                    // Starts the one-second timer loop; the button stays disabled until the timer
                    // or a sample enables it.
                    timerHandler.sendEmptyMessageDelayed(100, 1000);
                    // 修改状态
                    startButton.setText(R.string.recording_end);
                    isRecording = true;
                    // The record is created only once per fragment, so later starts keep appending
                    // to the same FetalHeart.
                    if (fetalHeart == null) {
                        fetalHeart = fetalHeartStore
                                .createRecord("");
                        lastSaveTimeSec = fetalHeart.getMeasureTime();
                    }
                    Logger.info(this.getClass().getSimpleName(),
                            ">>>#createFirstFetalHeart successfully");
                }
                break;
            default:
                break;
        }
    }

    private void saveSamples(long sampleTimeSec) {
        // Flushes only when strictly more than saveInterval seconds have passed. With a 60-second
        // interval and the last flush at 1000, a tick at 1060 does nothing and a tick at 1061
        // flushes.
        if (sampleTimeSec - lastSaveTimeSec > saveInterval) {
            lastSaveTimeSec = sampleTimeSec;
            Logger.info(getClass().getSimpleName(), "" + fetalHeart.getId());
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            for (Integer integer : hrValues) {
                builder.append(integer);
                builder.append(",");
            }
            builder.append("]");
            Logger.info(getClass().getSimpleName(),
                    "\u6fa7\u70ba\u567a\u93c1\u7248\u5d41\u951b\ufffd" + builder.toString());
            // Passes false here, while storeResidualData passes true. The returned record replaces
            // the field so later appends use it.
            fetalHeart = fetalHeartStore.appendWaveData(
                    fetalHeart, hrValues, hrTimes, false);
            // 删除多余的数据
            clearBuffers();
        }
    }

    @Override
    public void handleMeasureMessage(Message msg) {

        // Messages are dropped after detach and once switchToResult has begun.
        if (isDetached())
            return;

        if (isSwitching)
            return;

        switch (msg.what) {
            // For 514, arg1 selects the kind: 2 carries a status byte in arg2 and a rate string in
            // obj, 4 carries wave data, 6 carries the recorded audio address, and 3 only logs.
            case 514:// 接收消息信息
                switch (msg.arg1) {
                    case 2:
                        int heartRate;
                        int stateValue = msg.arg2;
                        com.sellarel.framework.Logger
                                .verbose(this.getClass().getSimpleName(),
                                        ">>>AudioMeasureFragment--->handleMessage-->receive state:"
                                                + stateValue);

                        // The upper four bits of the low byte flag an error. Example: arg2 0x52
                        // masks to 0x50, which is 80 and opens the low-battery dialog. 0x02 masks
                        // to 0 and is handled as a normal sample.
                        if ((stateValue & 0xf0) != 0) {
                            int errorStatus = stateValue & 0xf0;
                            try {
                                showErrorStatus(errorStatus);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            String value = (String) msg.obj;
                            if (value != null) {
                                // The first sample enables the record button and seeds
                                // lastTimeSec, so the first interval is 0.
                                if (!hasReceivedData) {
                                    lastTimeSec = System.currentTimeMillis() / 1000;
                                    startButton.setEnabled(true);
                                    hasReceivedData = true;
                                }

                                currentTimeSec = System.currentTimeMillis() / 1000;
                                // Rounds the reported rate; for example "142.6" becomes 143.
                                heartRate = (int) Math.round(Double
                                        .parseDouble(value));
                                // A rate of 0 shows the not-found hint and "--" instead of a
                                // number, but the 0 is still buffered while recording.
                                if (heartRate != 0 && unfindHintText != null) {
                                    unfindHintText.setVisibility(View.GONE);
                                    heartRateText.setText("" + heartRate);
                                } else {
                                    unfindHintText.setVisibility(View.VISIBLE);
                                    heartRateText.setText("--");
                                }

                                // Seconds since the previous sample, used as the chart's step
                                // along the x axis.
                                int timeInterval = (int) (currentTimeSec - lastTimeSec);
                                lastTimeSec = currentTimeSec;
                                // 录音中时记录胎心数据
                                if (isRecording) {
                                    dynamicChart.addPoint(heartRate, timeInterval);
                                    // Offset in seconds from the record's begin time; without a
                                    // record it is 0.
                                    int hrTime = (int) ((System
                                            .currentTimeMillis() - (fetalHeart == null ? System
                                            .currentTimeMillis() : fetalHeart
                                            .getRecordBeginTime())) / (1000));
                                    hrValues.add(heartRate);
                                    hrTimes.add(hrTime);
                                    com.sellarel.framework.Logger.debug(this
                                            .getClass().getSimpleName(), "add data:"
                                            + hrValues + ",hrTime:" + hrTimes);
                                }
                            }
                        }
                        break;
                    case 3:
                        com.sellarel.framework.Logger.debug(this.getClass().getSimpleName(),
                                ">>>#close measure");
                        break;
                    case 4:
                        // Wave data is passed on unchanged to the wave view's own handler, and
                        // only when that handler exists.
                        if (waveView.waveHandler != null) {
                            Message bleMessage = waveView.waveHandler.obtainMessage();
                            if (bleMessage != null) {
                                bleMessage.obj = msg.obj;
                                bleMessage.sendToTarget();
                            } else {
                                Logger.warn(this.getClass().getSimpleName(),
                                        ">>>#attention:the handler is null,you should process it immediately");
                            }
                        }
                        break;
                    case 6:
                        waveAddress = (String) msg.obj;
                        Logger.debug(this.getClass().getSimpleName(),
                                ">>>#receive the wave address:" + waveAddress);
                        // The address is stored on the record so it is saved together with it.
                        fetalHeart.setWavAddress(waveAddress);
                        break;
                    default:
                        break;
                }

                break;
            case 512:
                switch (msg.arg1) {
                    // 512 with arg1 1007 reports a lost connection and opens the same reconnect
                    // dialog as onStart.
                    case 1007:
                        try {
                            showErrorStatus(1007);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * 清空缓存数据
     */
    private void clearBuffers() {
        // Both lists are cleared together so their indices stay aligned.
        hrTimes.clear();
        hrValues.clear();
    }

    /**
     * 切换到结果界面
     */
    private void switchToResult() {
        // 切换到结果界面
        // 先存储暂存的胎心数据
        storeResidualData();

        // Set after the final store, so no measure message adds samples once the switch has begun.
        isSwitching = true;
        FetalHeartRetestController retestController = new FetalHeartRetestController();
        // The result fragment comes from FetalHeartRetestController and receives the record, with
        // its appended wave data, under the FetalHeart class name key.
        Fragment nextFragment = retestController.getFragment(
                4100, false);
        Bundle bundle = new Bundle();
        bundle.putSerializable(FetalHeart.class.getName(), fetalHeart);
        nextFragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            // Removing and adding in one transaction swaps this fragment for the result in
            // measure_container. commitAllowingStateLoss lets the swap go through even after the
            // activity's state has been saved.
            transaction.remove(FetalHeartMeasureFragment.this);
            transaction.add(R.id.measure_container, nextFragment);
            // 不加入返回队列，避免了Fragment被重叠
            transaction.disallowAddToBackStack();
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 存储残余数据
     */
    private void storeResidualData() {
        Logger.info(this.getClass().getSimpleName(),
                ">>>#prepared to store residual data");
        // Nothing is written when either buffer is empty, so repeated calls from errors,
        // destruction or shutdown write nothing after the first flush.
        if (hrTimes.size() == 0 || hrValues.size() == 0) {
            Logger.info(getClass().getSimpleName(), "");
            return;
        }

        // Passes true, unlike the periodic flush. A null result leaves fetalHeart null and is only
        // logged below.
        fetalHeart = fetalHeartStore.appendWaveData(fetalHeart,
                hrValues,
                hrTimes, true);
        // 删除已存储的数据
        clearBuffers();
        if (fetalHeart != null) {
            Logger.info(getClass().getSimpleName(), ">>>#store residual data successfully" +
                    "--hrData:" +
                    (fetalHeart.getHrArray() == null ?
                            -1 : fetalHeart.getHrArray()) + "--hrTime:" + fetalHeart.getHrTimeArray());
        } else {
            Logger.warn(getClass().getSimpleName(),
                    ">>>#store residual data failed,the object is not created");
        }

        // Fires the property_refresh_my_modules change with null values so listeners registered on
        // PropertyCenter can reload.
        PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null, null);
    }

    /**
     * 处理错误状态：保存残余数据，停止录音，并根据错误弹出提示
     *
     * @param status 错误状态
     * @throws Exception
     */
    private void showErrorStatus(final int status) throws Exception {
        Logger.info(getClass().getSimpleName(), ">>>#errorStatus:" + status);

        // Leftovers are stored first, and then recording is marked stopped for every status,
        // including statuses that show no dialog.
        storeResidualData();
        // 无论任何错误，都需要停止录音
        isRecording = false;
        switch (status) {
            case 1007:
                isDisconnected = true;
                // Reconnect dismisses the dialog, clears the static flag, asks the activity to
                // reconnect and then resets, which deletes any record. Exit finishes the activity
                // and keeps the data already stored.
                showDialog(1,
                        getString(R.string.bluetooth_connection_error),
                        getString(R.string.fetal_bluetooth_disconnect),
                        getString(R.string.reconnect),
                        getString(R.string.action_exitmeasure),
                        new ConfirmDialog.ConfirmDialogListener() {
                            @SuppressWarnings("deprecation")
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                                isDisconnected = false;
                                measureActivity.reconnect((Bundle) null);
                                onMeasureReset();
                            }

                            @Override
                            public void onCancel() {
                                dialog.dismiss();
                                measureActivity.finish();
                                isDisconnected = false;
                            }
                        });
                break;
            case 80:
                // Low battery stops both recording and measuring before showing a one-button
                // dialog; confirming it finishes the activity.
                measureActivity.stopRecord();
                measureActivity.stopMeasure();
                showDialog(0,
                        getString(R.string.low_battery),
                        getString(R.string.ear_low_battery),
                        getString(R.string.public_submit), null,
                        new ConfirmDialog.ConfirmDialogListener() {

                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                                measureActivity.finish();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void showDialog(int type, String title, String message,
                            String commit, String cancel, ConfirmDialog.ConfirmDialogListener listener) {
        if (getActivity() != null) {
            // If a dialog is already showing, a new request is dropped along with its listener.
            if (dialog == null || !dialog.isShowing()) {
                dialog = new ConfirmDialog(getActivity(), type, listener, title,
                        message,
                        commit, cancel).create();
                dialog.show();
            }
        }
    }


    /**
     * On the shutdown broadcast, buffered samples are stored and the device recording is stopped.
     */
    class ShutdownReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (Intent.ACTION_SHUTDOWN.equals(action)) {
                storeResidualData();
                measureActivity.stopRecord();
            }
        }

    }

    // 初始化音频数据源
    @Override
    protected List<Media> buildMediaList() {
        // Builds a single Media entry that points at a fixed file under external storage.
        ArrayList<Media> mediaList = new ArrayList<>();
        Media media = new Media();
        String path = Environment.getExternalStorageDirectory()
                + "/sellarel/test.mp3";

        // 初始化路径
        media.setPath(path);
        mediaList.add(media);

        return mediaList;
    }

    @Override
    public void onServiceConnectComplete() {
        // Once the player service is connected, the play state is set to 0 and the list from
        // buildMediaList starts playing.
        setPlayState(0);
        playMedia(buildMediaList());
    }

    @Override
    public void onMeasureStart() {
        // Stopping is handed to the activity, and onMeasureReset runs only from the confirm
        // callback.
        measureActivity.requestStop(new MeasureActivity.StopCallback() {
            @Override
            public void onStopConfirmed() {
                onMeasureReset();
            }
        });
    }

}
