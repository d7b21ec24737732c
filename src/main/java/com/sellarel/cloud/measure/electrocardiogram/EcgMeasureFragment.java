/*
 * Runs the live ECG monitoring screen and turns measurement messages into updates of the wave,
 * heart rate, events, battery, loading prompts and dialogs. onAttach starts a notification service
 * and a phone-battery receiver, and onDetach undoes both. onCreateView only finds the views, and
 * setupViews (called from onActivityCreated) wires them and restores the channel and zoom choices
 * from the "EcgMeasureConfigure" preferences. handleMeasureMessage routes connection, device-data
 * and record-query replies into those updates. Stopping and symptom marking both need more than 30
 * s of monitoring, tracked in monitorLongEnough. The stopping and markPending flags decide how
 * later replies are handled.
 */
package com.sellarel.cloud.measure.electrocardiogram;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgController;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgReporter;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.EcgTimeUtil;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordDataCache;
import com.sellarel.cloud.measure.electrocardiogram.record.RecordButton;
import com.sellarel.cloud.measure.electrocardiogram.widget.BatteryCustomClipLoading;
import com.sellarel.cloud.measure.electrocardiogram.widget.EventAnimList;
import com.sellarel.cloud.measure.electrocardiogram.widget.HeartRateWave;
import com.sellarel.cloud.measure.electrocardiogram.widget.ObservableScrollView;
import com.sellarel.cloud.measure.electrocardiogram.widget.OnScrollChangedListener;
import com.sellarel.cloud.measure.electrocardiogram.widget.WaveDiagramView;
import com.sellarel.cloud.measure.electrocardiogram.widget.patch.SlideBar;
import com.sellarel.cloud.measure.electrocardiogram.widget.patch.SlideBarListener;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.util.Toasts;
import com.sellarel.media.listener.MediaServiceListener;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.mcloud.data.bean.java.EcgSlice;
import com.sellarel.mcloud.data.bean.java.VRG;
import com.sellarel.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Listens for clicks on its own views and on event rows built by the event panel, and takes the
 * media-service callback. Measurement messages reach it through handleMeasureMessage.
 */
public class EcgMeasureFragment extends EcgBaseFragment implements View.OnClickListener, MediaServiceListener {

    /**
     * Writes to standard output, not Logcat, wrapping the text between a fixed prefix and the
     * class-name suffix.
     */
    private static void log(String text) {
        System.out.println("<<>>#" + text + "-EcgMeasureFragment");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        log("onAttach+");
        this.activity = (MeasureActivity) activity;
        this.recordButton = new RecordButton(this.activity);

        serviceIntent = new Intent(getActivity(), NotificationService.class);
        getActivity().startService(serviceIntent);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        this.activity.registerReceiver(batteryReceiver, filter);
        // A prefix match, so release strings such as "4.3.1" also set the flag that turns on the
        // scroll-pause workaround in setupViews.
        isAndroid43 = Build.VERSION.RELEASE.startsWith("4.3");

        log("onAttach-");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        log("onDetach+");
        ecgCache.reset();
        ecgCache = null;
        reporter.clear2();
        reporter = null;

        activity.stopService(serviceIntent);
        serviceIntent = null;
        activity.unregisterReceiver(batteryReceiver);
        batteryReceiver = null;
        recordButton = null;
        activity = null;
        log("onDetach-");
    }

    /**
     * Kept so onDetach stops the same service that onAttach started.
     */
    private Intent serviceIntent;
    private BatteryReceiver batteryReceiver;
    private MeasureActivity activity;
    // 心电事件面板
    private EventAnimList ecgInfoPanel;
    // 心电图滚动层
    private ObservableScrollView scroller;
    private SurfaceView waveSurface; // 心电wave
    private TextView channelNumText; // 通道选择
    private TextView waveHeightText; // 波形Y轴尺寸-切换
    private RelativeLayout trendLayout; // 心率趋势图
    private HeartRateWave heartRateWave;
    private TextView heartRateText; // 心率值
    private TextView allResultText; // 全部结果
    private TextView measureTimeText; // 测量时间
    private BatteryCustomClipLoading batteryLoading;// 电量
    private TextView debugText; // 调试信息
    private GridView labelGrid; // 症状列表

    /**
     * Six maps keyed "itemImage" and "itemText", matching the from-keys given to the SimpleAdapter
     * in setupViews.
     */
    private ArrayList<HashMap<String, Object>> gridItems;
    private RecordButton voiceButton; // 语音按钮
    private SlideBar slideBar; // 控制条目
    private TextView continueText; // 继续监测
    private TextView stopText; // 完成
    
