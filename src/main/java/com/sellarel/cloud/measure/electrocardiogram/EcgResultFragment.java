/*
 * Shows the report for one ECG monitoring record: start and end times, a heart-rate chart that
 * zooms from per-minute to per-second values, a pager of detected events grouped by type, and the
 * recorder's connection state. onAttach builds an EcgMeasureController, and onActivityCreated asks
 * it to load the record, then fills the views; loadCallback fills them again when loading
 * succeeds. Per-minute rates come from EcgReporter all at once. Per-second rates are pulled from
 * the device in 9-minute sections as the chart asks for them, and arrive through
 * handleMeasureMessage into the shared minuteData, secondData and fetchedFlags arrays. Device
 * state codes (0 to 4) read from the controller decide which actions and chart interactions are
 * allowed.
 */
package com.sellarel.cloud.measure.electrocardiogram;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.cloud.base.MeasureBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.MeasureModule;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.electrocardiogram.adapter.EcgPagerAdapter;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordDataCache;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgController;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgMeasureController;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgRecordController;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgReporter;
import com.sellarel.cloud.measure.electrocardiogram.share.external.EcgMonitorReportShare;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.AgeClassifier;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.EcgTimeUtil;
import com.sellarel.cloud.measure.electrocardiogram.widget.patch.ChartDataProvider;
import com.sellarel.cloud.measure.electrocardiogram.widget.patch.SingleChannelChart;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EcgSegment;
import com.sellarel.mcloud.data.bean.dbtable.Record;
import com.sellarel.mcloud.data.bean.java.HeartRate;
import com.sellarel.widget.viewpager.TabPageDuplicateIndicator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 便携式诊断仪诊断结果
 */