    /**
     * One slot shared by the error and exit dialogs. Each show path dismisses it and sets it to
     * null before building a new one.
     */
    private Dialog dialog;
    /**
     * Heart-rate series from the reporter. It stays null until refreshHeartRates gets an array,
     * and drawHeartRates skips drawing while it is null.
     */
    private Short[] heartRates = null;
    private Toast electrodeToast;

    /**
     * Text of the last VRG heart rate, truncated to an int before it is turned into a string.
     */
    private String heartRateValue;

    // 事件图标
    private int[] abnormalIcons = {//
            R.drawable.abnormal1, // 胸闷
            R.drawable.abnormal3, // 胸痛
            R.drawable.abnormal5, // 心悸
            R.drawable.abnormal4, // 头晕
            R.drawable.abnormal2, // 头痛
            R.drawable.abnormal6, // 其他
    };

    // 事件名称
    private String[] symptomNames = {//
            "胸闷", "胸痛", "心悸", "头晕", "头痛", "其他感受"};

    /**
     * Built from the activity in onAttach and used only to show and dismiss the loading dialog. It
     * is separate from voiceButton, which is inflated from the layout.
     */
    private RecordButton recordButton = null;

    /**
     * The selected index is stored as "tvAisle", and the controller filter mode is set to index +
     * 1, so the modes are 1 to 3.
     */
    private String[] channelNames = {"通道一", "通道二", "通道三"};
    /**
     * Index 0 is shown when waveZoomed is false and index 1 when it is true.
     */
    private String[] zoomLabels = {"10mm/mV", "5mm/mV"};

    private int channelIndex;

    private boolean waveZoomed = false;

    /**
     * Written by showExitDialog and read when its confirm is pressed, to choose between the result
     * page and finishing the activity.
     */
    private boolean returnToMeasure = false;

    /**
     * Set when the surface is created and cleared in onDestroyView. startWaveDraw does nothing
     * while it is false.
     */
    private boolean surfaceReady = false;
    /**
     * Set in onPause so that only a resume after a pause restarts drawing.
     */
    private boolean wasPaused = false;
    /**
     * Set once the user confirms the stop. It suppresses exit dialogs and some loading prompts,
     * and it makes the 1282 reply open the result page.
     */
    private boolean stopping = false;
    /**
     * True from a symptom mark until the 1284 reply arrives or the loading dialog is cancelled.
     * Upload progress is shown only while it is set.
     */
    private boolean markPending = false;
    /**
     * Recomputed by every updateMonitorFlag call, from either device time or wall-clock time.
     */
    private boolean monitorLongEnough = false;

    /**
     * Offset in ms from record start of the last symptom mark, always a multiple of 30000.
     */
    private long lastMarkTime = 0;
    /**
     * Holds the raw VRG timeStamp of the last heart-rate refresh, not a shifted value. It is
     * shifted the same way before the comparison.
     */
    private int lastMinute = 0;
    
    /**
     * Set in onAttach from the OS release string.
     */
    private boolean isAndroid43 = false;

    @Override
    public void onServiceConnectComplete() {

    }

    /**
     * Needs the views found in onCreateView and the activity set in onAttach. The display metrics
     * size the WaveDiagramView, which starts from the controller's measurement start time.
     */
    private void setupViews() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        waveSurface.setOnClickListener(this);
        waveSurface.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Only marks the surface as ready. Drawing starts in surfaceChanged, which follows
                // creation.
                surfaceReady = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format,
                                       int width, int height) {
                // Runs on every size or format change and jumps the wave to the current time.
                startWaveDraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        waveDiagram = new WaveDiagramView(waveSurface, dm, 1);
        waveDiagram.start(EcgController.sMeasureStartMillis);
        scroller.setScrollViewListener(new OnScrollChangedListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scroller, int x, int y, int oldx, int oldy) {
                 // Each scroll event pauses drawing, removes any pending resume and posts a new
                 // one 475 ms later. Scroll events at 0, 100 and 200 ms therefore give a single
                 // resume at 675 ms.
                 if (isAndroid43) {
                    waveDiagram.pause();
                    waveHandler.removeMessages(1);
                    waveHandler.sendEmptyMessageDelayed(1, 475);
                    Log.v("EcgMeasureFragment", "mWaveDiagram.pause() onScrollChanged ");
                }
            }


        });
        SharedPreferences preferences = CloudApplication
                .getApplicationInstance().getSharedPreferences(
                        "EcgMeasureConfigure", Context.MODE_PRIVATE);

        // The stored value is used directly as an index into channelNames. It is only ever written
        // from the channel dialog's checked position.
        channelIndex = preferences.getInt("tvAisle", 0);
        channelNumText.setText(channelNames[channelIndex]);
        channelNumText.setOnClickListener(this);
        // Restores the zoom choice and applies it to both the label and the diagram before any
        // drawing happens.
        waveZoomed = preferences.getBoolean("waveZoom", false);
        waveHeightText.setText(waveZoomed ? zoomLabels[1] : zoomLabels[0]);
        waveHeightText.setOnClickListener(this);
        waveDiagram.setCentered(waveZoomed);

        allResultText.setOnClickListener(this);
        trendLayout.setOnClickListener(this);

        gridItems = new ArrayList<HashMap<String, Object>>();
        // Six items, the length of both abnormalIcons and symptomNames.
        for (int i = 0; i < 6; i++) {// 创建6项
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", abnormalIcons[i]);
            map.put("itemText", symptomNames[i]);
            gridItems.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), gridItems,
                R.layout.fragment_ecg_gridview_item, new String[]{"itemImage",
                "itemText"}, new int[]{R.id.itemImage, R.id.itemText});

        // Three columns, so the six symptoms fill two rows.
        labelGrid.setNumColumns(3);
        labelGrid.setAdapter(adapter);
        labelGrid.setOnItemClickListener(new GridItemClickListener());
        // Shows 0 until the first battery value arrives from a VRG or a battery message.
        setBatteryLevel(0);
        slideBar.setVisibility(View.VISIBLE);
        slideBar.setOnSlideListener(new SlideBarListener() {

            @Override
            public void onSlideEnd(boolean completed) {
                if (!monitorLongEnough) {
                    Toast.makeText(activity,
                            "监测时间小于30秒,无法停止监测", Toast.LENGTH_SHORT).show();
                    showContinuePanel();
                    slideBar.reset();
                } else {
                    if (completed) {
                        showStopPanel();
                    } else {
                        showContinuePanel();
                        slideBar.reset();
                    }
                }

            }
        });
        continueText.setOnClickListener(this);
        stopText.setOnClickListener(this);
        // Both choices stay hidden until a completed slide shows them through showStopPanel.
        stopText.setVisibility(View.GONE);
        continueText.setVisibility(View.GONE);

        // Loads the record and heart rates first, so bindPanel's drawHeartRates has data to draw.
        loadRecordInfo();
        bindPanel();
    }

    /**
     * Strictly greater than 30000 ms: 30000 gives false and 30001 gives true. It is synchronized
     * because both the VRG path and the grid click write the flag.
     */
    private synchronized boolean updateMonitorFlag(long elapsed) {
        monitorLongEnough = (elapsed > 30 * 1000L);
        return monitorLongEnough;
    }

    @Override
    public void onClick(View v) {
        // A LinearLayout carrying an Integer tag is read as a device time stamp. The wave viewer
        // opens at 30 s before it, so a tag converting to 95000 ms opens the segment at 65000.
        if (v instanceof LinearLayout) {
            if (v.getTag() != null) {
                long time = EcgTimeUtil.timeStampToMillis((Integer) v.getTag());
                requestMark((int) (time - 30 * 1000L));
            }
            return;
        }
        switch (v.getId()) {
            case R.id.actionbar_left:
                finishActivity();
                break;
            case R.id.text_allresult:
                activity.showFragment(this, new EcgEventFragment());
                break;
            case R.id.channel_num:
                showChannelDialog();
                break;
            case R.id.wave_height:
                showZoomDialog();
                break;
            case R.id.relative_trend:
                if (!monitorLongEnough) {
                    Toast.makeText(activity,
                            "监测时间小于30秒,无法查看心率趋势图", Toast.LENGTH_SHORT).show();
                } else {
                    activity.showFragment(this, new EcgResultFragment());
                }
                break;
            // stopping is set before the measurement is cancelled, so a termination message that
            // follows does not show an exit dialog. The result page opens when the 1282 reply
            // arrives.
            case R.id.text_stop:
                stopping = true;
                showLoading("正在停止监测...");
                stopMonitorTasks();
                break;
            // Goes back to the slider without stopping anything.
            case R.id.text_continue:
                showContinuePanel();
                slideBar.reset();
                break;
        }
    }

    /**
     * Opens the wave viewer at the given ms offset, with 0 as the other setSegment argument.
     */
    private void requestMark(int time) {
        EcgWaveFragment f = new EcgWaveFragment();
        f.setSegment(0, time);
        activity.showFragment(EcgMeasureFragment.this, f);
    }

    /**
     * activity is null after onDetach, so the call is skipped then.
     */
    public void finishActivity() {
        if (activity != null)
            activity.finish();
    }

    /**
     * Takes the reporter and cache singletons. onDetach resets and clears these same instances.
     */
    public EcgMeasureFragment() {
        reporter = EcgReporter.getInstance();
        ecgCache = RecordDataCache.getInstance();
    }

    private RecordDataCache ecgCache;
    private EcgReporter reporter;
    private WaveDiagramView waveDiagram;

    /**
     * Loads the current record into the shared cache, gives the cache to the event panel, then
     * recomputes the heart-rate series.
     */
    private void loadRecordInfo() {
        Record record = ecgCache.getCurrentRecord();
        ecgCache.loadRecordData(record);
        ecgInfoPanel.setEvents(ecgCache);

        refreshHeartRates();
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        log("onCreateView+");
        super.onCreateView(inflater, container, savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ecgController.setMeasurePerson(activity.getContactPerson());

        final View rootView = inflater.inflate(R.layout.fragment_ecg_measure,
                container, false);
        ecgInfoPanel = new EventAnimList(rootView);
        waveSurface = (SurfaceView) rootView.findViewById(R.id.ecg_wave);
        scroller = (ObservableScrollView) rootView
                .findViewById(R.id.measure_ecg_scroller);
        channelNumText = (TextView) rootView.findViewById(R.id.channel_num);
        waveHeightText = (TextView) rootView.findViewById(R.id.wave_height);

        trendLayout = (RelativeLayout) rootView
                .findViewById(R.id.relative_trend);
        heartRateWave = (HeartRateWave) rootView
                .findViewById(R.id.mwv_heart_rate_wave);
        heartRateText = (TextView) rootView.findViewById(R.id.text_number); // 心率值
        allResultText = (TextView) rootView.findViewById(R.id.text_allresult);

        measureTimeText = (TextView) rootView
                .findViewById(R.id.ecg_measure_time);
        batteryLoading = (BatteryCustomClipLoading) rootView
                .findViewById(R.id.customClipLoading);
        debugText = (TextView) rootView.findViewById(R.id.text_debug);
        labelGrid = (GridView) rootView.findViewById(R.id.gridview);
        voiceButton = (RecordButton) rootView.findViewById(R.id.buttn_say);
        // Hidden, but still read for its recording each time a symptom is marked.
        voiceButton.setVisibility(View.GONE);
        slideBar = (SlideBar) rootView.findViewById(R.id.slide_bar);
        continueText = (TextView) rootView.findViewById(R.id.text_continue);
        stopText = (TextView) rootView.findViewById(R.id.text_stop);

        return rootView;
    }

    @Override
    protected void refreshData() {
        ActionBar mActionBar = activity.getSupportActionBar();

        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionBarView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_with_image, null);
        TextView title = (TextView) actionBarView
                .findViewById(R.id.actionbar_title);
        title.setText(activity.getContactPerson().getDisplayName());
        title.setOnClickListener(this);
        ImageButton left = (ImageButton) actionBarView
                .findViewById(R.id.actionbar_left);
        left.setImageResource(R.drawable.public_ic_back);
        left.setOnClickListener(this);
        mActionBar.setCustomView(actionBarView, params);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // 自定义视图及其父视图不为空时，清除Toolbar的内边距
        if (mActionBar.getCustomView() != null
                && mActionBar.getCustomView().getParent() != null)
            ((Toolbar) mActionBar.getCustomView()
                    .getParent()).setContentInsetsAbsolute(0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PropertyCenter.getInstance().firePropertyChange("property_refresh_my_modules", null,
                null);
        PropertyCenter.getInstance().firePropertyChange("property_refrash_uselog_update", null, null);
        waveDiagram.stop();
        waveDiagram = null;
        surfaceReady = false;
        ecgInfoPanel = null;
        waveSurface = null;
        scroller = null;
        channelNumText = null;
        waveHeightText = null;
        trendLayout = null;
        heartRateWave = null;
        heartRateText = null;
        allResultText = null;
        measureTimeText = null;
        batteryLoading = null;
        debugText = null;
        labelGrid = null;
        voiceButton = null;
        slideBar = null;
        continueText = null;
        stopText = null;
        gridItems.clear();
        gridItems = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        log("onActivityCreated+");

        setupViews();

        log("onActivityCreated-");
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume+");

        if (wasPaused) {
            startWaveDraw();
            drawHeartRates();
            measureController.tick();
        }
        wasPaused = false;
        log("onResume-");
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause");
        waveDiagram.pause();
        wasPaused = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        log("onStop");
    }

    /**
     * Asks the reporter to recompute and keeps its array. The length is logged only when the array
     * is not null.
     */
    private void refreshHeartRates() {
        reporter.calculateHeartRates();
        heartRates = reporter.getHeartRateArray();
        if (heartRates != null) {
            Log.d("EcgMeasureFragment", " mHeartRates = " + heartRates.length);
        }
    }

    /**
     * Shows the panel's events with this fragment as their click listener, which is how event rows
     * reach onClick.
     */
    private void bindPanel() {
        ecgInfoPanel.showEvents(activity, this);
        drawHeartRates();
    }

    private void drawHeartRates() {
        if (heartRates != null) {
            heartRateWave.setSamples(heartRates);
        }
    }

    /**
     * Seeks to the current wall-clock time before resuming, so the wave jumps to the live
     * position. It is a no-op until the surface exists.
     */
    private void startWaveDraw() {
        if (surfaceReady) {
            waveDiagram.seekTo(System.currentTimeMillis());
            waveDiagram.resume();
        }
    }

    /**
     * Guards against null because messages keep calling it after onDestroyView has dropped the
     * view.
     */
    private void setBatteryLevel(int level) {
        if (batteryLoading != null) {
            batteryLoading.setProgress(level);
        }
    }

    /**
     * Formats the device time stamp. In debug builds the controller delay and hit rate are
     * appended in brackets, for example "01:05[120][0.98]".
     */
    private void showMeasureTime(int timeStamp) {
        String time = EcgTimeUtil.formatTime(EcgTimeUtil.timeStampToMillis(timeStamp));
        if (AppConfig.DEBUG) {
            float debugValue = measureController.getHitRate();
            String withInfo = time + "[" + measureController.getDelay() + "]";
            time = withInfo + "[" + debugValue + "]";
        }
        if (measureTimeText != null) {
            measureTimeText.setText(time == null ? "" : time);
        }
    }

    /**
     * Swaps the slider for the continue and stop choices once a completed slide is accepted.
     */
    private void showStopPanel() {
        slideBar.setVisibility(View.GONE);
        continueText.setVisibility(View.VISIBLE);
        stopText.setVisibility(View.VISIBLE);
    }

    private void showContinuePanel() {
        slideBar.setVisibility(View.VISIBLE);
        continueText.setVisibility(View.GONE);
        stopText.setVisibility(View.GONE);
    }

    /**
     * Cancels the measurement in the controller and stops the diagram, but does not leave the
     * page.
     */
    private void stopMonitorTasks() {
        measureController.cancelMeasure();
        waveDiagram.stop();
    }

    /**
     * Tapping an item only moves the check. Cancelling keeps the old channel, and submit reads the
     * checked position, saves it, applies filter mode position + 1 and updates the label.
     */
    private void showChannelDialog() {
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(channelNames, channelIndex,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The selection is read, persisted and applied to the controller
                                // only when submit is pressed.
                            }
                        })
                .setPositiveButton(
                        getString(R.string.public_submit),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                CloudApplication context = CloudApplication
                                        .getApplicationInstance();
                                SharedPreferences preferences = context
                                        .getSharedPreferences(
                                                "EcgMeasureConfigure",
                                                Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences
                                        .edit();
                                channelIndex = ((AlertDialog) arg0).getListView()
                                        .getCheckedItemPosition();
                                editor.putInt("tvAisle", channelIndex);
                                editor.commit();

                                EcgController.getInstance().setFilterMode(
                                        channelIndex + 1);
                                channelNumText
                                        .setText(channelNames[channelIndex]);
                            }
                        }).show();
    }

    /**
     * Position 0 means 10mm/mV and any other position sets waveZoomed. Only submit saves the
     * choice and applies it to the diagram and label.
     */
    private void showZoomDialog() {
        new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(zoomLabels, waveZoomed ? 1 : 0,
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The selection is read, saved and applied only on submit.
                            }
                        })
                .setPositiveButton(
                        getString(R.string.public_submit),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                CloudApplication context = CloudApplication
                                        .getApplicationInstance();
                                SharedPreferences preferences = context
                                        .getSharedPreferences(
                                                "EcgMeasureConfigure",
                                                Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences
                                        .edit();
                                waveZoomed = ((AlertDialog) arg0).getListView()
                                        .getCheckedItemPosition() != 0;
                                editor.putBoolean("waveZoom", waveZoomed);
                                editor.commit();

                                waveDiagram.setCentered(waveZoomed);
                                waveHeightText.setText(waveZoomed ? zoomLabels[1]
                                        : zoomLabels[0]);
                            }
                        }).show();
    }

    /**
     * Shows the loading text through recordButton. If the user cancels it while a mark upload is
     * pending, the pending flag is cleared and the ECG controller is prepared again.
     */
    private void showLoading(String status) {
        if (recordButton != null) {
            recordButton.showLoadingDialog(status, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (markPending) {
                        markPending = false;
                        ecgController.prepare();
                    }
                }
            });
        }
    }

    /**
     * Dismisses only when the dialog is showing, and does nothing once onDetach has dropped
     * recordButton.
     */
    private void dismissLoading() {
        if (recordButton != null) {
            if (recordButton.isLoadingShowing()) {
                recordButton.dismissLoadingDialog();
            }
        }
    }

    /**
     * Builds the dialog only when the slot is empty and does not show it. showDialogIfAttached
     * empties the slot first, then shows the result. Confirm ends this measurement and restarts
     * it, while cancel finishes the activity.
     */
    private void showErrorDialog(String message1, String message2) {
        if (dialog == null) {
            ConfirmDialog.ConfirmDialogListener mListener = new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    onMeasureFinish();
                    activity.restartMeasure((Bundle) null);
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                    getActivity().finish();
                }
            };
            ConfirmDialog mConfirmErrorDialog = new ConfirmDialog(getActivity(),
                    1, mListener, message1, message2,
                    getString(R.string.reconnect),
                    getString(R.string.action_exitmeasure));
            dialog = mConfirmErrorDialog.create();
        }

    }

    /**
     * Shows nothing if the fragment is detached, has no activity, or its activity is not active.
     * The active check is done before any existing dialog is touched.
     */
    private void showDialogIfAttached(String message1, String message2) {
        if (isDetached())
            return;
        if (activity == null)
            return;
        if (!activity.isActive)
            return;
        // Replaces any existing dialog, so the texts and confirm are those of this message.
        dismissErrorDialog();
        dialog = null;
        showErrorDialog(message1, message2);
        dialog.show();
    }

    private void dismissErrorDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * returnToMeasure is stored before the activity checks, so it changes even when no dialog ends
     * up shown. Both buttons carry the exit label; confirm opens the result page when the flag is
     * true, and otherwise both finish the activity.
     */
    private void showExitDialog(String message1, String message2,
                                boolean returnToMeasure) {
        if (isDetached())
            return;
        this.returnToMeasure = returnToMeasure;
        if (activity == null)
            return;
        if (!activity.isActive)
            return;
        // Replaces any existing dialog, including one built by showErrorDialog.
        dismissErrorDialog();
        dialog = null;
        if (dialog == null) {
            ConfirmDialog.ConfirmDialogListener mListener = new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    if (EcgMeasureFragment.this.returnToMeasure) {
                        activity.showResult((Bundle) null);
                    } else {
                        getActivity().finish();
                    }
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                    getActivity().finish();
                }

            };
            ConfirmDialog mConfirmExitDialog = new ConfirmDialog(getActivity(),
                    0, mListener, message1, message2,
                    getString(R.string.action_exitmeasure),
                    getString(R.string.action_exitmeasure));
            dialog = mConfirmExitDialog.create();
        }
        dialog.show();
    }

    /**
     * Handles one status sample from the device. Its time stamp is converted to ms since the
     * start, in the same scale as lastMarkTime.
     */
    private void onVrgReceived(VRG vrg) {
        long tickedTime = EcgTimeUtil.timeStampToMillis(vrg.timeStamp);
        // Dismisses loading unless stopping, while device time has not passed the last mark or is
        // at least 30 s behind it. With lastMarkTime 60000, 50000 dismisses and 70000 keeps the
        // upload prompt.
        if (!stopping && (tickedTime <= lastMarkTime || lastMarkTime >= 30 * 1000L + tickedTime)) {
            dismissLoading();
        }
        // Only samples with a non-zero event and a timeStamp above 65536 add an event to the
        // panel.
        if (vrg.event != 0 && vrg.timeStamp > 65536) { // 事件
            ecgInfoPanel.addVrgEvent(vrg);
            ecgInfoPanel.showEvents(activity, this);
        }
        heartRateValue = "" + (int) vrg.heartRate;
        if (heartRateText != null) {
            // This call also updates monitorLongEnough from device time. Until it passes 30 s the
            // rate is shown as "--".
            if (updateMonitorFlag(tickedTime)) {
                heartRateText.setText(heartRateValue);
            } else {
                heartRateText.setText("--");
            }
        }
        // Compares the bits above bit 17 of the current and stored time stamps. 262144 and 524287
        // both give 1 and 524288 gives 2, so the series is refreshed once per change. lastMinute
        // moves on even when the chart view is gone.
        int minute = vrg.timeStamp >> 18;
        int lastMinuted = lastMinute >> 18;
        if (minute != lastMinuted) {
            Log.d("EcgMeasureFragment", " minuteVrg = " + minute);
            if (heartRateWave != null) {
                refreshHeartRates();
                drawHeartRates();
            }
            lastMinute = vrg.timeStamp;
        }
        showMeasureTime(vrg.timeStamp);
        setBatteryLevel(vrg.power);

        // Cancels the previous toast so repeated drop samples replace one another instead of
        // queuing.
        if (vrg.electrodeDrop) {
            if (electrodeToast != null) {
                electrodeToast.cancel();
            }
            electrodeToast = Toast.makeText(activity,
                    R.string.electrode_loss_hint, Toast.LENGTH_SHORT);
            electrodeToast.show();
        }
        // Fires on every sample while the low flag is set or power is below 20, so the toast
        // repeats during low battery.
        if (vrg.powerLow || vrg.power < 20) {
            Toast.makeText(activity, "心电仪电量不足，请停止监测",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /* 上传心电片段进度 */
    private void onSliceUploadProgress(EcgSlice slice) {
        long elapsed = EcgTimeUtil.timeStampToMillis(slice.timeStamp)
                - lastMarkTime;
        elapsed = elapsed < 30000L ? 100L * elapsed / 30000L : 100L;
        showLoading("正在上传 " + Math.abs(elapsed) + "%");
    }


    // 处理测量过程中的连接、数据及上报消息
    @Override
    public void handleMeasureMessage(Message msg) {
        super.handleMeasureMessage(msg);
        if (!isVisible()) {
            return;
        }
        switch (msg.what) {
            case 512: {
                // arg1 3 restarts drawing. arg1 4 shows an exit dialog unless stopping. Reconnect
                // codes show a loading prompt, and failure or disconnect codes show the error
                // dialog.
                switch (msg.arg1) {
                    case 3:
                        startWaveDraw();
                        break;
                    case 4:
                        if (!stopping) {
                            // More than 20 s after the measurement start, confirm leads to the
                            // result page (true). Sooner, confirm only finishes the activity
                            // (false).
                            if ((System.currentTimeMillis() - EcgController.sMeasureStartMillis) > 20000) {
                                showExitDialog("监测停止", "心电仪监测终止，请检查心电仪。", true);
                            } else {
                                showExitDialog("监测停止", "无法开启监测，请检查导联线是否连接。", false);
                            }
                        }
                        break;
                    // Drops any error dialog before showing the reconnect prompt, so the two are
                    // not on screen together.
                    case 1002:
                        dismissErrorDialog();
                        showLoading("重新连接中");
                        break;
                    case 1006:
                        dismissLoading();
                        showDialogIfAttached("连接失败", "未找到心电仪，请检查是否打开");
                        break;
                    // Unlike 1006 and 1013, this leaves any loading dialog up under the error
                    // dialog.
                    case 1007:
                        showDialogIfAttached("连接断开", "蓝牙连接断开，请检查设备");
                        break;
                    case 1011:
                        dismissErrorDialog();
                        showLoading("重新连接中");
                        break;
                    case 1012:
                        dismissLoading();
                        Toast.makeText(getActivity(), "心电仪连接成功",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 1013:
                        dismissLoading();
                        showDialogIfAttached("连接失败", "设备连接失败，请重试");
                        break;
                    case 1014:
                        showDialogIfAttached("连接断开", "设备连接断开，请检查设备");
                        break;
                }
                break;
            }

            case 514: {
                // Dispatches on the low word of arg1 only, so whatever is in the high word does
                // not change the case chosen.
                switch (EcgController.lowWord(msg.arg1)) {
                    case -1:
                        if (AppConfig.DEBUG) {
                            // Decodes the bytes with the platform default charset. It is shown
                            // only in debug builds and only while the view exists.
                            String text = new String((byte[]) msg.obj);
                            if (debugText != null) {
                                debugText.setText(text);
                            }
                        }
                        break;
                    case 9:
                        if (msg.obj instanceof Integer) {
                            setBatteryLevel((Integer) msg.obj);
                        }
                        break;
                    // Only arg2 0 triggers the query below. Any other arg2 leaves the message
                    // unhandled.
                    case 11: {
                        // the recorder controller's stop, not the host's acknowledgement (status 1) before it
                        if (msg.arg2 != 0) {
                            break;
                        }
                        Log.v("EcgMeasureFragment", "[monitor stop] monitor page recv ...");
                        stopMonitor();
                        break;
                    }
                    case 36:
                        Toast.makeText(activity, "文件操作错误", Toast.LENGTH_LONG).show();
                        break;
                    case 40:
                        showDialogIfAttached("心电仪错误", "心电仪需要格式化SD卡，请长按10s心电仪按键进行格式化");
                        break;
                    case 41:
                        showDialogIfAttached("心电仪错误", "心电仪文件系统错误，请尝试重启心电仪");
                        break;
                    case 42:
                        showDialogIfAttached("心电仪错误", "心电仪无响应，请尝试重启心电仪");
                        break;
                    case 54:
                        // Accepted only when the payload is a VRG and arg2 is 0. The log labels
                        // vrg.event as "low".
                        if (msg.obj instanceof VRG && msg.arg2 == 0) {
                            VRG vrg = (VRG) msg.obj;
                            Log.v("EcgMeasureFragment", "[vrg info] : drop =" + vrg.electrodeDrop
                                    + ", power =" + vrg.power + ", low =" + vrg.event);
                            onVrgReceived(vrg);
                        }
                        break;
                    case 56:
                    // Shows a loading prompt for both codes unless the user is stopping, where the
                    // stopping prompt stays.
                    case 57:
                        if (!stopping) {
                            showLoading("获取历史监测...");
                        }
                        break;
                    case 58:
                        // Progress is shown only while a mark upload is pending, so slices
                        // arriving afterwards cannot reopen the loading dialog.
                        if (markPending && msg.obj instanceof EcgSlice) {
                            onSliceUploadProgress((EcgSlice) msg.obj);
                        }
                        break;
                }
                break;
            }
            case 515: {
                // Also uses the low word of arg1. 1281 reloads events from the cache, 1282 reloads
                // heart rates and resumes, and 1284 ends the pending mark.
                switch (EcgController.lowWord(msg.arg1)) {
                    case 1281: {
                        Log.i("EcgMeasureFragment", "[monitor] queryAbstract end");
                        ecgInfoPanel.setEvents(ecgCache);
                        ecgInfoPanel.showEvents(activity, this);
                        break;
                    }
                    case 1282: {
                        // Logs surfaceReady under the label "mActive".
                        Log.i("EcgMeasureFragment", "queryAbstract show mActive=" + surfaceReady);
                        refreshHeartRates();
                        drawHeartRates();
                        dismissLoading();
                        startWaveDraw();
                        // During a stop, this reply is what moves the user to the result page once
                        // the data has been reloaded.
                        if (stopping) {
                            dismissLoading();
                            activity.showFragment(EcgMeasureFragment.this, new EcgResultFragment());
                        }
                        break;
                    }
                    case 1284: {
                        // Cancels the scheduled detail with id 0 and clears markPending, which
                        // ends the upload prompt and its progress updates.
                        measureController.cancelScheduledDetail(0);
                        dismissLoading();
                        startWaveDraw();
                        markPending = false;
                        break;
                    }
                }
                break;
            }
        }
    }

    private void stopMonitor() {
        // With a current record, clears the cached heart rates and events and queries its summary
        // by device record id, and the 1281 and 1282 replies reload them. Without one, it shows an
        // exit dialog whose confirm finishes the activity.
        Record record = ecgCache.getCurrentRecord();
        if (record != null) {
            Log.v("EcgMeasureFragment", "[monitor stop] queryAbstract called..." + (int) record.deviceRecordId);
            ecgCache.clearHeartRatesAndEvents();
            measureController.queryAbstract(record.deviceRecordId);
        } else {
            showExitDialog("监测失败", "无法开启监测，请检查导联线是否连接。", false);
            dismissLoading();
        }
    }

    /**
     * Watches the phone's own battery, not the ECG device. The raw "level" extra is compared with
     * 2 without scaling, so each broadcast with level 0 or 1 shows the toast.
     */
    class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                if (level < 2) {
                    Toast.makeText(activity,
                            "手机电量不足，请及时充电",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * Marks a symptom at a time aligned to 30 s, sends it with the voice recording and waits in
     * markPending for the upload to finish.
     */
    class GridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Ms since the record start, less 3 s. For 95 s elapsed, now is 92000 and the mark
            // below becomes 90000.
            long now = System.currentTimeMillis()
                    - 3000L
                    - RecordDataCache.recordStartTime;
            // Uses wall-clock time rather than device time, and overwrites the shared
            // monitorLongEnough flag either way.
            if (!updateMonitorFlag(now)) {
                Toast.makeText(activity, "监测时间小于30秒,无法标记异常",
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // 标记时间按30秒对齐
            int markTime = (int) (now - now % 30000L);
            lastMarkTime = markTime;

            // Grid positions 0 to 5 become event types 1 to 6.
            int eventType = position + 1;
            measureController.sendEvent(markTime, eventType, null);
            ecgInfoPanel.addFeelEvent(markTime, eventType);
            ecgInfoPanel.showEvents(activity, EcgMeasureFragment.this);
            Toasts.showMessage(activity, "您点击了 " + symptomNames[position] + "标记");

            // Takes the recording and removes it, so each recording is sent with one mark only.
            // The unaligned now is passed with it.
            byte[] data = voiceButton.readAndDeleteRecording();

            recordController.acceptEcgBuffer((int) now, data);
            // Sets the flag before the loading prompt, so cancelling that prompt, progress
            // messages and the 1284 reply all see the pending mark.
            markPending = true;
            showLoading("正在上传0%...");
        }

    }

    /**
     * Only message 1 is used: the delayed resume posted by the Android 4.3 scroll listener. The
     * diagram may already be gone, hence the null check.
     */
    private Handler waveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (waveDiagram != null) {
                        waveDiagram.resume();
                    }
                    Log.v("EcgMeasureFragment", "mWaveDiagram.resume() handleMessage ");
                    break;
                default:
                    break;
            }
        }
    };
}