public class EcgResultFragment extends MeasureBase implements View.OnClickListener,
        PropertyChangeListener {

    /**
     * Log tag used by every Log call in this class.
     */
    private static final String TAG7 = EcgResultFragment.class.getSimpleName();

    // ui components
    private BaseActivity activity;

    /**
     * Kept as a field so refreshData can hide it for the latest-record case after binding its
     * click handler.
     */
    private ImageButton shareButton;

    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Draws the heart-rate curve and pulls its values from chartDataProvider on demand.
     */
    private SingleChannelChart retChart;
    private TextView analysisText;
    private LinearLayout analysisLayout;
    private LinearLayout waveLayout;
    private TextView deviceOnlineView;
    private ViewPager pager;
    /**
     * Built once per view by updateEventPages and reused while the view lives; it is an
     * EcgPagerAdapter, which updateEventPages relies on when it casts it.
     */
    private FragmentPagerAdapter eventAdapter;
    private TabPageDuplicateIndicator indicator;
    private LinearLayout historyTrendList;

    private TextView monitoringView;
    private View loadingView;

    //controllers
    private EcgMeasureController ecgController;
    /**
     * Cache controller of the current ECG module, set in onAttach; handleMeasureMessage passes it
     * every device message, after ecgController.
     */
    EcgRecordController recordController;

    /**
     * Shared reporter instance; it builds the event list and per-minute heart rates that this
     * fragment reads.
     */
    private EcgReporter reporter = EcgReporter.getInstance();

    // time section
    private int durationSeconds = 0;
    /**
     * Cursor position in seconds from the record start, set by event selection and chart cursor
     * moves; openRrDetail and openWave multiply it by 1000 to pass milliseconds.
     */
    private long currentTime = 0;
    /**
     * Heart rate under the chart cursor, stored under "heart_rate" in TemporaryData before the RR
     * analysis opens.
     */
    private int currentHeartRate = 0;

    // state
    private int currentIndex = -1;
    /**
     * One slot per minute of a day (24 * 60 = 1440); -1 marks a minute with no value after
     * loadHeartRateMinutes resets it.
     */
    private float minuteData[] = new float[1440];
    /**
     * One slot per second of a day (1440 * 60 = 86400), filled section by section from device
     * replies; -1 marks a second not yet received.
     */
    private float secondData[] = new float[86400];
    /**
     * One flag per 9-minute (540 second) section; 160 * 9 = 1440 minutes, so the flags cover a
     * full day. A flag is set in onSecondTick when the device reaches the end of that section.
     */
    private boolean[] fetchedFlags = new boolean[160]; //每9分钟数据段的抓取状态

    /**
     * Events split into one list per event type; the pager shows one page per group.
     */
    private ArrayList<ArrayList<EcgReporter.TypeAndTime>> eventTypes = null;

    /**
     * Casts the host to BaseActivity, so the fragment must be attached to a BaseActivity or the
     * cast throws.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = (BaseActivity) activity;

        // The record controller is taken from the ECG module registered with ModuleManager, while
        // the measurement controller is created here for the current account and calls back into
        // this fragment.
        MeasureModule<?> ecgModule = ModuleManager.getInstance()
                .getCurrentModule(MeasureDevice2.ECG);
        this.ecgController = new EcgMeasureController();
        this.ecgController.setAccount(AccountProxy.getInstance()
                .getCurrentAccount());
        this.ecgController.attachCallback(this);
        this.recordController = (EcgRecordController) ecgModule
                .getCacheController();
    }

    /**
     * Undoes onAttach: unregisters this fragment from the measure controller and drops the
     * references to it and the activity.
     */
    @Override
    public void onDetach() {
        Log.v(TAG7, "onDetach called...");
        this.ecgController.detachCallback(this);
        this.ecgController = null;
        this.activity = null;

        Log.v(TAG7, "onDetach mEcgMonitor.close called...");

        super.onDetach();
    }

    /**
     * Replaces the action bar with a custom view: title, back button, event explanation button and
     * share button, each routed to onClick.
     */
    @Override
    protected void refreshData() {

        ActionBar actionBar = activity.getSupportActionBar();
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customView = LayoutInflater.from(getActivity()).inflate(
                R.layout.custom_actionbar_with_image, null);

        TextView titleTextView = (TextView) customView
                .findViewById(R.id.actionbar_title);
        titleTextView.setText("监测报告");
        titleTextView.setOnClickListener(this);

        ImageButton leftImageButton = (ImageButton) customView
                .findViewById(R.id.actionbar_left);
        leftImageButton.setImageResource(R.drawable.public_ic_back);
        leftImageButton.setOnClickListener(this);

        ImageButton explainImageButton = (ImageButton) customView
                .findViewById(R.id.actionbar_right_measure);
        explainImageButton.setImageResource(R.drawable.ic_ecg_event_explain);
        explainImageButton.setOnClickListener(this);

        shareButton = (ImageButton) customView
                .findViewById(R.id.actionbar_right);
        shareButton.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
        shareButton.setOnClickListener(this);

        // Only a measureUID argument equal to "lastest_measureuid" hides the share button; any
        // other value, or no arguments, leaves it visible.
        if (getArguments() != null
                && getArguments().containsKey("measureUID")
                && TextUtils.equals(getArguments().getString("measureUID"),
                "lastest_measureuid")) {
            shareButton.setVisibility(View.GONE);
        }
        actionBar.setCustomView(customView, lp);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        actionBar.setDisplayShowCustomEnabled(true);

        // The custom view's parent is cast to Toolbar, and its content insets are zeroed so the
        // custom view can fill the whole bar width.
        if (actionBar.getCustomView() != null
                && actionBar.getCustomView().getParent() != null) {
            Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
            parent.setContentInsetsAbsolute(0, 0);
        }

    }

    /**
     * Locks the screen to portrait and calls refreshData to set up the action bar before the child
     * views are looked up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View root = inflater.inflate(R.layout.fragment_ecg_resultdetect, container, false);

        refreshData();

        Log.v(TAG7, "onCreateView called");

        this.startTimeView = (TextView) root.findViewById(R.id.start_time);
        this.endTimeView = (TextView) root.findViewById(R.id.end_time);

        this.retChart = (SingleChannelChart) root.findViewById(R.id.ret_chart);
        // The provider is attached here and again in loadHeartRateMinutes once minute data exists.
        this.retChart.setDataProvider(this.chartDataProvider);
        this.analysisText = (TextView) root.findViewById(R.id.text_analysis);
        this.analysisLayout = (LinearLayout) root.findViewById(R.id.ll_analysis);
        this.waveLayout = (LinearLayout) root.findViewById(R.id.ll_ecg_wave);
        this.deviceOnlineView = (TextView) root.findViewById(R.id.device_online);
        this.deviceOnlineView.setOnClickListener(this);

        this.pager = (ViewPager) root.findViewById(R.id.pager);
        this.indicator = (TabPageDuplicateIndicator) root
                .findViewById(R.id.indicator);

        this.historyTrendList = (LinearLayout) root.findViewById(R.id.ecg_history_trend_list);
        // A null listener clears click handling on the trend list, which is then hidden.
        this.historyTrendList.setOnClickListener(null);
        this.historyTrendList.setVisibility(View.GONE);

        monitoringView = (TextView) root.findViewById(R.id.ecg_monitoring);
        loadingView = root.findViewById(R.id.ecg_loading);

        // Asks the ECG module's paging cache controller to refresh; the three null arguments are
        // passed as they stand.
        PagingDataController cacheController = (PagingDataController) MeasureProxies
                .getModuleByDevice(MeasureDevice2.ECG).getCacheController();
        cacheController.refresh(null, null, null);

        return root;
    }

    /**
     * Fires the module-list and usage-log refresh properties so other screens update, then drops
     * every view reference so nothing points at the destroyed layout.
     */
    @Override
    public void onDestroyView() {
        Log.v(TAG7, "onDestroyView called");
        // 刷新用户测量设备列表
        PropertyCenter.getInstance().firePropertyChange(
                "property_refresh_my_modules", null, null);
        PropertyCenter.getInstance().firePropertyChange(
                "property_refrash_uselog_update", null, null);
        TemporaryData.get("full_ecg_data");
        this.startTimeView = null;
        this.endTimeView = null;
        this.retChart = null;
        this.analysisText = null;
        this.analysisLayout = null;
        this.waveLayout = null;
        this.deviceOnlineView = null;
        this.pager = null;
        this.indicator = null;
        this.historyTrendList = null;
        // Cleared so updateEventPages builds a fresh adapter for the next view.
        this.eventAdapter = null;
        super.onDestroyView();
    }

    /**
     * Runs after onAttach, so ecgController exists here. initRecord reports through loadCallback
     * and errorCallback. The binds that follow run straight away with whatever record is already
     * loaded and do nothing while getRecord returns null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.ecgController.initRecord(getArguments(), loadCallback,
                errorCallback);

        bindRecordData();

        updateEventPages();

        updateOnlineState();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    /**
     * Handles the back button. In the data-center activity it finishes the activity when the back
     * stack is empty and pops one fragment otherwise; in any other host it finishes the activity.
     */
    @Override
    public void onMeasureStart() {
        if (isDataCenterMode()) {
            if (((MeasureDataActivity) activity).getSupportFragmentManager().getBackStackEntryCount() == 0) {
                activity.finish();
            } else {
                ((MeasureDataActivity) activity).goBack();
            }
        } else {
            activity.finish();
        }
    }

    /**
     * currentTime is in milliseconds. Opens the RR analysis for the loaded record's device record
     * id; without a record nothing happens.
     */
    public void openRrAnalysis(Fragment fragment, long currentTime) {
        Fragment newFragment = new EcgRrAnalysisFragment();

        Record record = ecgController.getRecord();

        if (record != null) {
            short recordId = record.deviceRecordId;
            ((EcgRrAnalysisFragment) newFragment).setRecord(recordId, currentTime);

            switchFragment(fragment, newFragment);
        }
    }

    /**
     * Opens the wave view at currentTime milliseconds for the loaded record, passing args through
     * unchanged; without a record nothing happens.
     */
    public void openWaveFragment(Fragment fragment, long currentTime, Bundle args) {
        Record record = ecgController.getRecord();

        if (record != null) {
            EcgWaveFragment newFragment = new EcgWaveFragment();
            newFragment.setArguments(args);
            newFragment.setSegment(record.deviceRecordId, currentTime);

            switchFragment(fragment, newFragment);
        }
    }

    /**
     * MeasureActivity receives both the current and the new fragment, MeasureDataActivity only the
     * new one; any other host ignores the request.
     */
    private void switchFragment(Fragment fragment, Fragment newFragment) {
        if (activity instanceof MeasureActivity) {
            ((MeasureActivity) activity).showFragment(fragment, newFragment);
        } else {
            if (activity instanceof MeasureDataActivity) {
                ((MeasureDataActivity) activity).showFragment(newFragment);
            }
        }
    }

    /**
     * Fills the times and the chart from the loaded record and does nothing when no record is
     * loaded. Both analysis and wave clicks are enabled only here, so they stay inert until a
     * record exists.
     */
    private void bindRecordData() {
        Record recipe = ecgController.getRecord();

        if (recipe != null) {
            // The record's measure time is in seconds, so it is multiplied by 1000 before
            // formatting.
            startTimeView.setText(" "
                    + EcgTimeUtil.formatTime(recipe.getMeasureTime() * 1000L));

            // The end time uses the longer of the recorded and detected durations. Example:
            // measure time 1000 s and durations 600 and 900 give an end at 1900 s, formatted as
            // 1,900,000 ms.
            int recordDuration = (int) recipe.getRecordDuration();
            int detectDuration = (int) recipe.getDuration();
            int duration = Math.max(recordDuration, detectDuration);

            if (duration > 0) {
                endTimeView.setText(EcgTimeUtil
                        .formatEndTime((recipe.getMeasureTime() + duration) * 1000L));
            } else {
                // Blank placeholder so the layout keeps its place when no duration is known.
                endTimeView.setText("        ");
            }

            long recoder_time = recipe.getMeasureTime() * 1000L;
            retChart.setMeasureTime(recoder_time);
            // Chart limits follow the current account, through AgeClassifier's default limits for
            // it.
            retChart.setLimits(AgeClassifier.getDefaultLimits(AccountProxy
                    .getInstance().getCurrentAccount()));
            // Below state 4 the chart is not interactive; updateOnlineState turns it back on once
            // state 4 is reached with a record.
            if (!isDeviceReady()) {
                retChart.setInteractive(false);
            }

            loadHeartRateMinutes();
            analysisLayout.setOnClickListener(this);
            waveLayout.setOnClickListener(this);

            updateOnlineState();
        }
    }

    /**
     * Rebuilds the event groups from the reporter and attaches them to the pager. Tapping an event
     * moves the chart cursor to that event's time.
     */
    private void updateEventPages() {
        Record recipe = ecgController.getRecord();

        if (recipe != null) {

            reporter.buildEvents();
            // Groups the reporter's flat event and time list into one list per event type.
            this.eventTypes = EcgRecordController.sortGroupsByType(reporter.eventsAndTimeList);

            if (this.eventAdapter == null) {
                this.eventAdapter = new EcgPagerAdapter(getChildFragmentManager(),
                        this.eventTypes, new EcgEventListFragment.OnEventSelectedListener() {
                    @Override
                    public void onEventSelected(EcgReporter.TypeAndTime event) {
                        if (!isConnected()) {
                            Toast.makeText(EcgResultFragment.this.getActivity(), R.string.bt_not_connected, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }

                        if (hasRecord()) {
                            // The (int) cast applies to the millisecond difference before the
                            // division. Example: an event 125,000 ms after recordStartTime gives
                            // second 125, which becomes currentTime and the chart's seek position.
                            int second = (int) (event.getTime() - RecordDataCache.recordStartTime) / 1000;
                            currentTime = second;
                            // Whether the device has reached state 4 is passed to seekTo with the
                            // target second.
                            boolean ready = isDeviceReady();
                            retChart.seekTo(second, ready);
                        }
                    }
                });
            }


            ((EcgPagerAdapter) this.eventAdapter).setGroups(this.eventTypes);
            this.pager.setAdapter(eventAdapter);
            // The indicator must be bound to the pager after the adapter is set, then populated to
            // create its tabs.
            indicator.setViewPager(pager);
            indicator.populate();

            this.eventAdapter.notifyDataSetChanged();

            Log.v(TAG7, "List event types =" + eventTypes.size());
            if (eventTypes.size() > 0) {
                Log.v(TAG7, "List event count =" + eventTypes.get(0).size());
            }


        }
    }


    /**
     * 更新UI状态
     */
    private void updateOnlineState() {
        // State 0 keeps the label clickable so a tap runs syncDeviceName. State 3 shows the
        // monitoring banner. Only state 4 with a record re-enables chart interaction, which
        // bindRecordData turns off for states below 4.
        deviceOnlineView.setVisibility(View.VISIBLE);
        // States 1 and 3 make the label unclickable, and 3 also shows the monitoring banner. State
        // 2 and unknown values change nothing beyond making the label visible.
        switch (ecgController.getDeviceState()) {
            case 0:
                deviceOnlineView.setOnClickListener(this);
                deviceOnlineView.setText("脱机状态");
                break;
            case 1:
                deviceOnlineView.setOnClickListener(null);
                deviceOnlineView.setText("脱机");
                break;
            case 3:
                deviceOnlineView.setOnClickListener(null);
                monitoringView.setVisibility(View.VISIBLE);
                break;
            case 4:
                if (hasRecord()) {
                    deviceOnlineView.setVisibility(View.INVISIBLE);
                    retChart.setInteractive(true);
                }
                break;
            default:
                break;
        }
    }

    private boolean isDataCenterMode() {
        return activity instanceof MeasureDataActivity;
    }

    /**
     * Device states 2 and above count as connected.
     */
    private boolean isConnected() {
        return 2 <= ecgController
                .getDeviceState();
    }

    /**
     * Exactly state 3 counts as monitoring, which blocks the RR and wave views.
     */
    private boolean isMonitoring() {
        return 3 == ecgController
                .getDeviceState();
    }

    /**
     * A record counts only when its device record id is positive; a loaded record with id 0 does
     * not.
     */
    private boolean hasRecord() {
        Record record = ecgController.getRecord();
        return record != null && (record.deviceRecordId > 0);
    }

    /**
     * State 4 and above is the only range where the chart may become interactive.
     */
    private boolean isDeviceReady() {
        return 4 <= ecgController
                .getDeviceState();
    }

    // --------------------------------------------------------- 绘图数据支撑

    private ChartDataProvider chartDataProvider = new ChartDataProvider() {
        // Returns a copy of the requested index range, or null when the fragment is hidden, the
        // type is null, the range is out of bounds, or second data still has to be fetched. The
        // chart gets values only after they have arrived.
        @Override
        public float[] getData(int minIndex, int maxIndex, ChartDataProvider.ChartDataType type) {

            float[] travel = null;

            if (!isVisible())
                return null;

            if (type == null) {
                return null;
            }
            switch (type) {
                case TYPE_MINUTE:
                    // Minute requests start only inside the recorded length: with durationSeconds
                    // 1800 the valid start indexes are 0 to 29. maxIndex is clamped to the last
                    // array slot.
                    if (minIndex >= 0 && minIndex < durationSeconds / 60) {
                        if (minIndex >= minuteData.length) {
                            minIndex = minuteData.length - 1;
                        }
                        if (maxIndex >= minuteData.length) {
                            maxIndex = minuteData.length - 1;
                        }
                        travel = new float[maxIndex - minIndex + 1];
                        System.arraycopy(minuteData, minIndex, travel, 0, maxIndex - minIndex + 1);
                    } else
                        Log.e(TAG7,
                                "不规则的数组序号,或者数据已经加载完成");
                    break;
                case TYPE_SECOND:
                    Log.e(TAG7, "获取数据 心率数据[" + minIndex + "," + maxIndex + "]");
                    // Second requests are clamped to the array. A range that ends before it starts
                    // returns null without fetching.
                    if (minIndex >= 0 && minIndex < durationSeconds) {
                        if (minIndex >= secondData.length) {
                            minIndex = secondData.length - 1;
                        }
                        if (maxIndex >= secondData.length) {
                            maxIndex = secondData.length - 1;
                        }
                        if (maxIndex < minIndex) {
                            break;
                        }

                        //查询数据完整性.
                        if (checkFetchNeeded(minIndex, maxIndex) > 0) {
                            requestHeartRateSection(minIndex, maxIndex); //向设备查询
                        } else {
                            travel = new float[maxIndex - minIndex + 1];
                            System.arraycopy(secondData, minIndex, travel, 0, maxIndex - minIndex + 1);
                        }

                    } else
                        Log.e(TAG7,
                                "不规则的数组序号,或者数据已经加载完成");
                    break;
                default:
                    break;
            }
            return travel;
        }

        // Keeps the cursor's second and heart rate so the RR and wave actions open at that spot.
        @Override
        @Deprecated
        public void onCursorMoved(int time, float heartRate) {
            currentTime = time;
            currentHeartRate = (int) heartRate;
        }
    };

    /**
     * Result of initRecord: code 0 binds the loaded record and its events, and any other code
     * shows the error dialog, which finishes the activity.
     */
    OnCompleteListener loadCallback = new OnCompleteListener() {

        @Override
        public void onComplete(int code, Object arg2) {
            if (code == 0) {
                bindRecordData();
                updateEventPages();
            } else {
                showErrorDialog();
            }
        }
    };

    /**
     * Only nonzero codes react, by showing the error dialog; code 0 is ignored.
     */
    OnCompleteListener errorCallback = new OnCompleteListener() {
        @Override
        public void onComplete(int arg1, Object response) {
            if (arg1 != 0) {
                showErrorDialog();
            }
        }
    };


    /**
     * 加载每分钟心率
     */
    private void loadHeartRateMinutes() {
        // Rebuilds the minute series from the reporter and resets all per-second fetch state. When
        // the reporter has no heart-rate array, the previous data is left as it was.
        Log.v(TAG7, "[heart rate]updateHeartRateMin+");
        //计算所有心率信息
        reporter.calculateHeartRates();
        Short[] positions = reporter.getHeartRateArray();

        if (positions == null || positions.length == 0) {
            return;
        } else {
            // Resetting currentIndex to -1 makes the next section request always reach the device,
            // and makes findUnfetchedIndex return 0 until a section is requested.
            currentIndex = -1;
            Arrays.fill(minuteData, -1);
            Arrays.fill(secondData, -1);
            Arrays.fill(fetchedFlags, false);
            durationSeconds = 0;
            Log.v(TAG7, "[heart rate]updateHeartRateMin >> dataMin:" + minuteData.length);
            // Reads exactly minuteData.length (1440) entries, so the reporter's array must be at
            // least that long or this indexing throws.
            for (int i = 0; i < minuteData.length; i++) {
                minuteData[i] = positions[i];
                if (positions[i] >= 0) {
                    Log.v(TAG7, "[heart rate] [" + i + "] =" + positions[i]);
                    durationSeconds++;
                }
            }
            // The duration counts every non-negative minute, wherever it falls, then converts to
            // seconds. Example: 30 valid minutes give 1800 s, so the second-level range is 0 to
            // 1799 and findUnfetchedIndex sees 1800 / 540 = 3 whole sections.
            durationSeconds = durationSeconds * 60;
            // invalidate redraws when called on the UI thread; postInvalidate also schedules a
            // redraw through the view's message queue.
            if (retChart != null) {
                long recoder_time = ecgController.getRecord()
                        .getMeasureTime() * 1000L;
                retChart.setMeasureTime(recoder_time);
                retChart.setDataProvider(chartDataProvider);
                retChart.invalidate();
                retChart.postInvalidate();
            }
            Log.v(TAG7, "[heart rate]updateHeartRateMin >> duration:" + durationSeconds);
            Log.v(TAG7, "[heart rate]updateHeartRateMin-");
        }

    }


    /**
     * 设备返回每秒心率值
     */
    private void onSecondTick(long millis) {
        // Called for each per-second tick the device reports. millis is reduced to whole seconds
        // and compared with the end of the section being fetched, 540 * (currentIndex + 1).
        int time = (int) (millis / 1000);

        // Example: with currentIndex 2 a match happens at 540 + 1080 = 1620 s, which marks section
        // 2 as fetched.
        boolean match = (time == (540 + (9 * 60 * currentIndex)));
        if (match) {
            fetchedFlags[currentIndex] = true;
        }
        Log.v(TAG7, "[heart rate]getHeartRateSec result" + (time / 60) + ",cur index=" + currentIndex + ",match=" + match);

        //调用条件:
        //1.还有新数据:findUnfetchedIndex() > 0
        //2.旧数据的尾部到了
        if (findUnfetchedIndex() > 0 && match) {
            //还有新的数据未抓取
            requestHeartRateSection(time, time + 60 * 9 - 1);
        }
    }

    //心率分段查询.
    private void requestHeartRateSection(int time1, int time2) {
        // Works out which 9-minute section the range needs and switches the device to it. Nothing
        // is sent if that section is already the current one.
        Log.v(TAG7, "[heart rate]getHeartRateSec+" + (time1 / 60));
        int status = checkFetchNeeded(time1, time2);
        Log.v(TAG7, "need fetch = " + status);

        if (status == 0) {
            //无需查询
            return;
        }


        int index1 = time1 / (60 * 9);
        int index2 = time2 / (60 * 9);
        // Result 1 means the first section is missing and 2 means only the section holding time2
        // is. Example: time1 600 and time2 1200 give sections 1 and 2; a result of 2 selects
        // section 2, and the device is set to minute 2 * 9 = 18.
        int index = (status == 1) ? index1 : index2;

        // Comparing with currentIndex keeps repeated chart requests for the same range from
        // resending the mode change.
        if (currentIndex != index) {
            currentIndex = index;
            ecgController.setDeviceMode(index * 9);
            Log.v(TAG7, "[heart rate]getHeartRateSec-" + (index * 9));
        }
    }


    /**
     * 检查数据完整性
     *
     * @return 0 数据完整不需要抓取;
     * 1 本段需要抓取;
     * 2 本段数据完整 但下一段需要抓取
     */
    private int checkFetchNeeded(int time1, int time2) {

        // Each section index is the time divided by 540; time1 and time2 may fall in the same or
        // in adjacent sections.
        int index1 = time1 / (9 * 60);
        int index2 = time2 / (9 * 60);

        //本段是否抓取
        if (index1 >= fetchedFlags.length || !fetchedFlags[index1]) {
            return 1;
        }

        //查询值是否存在
        int begin = index1 * 9 * 60;
        for (int i = 0; i < 6; i++) {
            if (secondData[begin + i * 90] < 0) {
                return 1;
            }
        }

        //下一段是否抓取
        if (!fetchedFlags[index2]) {
            return 2;
        }
        //下一段值是否存在
        begin = index2 * 9 * 60;
        for (int i = 0; i < 6; i++) {
            if (secondData[begin + i * 90] < 0) {
                return 2;
            }
        }

        return 0;
    }

    /**
     * Returns the first unfetched section from currentIndex up to the last whole section, or, if
     * none is found, the nearest unfetched one at or below currentIndex. It returns -1 when every
     * checked section is fetched or the index is past the flags, and 0 when no section has been
     * requested yet.
     */
    private int findUnfetchedIndex() {
        if (currentIndex >= 0) {
            int index1 = -1;
            int index2 = -1;
            // Only whole 9-minute sections are counted. Example: durationSeconds 1800 gives total
            // 3, so the forward search stops before index 3.
            int total = durationSeconds / (9 * 60);
            for (int i = currentIndex; i < total; i++) {
                if (!fetchedFlags[i]) {
                    index1 = i;
                    break;
                }
            }

            if (index1 == -1) {
                for (int i = currentIndex; i >= 0; i--) {
                    if (!fetchedFlags[i]) {
                        index2 = i;
                        break;
                    }
                }
            }
            int index = (index1 != -1) ? index1 : index2;
            if (index >= fetchedFlags.length) {
                return -1;
            } else {
                return index;
            }
        }
        return 0;
    }

    /**
     * Copies length seconds starting at minIndex and hands them straight to the chart, without
     * going back through chartDataProvider.
     */
    private void refreshSecondChart(int minIndex, int length) {
        if (retChart != null) {
            Log.v(TAG7, "updateHeartRateSec");

            float travel[] = new float[length];
            System.arraycopy(secondData, minIndex, travel, 0, travel.length);

            for (int i = 0; i < travel.length; i++) {
                Log.v(TAG7, "update fetch [" + i + "]= " + travel[i]);
            }

            //直接刷新图表
            retChart.setData(travel, minIndex, ChartDataProvider.ChartDataType.TYPE_SECOND);
            retChart.invalidate();
        }
    }

    /**
     * Stores one device reply of per-second heart rates and redraws that part of the chart. At
     * least two entries are needed to check the spacing.
     */
    private void applyHeartRateDetail(HeartRate[] details) {

        if (details == null || details.length < 2) {
            Log.e(TAG7, "error data null or length not enough ");
            return;
        }

        Log.v(TAG7, "result: heart rate detail update. xyz");
        // The first two timestamps, in whole seconds, must be exactly one second apart; any other
        // spacing means the reply is not per-second data and it is dropped.
        int min0 = (int) (EcgTimeUtil
                .timeStampToMillis(details[0].timeStamp) / 1000L);
        int min1 = (int) (EcgTimeUtil
                .timeStampToMillis(details[1].timeStamp) / 1000L);
        if (min1 - min0 != 1) {
            Log.e(TAG7, "error data not for second");
            return;
        }

        Log.v(TAG7, "queryDetail fetch result size= " + details.length + "from "
                + min0);

        // min0 is used directly as the index into secondData. Example: a first timestamp of
        // 600,000 ms with 540 entries fills seconds 600 to 1139.
        for (int i = 0; i < details.length; i++) {
            secondData[min0 + i] = details[i].heartRate;
        }

        refreshSecondChart(min0, details.length);
    }

    /**
     * The checks run in order: connected, not monitoring, record present. Each failure shows its
     * own toast and stops.
     */
    private void openRrDetail() {

        if (!isConnected()) {
            Toast.makeText(getActivity(), R.string.no_rr_on_disconnected,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (isMonitoring()) {
            Toast.makeText(getActivity(), R.string.no_rr_on_monitoring,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!hasRecord()) {
            Toast.makeText(this.getActivity(), R.string.record_not_found,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        TemporaryData.save("heart_rate", currentHeartRate);
        openRrAnalysis(this, this.currentTime * 1000L);
    }

    /**
     * Uses the same checks as openRrDetail, then opens the live wave view at the cursor's time in
     * milliseconds.
     */
    private void openWave() {
        if (!isConnected()) {
            Toast.makeText(getActivity(), R.string.no_wave_on_disconnected, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isMonitoring()) {
            Toast.makeText(getActivity(), R.string.on_wave_on_monitoring, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!hasRecord()) {
            Toast.makeText(this.getActivity(), R.string.record_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        openWaveFragment(this, this.currentTime * 1000L, null);
    }

    /**
     * Opens the wave view on a downloaded 30-second segment instead of the device. The segment
     * whose start matches the cursor wins; otherwise it uses the largest segment id scanned.
     */
    private void openSegmentWave() {
        //查询录制的segment.
        List<EcgSegment> segments = ecgController.getSegments();

        if (segments == null || segments.size() < 1) {
            Toast.makeText(getActivity(), "片段未下载，无法查看心电波形", Toast.LENGTH_SHORT).show();
            return;
        }

        int lastSegmentId = -1;
        for (int i = 0; i < segments.size(); i++) {
            EcgSegment segment = segments.get(i);
            // Example: with the cursor at 90 s and segment ids 1, 3, 5, id 3 matches (3 * 30 = 90)
            // and the view opens at 90,000 ms. With the cursor at 100 s nothing matches and id 5
            // gives 150,000 ms.
            if (this.currentTime == (segment.getSegmentId() * 30)) {
                lastSegmentId = (int) (this.currentTime / 30);
                break;
            }
            if (lastSegmentId < segment.getSegmentId()) {
                lastSegmentId = segment.getSegmentId();
            }
        }

        Bundle args = new Bundle();
        args.putString("share", "share");

        int segmentId = lastSegmentId;
        openWaveFragment(this, segmentId * 30 * 1000, args);
    }

    /**
     * Needs a loaded record and a network connection. It stores the full record details and share
     * settings in TemporaryData, then hands them to the share helper.
     */
    private void shareReport() {
        Record record = ecgController.getRecord();

        if (record == null) {
            return;
        }

        if (!NetworkUtils.isConnected(getActivity())) {
            ErrorDialogHelper.showErrorDialog(getActivity(),
                    13,
                    18100, true);
        } else {
            // 读取报告的细节信息
            Record reportDetailRecord = ecgController.readRecord(record.getMeasureUID());

            // 刷新数据
            PagingDataController controller = (PagingDataController) MeasureProxies
                    .getModuleByDevice(MeasureDevice2.ECG).getCacheController();
            controller.refresh(null, null, null);
            // TemporaryData entries are written before the share helper is created, so they are in
            // place when onShareDone runs.
            TemporaryData.save("full_ecg_data",
                    reportDetailRecord.getFulldataFlag());
            TemporaryData.save(Record.class.getName(), reportDetailRecord);
            TemporaryData.save("measure_type", "ecg");
            TemporaryData.save("share_type", 0);

            EcgMonitorReportShare share = new EcgMonitorReportShare(
                    getActivity());
            share.onShareDone();
        }
    }

    /**
     * The analysis button works only while the controller reports an unchanged account. With a
     * changed account, the wave button opens stored segments instead of reading from the device.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_left:
                onMeasureStart();
                break;
            case R.id.actionbar_right_measure:
                new EcgHeartOddDesDialog(getActivity()).show();
                break;
            case R.id.actionbar_right:
                shareReport();
                break;
            case R.id.ll_analysis:
                if (!ecgController.isAccountChanged()) {
                    openRrDetail();
                }
                break;
            case R.id.ll_ecg_wave:
                if (!ecgController.isAccountChanged()) {
                    openWave();
                } else {
                    openSegmentWave();
                }
                break;
            // Tapping the connection label asks the controller to sync the device name;
            // updateOnlineState makes the label clickable only in state 0.
            case R.id.device_online:
                ecgController.syncDeviceName();
                break;
            default:
                break;
        }

    }

    /**
     * 错误提示
     */
    private void showErrorDialog() {

        // Every way of leaving the dialog finishes the host activity: the OK button, cancelling
        // it, or any key.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("查看错误");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                getActivity().finish();
                // Returning false leaves the key event unconsumed, so it is still handled after
                // the activity starts finishing.
                return false;
            }
        });
        TextView text = new TextView(getActivity());
        text.setText("下载数据出错,请稍后重试！");
        text.setGravity(Gravity.CENTER);
        text.setPadding(20, 40, 20, 20);
        text.setTextSize(20);
        builder.setView(text);
        builder.create().show();
    }

    /**
     * Long toast with the title and message on separate lines.
     */
    private void showMessage(String title, String msg) {
        Toast.makeText(getActivity(), title + "\r\n" + msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Ignored while the fragment is not visible. Otherwise each message goes first to
     * ecgController and then to recordController, and only after that does this fragment update
     * its own views from it.
     */
    @Override
    public void handleMeasureMessage(Message msg) {
        if (!isVisible()) {
            return;
        }

        ecgController.dispatchDeviceMessage(msg);
        recordController.handleDeviceMessage(msg);

        // The high word of arg1 is computed once and used to pick the case for what 515; what 514
        // decodes it again inline.
        int high = EcgController.highWord(msg.arg1);

        switch (msg.what) {
            // For what 512 the arg1 values choose which connection toast is shown, and the online
            // label is refreshed for every value.
            case 512:
                switch (msg.arg1) {
                    case 0:
                    case 1007:
                    case 1013:
                        Toast.makeText(getActivity(), "连接失败！", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                    case 1011:
                        deviceOnlineView.setText("脱机");
                        Toast.makeText(getActivity(), "正在连接到心电仪，请等待", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                    case 1012:
                        Toast.makeText(getActivity(), "心电仪连接成功", Toast.LENGTH_SHORT).show();
                        break;
                    case 1002:
                        Toast.makeText(getActivity(), "正在搜索心电仪，请等待", Toast.LENGTH_SHORT).show();
                        break;
                    case 1006:
                        Toast.makeText(getActivity(), "未找到心电仪！", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
                updateOnlineState();
                break;
            case 514:
                // For what 514 the high word of arg1 picks a recorder error message or a loading
                // update.
                switch (EcgController.highWord(msg.arg1)) {
                    case 36:
                        // In case 36 msg.obj must be an Integer; its codes 1 to 3 pick the file
                        // error text, and other codes show nothing.
                        int code = (Integer) msg.obj;
                        switch (code) {
                            case 0x01:
                                showMessage("心电仪错误", "文件已经打开");
                                break;
                            case 0x02:
                                showMessage("心电仪错误", "打开错误的文件，文件超出范围");
                                break;
                            case 0x03:
                                showMessage("心电仪错误", "文件尚未打开");
                                break;
                            default:
                                break;
                        }
                        break;
                    case 40:
                        showMessage("心电仪错误", "心电仪需要格式化SD卡，请长按10s心电仪按键进行格式化");
                        break;
                    case 41:
                        showMessage("心电仪错误", "心电仪文件系统错误，请尝试重启心电仪");
                        break;
                    case 42:
                        showMessage("心电仪错误", "心电仪无响应，请尝试重启心电仪");
                        break;
                    case 56:
                        loadingView.setVisibility(View.VISIBLE);
                        deviceOnlineView.setCompoundDrawables(null, null, null, null);
                        deviceOnlineView.setVisibility(View.VISIBLE);
                        deviceOnlineView.setText(getString(R.string.ecg_loading));
                        break;
                    case 57:
                        // A reply of per-second rates is stored, and the loading indicator stays
                        // on because later sections may still follow.
                        if (msg.obj != null) {
                            applyHeartRateDetail((HeartRate[]) msg.obj);
                            loadingView.setVisibility(View.VISIBLE);
                            deviceOnlineView.setCompoundDrawables(null, null, null, null);
                            deviceOnlineView.setVisibility(View.VISIBLE);
                            deviceOnlineView.setText(getString(R.string.ecg_loading));
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 515:
                // For what 515 the high word picks the next step: reload and rebind the record,
                // rebuild the events, rebind, or handle a per-second tick.
                switch (high) {
                    case 1280:
                        ecgController.reloadRecord();
                        bindRecordData();
                        break;
                    case 1281:
                        deviceOnlineView.setText("");
                        loadingView.setVisibility(View.GONE);
                        updateEventPages();
                        break;
                    case 1282:
                        deviceOnlineView.setText("");
                        loadingView.setVisibility(View.GONE);
                        bindRecordData();
                        break;
                    case 1283:
                        if (msg.obj != null) {
                            // msg.obj must be a Long of milliseconds; the tick may request the
                            // next 9-minute section before the loading indicator is hidden.
                            onSecondTick((Long) msg.obj);
                            deviceOnlineView.setText("");
                            loadingView.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
