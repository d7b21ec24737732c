/*
 * Shows a finished fetal heart measurement that arrives through the fragment arguments, replays
 * its recording next to a scrolling heart-rate chart, and submits it with tags and a remark. The
 * inherited player drives playback, a background thread polls the position into the seek bar, the
 * seek bar scrolls the chart, and chart gestures pause playback and then seek to where the user
 * stopped. Views are bound in onCreateView, but data is filled only in onActivityCreated, after
 * the arguments are read. onAttach starts the poller, registers the headset receiver and switches
 * the audio mode, and onDestroy undoes all three. Retest and cancel both discard the stored record
 * through the retest controller.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.MusicPlayerBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.label.LabelTagConverter;
import com.sellarel.cloud.base.label.LabelingManager;
import com.sellarel.cloud.base.label.TagLimitChecker;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.RefuseMeausreFetalDialogActivity;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartRetestController;
import com.sellarel.cloud.measure.fetalheart.widget.FetalHeartRateDetailsChart;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.ChartGestureListener;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.mcloud.util.ActionRunner;
import com.sellarel.media.bean.Media;
import com.sellarel.widget.CleanableEditText;
import com.sellarel.widget.TagView;
import com.sellarel.widget.OnTagClickListener;
import com.sellarel.widget.Tag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 显示胎心测量结果的界面，FetalHeart数据通过arguments传入；</br>
 * 可回放录音、查看波形，并在添加标签与备注后提交结果。
 */
public class FetalHeartResultFragment extends MusicPlayerBase implements View.OnClickListener, OnTagClickListener {

    /**
     * Clicking this layout saves the result through ActionRunner and saveResult.
     */
    private LinearLayout bottomCompleteLayout; // 完成层

    /**
     * Clicking this layout discards the record and then restarts or reconnects the measurement,
     * depending on remeasureRequested.
     */
    private LinearLayout bottomAgainLayout; // 重测层
    private TextView bottomAgainText; // 重测文本
    private TextView heartRateText; // 胎心率文本
    private CleanableEditText remarkEditText; // 备注
    private TextView avgHeartRateText; // 平均胎心率文本
    private FrameLayout chartContainer; // 波形图容器
    private TextView playbackCurrentTime, playbackTotalTime; // 播放的当前时间与总时间
    private ImageView playbackButton; // 播放按钮
    private SeekBar playbackSeekBar;
    private TagView tagView;

    private MeasureActivity measureActivity;
    private FetalHeartRetestController controller;
    private FetalHeartRateDetailsChart chart;

    private ContactPerson contactPerson; // 关联的联系人
    /**
     * The default instance is replaced in onActivityCreated by the object read from the arguments,
     * which may be null.
     */
    private FetalHeart fetalHeart = new FetalHeart(); // 测量对象

    /**
     * Holds the player state seen when a chart gesture starts, so onGestureEnd resumes playback
     * only if it was running in state 2.
     */
    private int playStatus; // 记录触摸波形时的播放状态

    private AudioManager audioManager;
    private HeadsetReceiver headsetReceiver;
    /**
     * Set by handleMeasureMessage on message 512 with arg1 1007; when true, the retest button
     * reconnects instead of restarting the measurement.
     */
    private boolean remeasureRequested = false;

    /**
     * Receives positions from playbackThread and writes message.what straight into the seek bar,
     * whose max is the player's duration.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            // A message the polling thread sent before onDestroy stopped it can arrive after
            // detach, so messages are dropped once the fragment is detached.
            if (isDetached()) {
                return;
            }
            playbackSeekBar.setProgress(message.what);
        }
    };

    /**
     * This loop polls every 50 ms until onDestroy interrupts it. While the fragment is visible and
     * the play state is 2 (the state in which refreshPlayButton shows the stop icon), it posts the
     * current position to uiHandler so the seek bar moves on the main thread.
     */
    private Thread playbackThread = new Thread() {

        @Override
        public void run() {

            Message message;
            while (true) {
                if (isVisible()) {
                    if (getPlayState() == 2) {
                        if (uiHandler == null) {
                            continue;
                        }
                        message = uiHandler.obtainMessage();
                        // The position travels in the what field, so no object is attached to the
                        // message; the seek bar listener then divides it by 1000 for the chart and
                        // the time label.
                        message.what = getCurrentPosition();
                        message.sendToTarget();
                    }
                }
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // 被中断时结束轮询（onDestroy）
                    return;
                }
            }

        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MeasureActivity; any other host fails here with
        // ClassCastException.
        measureActivity = (MeasureActivity) activity;
        controller = new FetalHeartRetestController();

        // Started here and stopped by the interrupt in onDestroy, so the poller runs for the
        // fragment's lifetime.
        playbackThread.start();

        // Registered with the activity here and unregistered in onDestroy.
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            getActivity().registerReceiver(headsetReceiver, filter);
        }

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Communication mode stays on while this screen exists; onDestroy puts the mode back to
        // normal.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The record must be stored under the FetalHeart class name; a missing entry leaves
        // fetalHeart null, and then no view is filled and no chart is built here.
        fetalHeart = (FetalHeart) getArguments().getSerializable(FetalHeart.class.getName());

        if (null != fetalHeart) {
            // 对View填充数据
            avgHeartRateText.setText(fetalHeart.getAvgFetalDisplay(getActivity()));
            updateAgainText();
            // Listeners were already bound in onCreateView; binding again sets the same listeners.
            bindListeners();
            setupChart();

            List<Integer> packFetalHeartRate = fetalHeart.getPackFetalHeartRate();
            String string = getResources().getString(R.string.no_value);
            // Only the first packed value is inspected. Its upper 16 bits must be zero and its
            // lower 16 bits non-zero for a rate to show. For example, 0x00000082 splits into 0 and
            // 130, so 130 is shown; 0x00010082 or 0 leave the no-value text.
            if (packFetalHeartRate!=null && packFetalHeartRate.size()>0){
                int int1 = packFetalHeartRate.get(0)>> 16;
                int int2 = packFetalHeartRate.get(0)& 0xFFFF;
                if (int1 == 0 && int2 !=0 ){
                    string= int2+"";
                }
            }
            heartRateText.setText(string);

            /**
             *  如果时间过长，就引导用户提前结束测量
             */
            if ((fetalHeart.getRecordEndTime() - fetalHeart.getRecordBeginTime()) / 1000 >= 899) {
                RefuseMeausreFetalDialogActivity.start(getActivity(), RefuseMeausreFetalDialogActivity.MAX_DURATION_TYPE);
            }

        }
    }

    @Override
    protected void refreshData() {
        // Builds a custom action bar with the contact's name as its title and a cancel button
        // whose clicks reach onClick as actionbar_left.
        final ActionBar actionBar = measureActivity.getSupportActionBar();
        if (actionBar != null) {
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
            TextView titleTV = (TextView) view.findViewById(R.id.actionbar_title);
            titleTV.setText(measureActivity.getContactPerson().getDisplayName());

            ImageButton returnBtn = (ImageButton) view.findViewById(R.id.actionbar_left);
            returnBtn.setImageResource(R.drawable.personalinformationview_ic_cancel);
            returnBtn.setOnClickListener(this);
            actionBar.setCustomView(view, layoutParams);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayHomeAsUpEnabled(true);

            // Zeroing the toolbar insets lets the custom view fill the full width; the cast
            // assumes the custom view's parent is a Toolbar.
            if (actionBar.getCustomView() != null && actionBar.getCustomView().getParent() != null) {
                ((Toolbar) actionBar.getCustomView().getParent()).setContentInsetsAbsolute(0, 0);
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_fhr_result, container, false);
        // Captured here for submission in saveResult and for the detail screen in openDetail.
        contactPerson = measureActivity.getContactPerson();

        refreshData();

        bottomCompleteLayout = (LinearLayout) view.findViewById(R.id.measure_bottom_completeLL);

        bottomAgainLayout = (LinearLayout) view.findViewById(R.id.measure_bottom_againLL);
        bottomAgainText = (TextView) view.findViewById(R.id.measure_bottom_againTV);

        heartRateText = (TextView) view.findViewById(R.id.tv_fhr_heart_rate);

        remarkEditText = (CleanableEditText) view.findViewById(R.id.ce_fhr_remark);

        avgHeartRateText = (TextView) view.findViewById(R.id.tv_fhr_avg_heart_rate);

        chartContainer = (FrameLayout) view.findViewById(R.id.dynamic_polyline);

        playbackButton = (ImageView) view.findViewById(R.id.playback_btn);
        playbackSeekBar = (SeekBar) view.findViewById(R.id.playback_seek);
        playbackCurrentTime = (TextView) view.findViewById(R.id.playback_current_time);
        playbackTotalTime = (TextView) view.findViewById(R.id.playback_total_time);

        tagView = (TagView) view.findViewById(R.id.tagv_fh);

        // Tag loading reports back through a callback, so the tag view may be filled after the
        // screen appears.
        isServiceAvailable();
        bindListeners();

        return view;
    }

    private void isServiceAvailable() {
        // Gets the tags for the fh category, fetching them if needed, and shows them in the tag
        // view; the result is dropped if the activity is gone or finishing by then.
        LabelingManager manager = new LabelingManager();
        manager.getTagsOrFetch("fh", new OnCompleteListener() {
            @Override
            public void onComplete(int callbackCode, Object data) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // The data is cast to a List that LabelTagConverter turns into Tag objects.
                    List tagList = (List) data;
                    LabelTagConverter converter = new LabelTagConverter();
                    Tag[] tags = converter.obtainTags(tagList);
                    tagView.setTags(tags);
                }
            }
        });
    }

    /**
     * 实例化Chart和ChartView并初始化手势等属性
     */
    private void setupChart() {
        // Feeds the packed rate values into the chart and mounts its view in the container; this
        // runs only when the arguments held a record.
        chart = new FetalHeartRateDetailsChart(getActivity());
        chart.loadPackedData(fetalHeart.getPackFetalHeartRate());
        chart.setSingleSeries(false);
        ChartView chartView = chart.createChart();
        chartView.setOnChartGestureListener(new ChartGestureListener() {
            @Override
            public void onGestureStart(ChartGestureEvent event) {
                // The poller posts positions only in state 2, so pausing here stops it from moving
                // the seek bar while the user drags the chart.
                playStatus = getPlayState(); // 记录当前
                if (playStatus == 2) {
                    pausePlayback();
                    refreshPlayButton();
                }
            }

            @Override
            public void onGestureEnd() {
                if (playStatus == 2) {
                    playCurrent();
                    refreshPlayButton();
                }
                // During the drag onTimeChanged has moved the seek bar, so its progress holds the
                // scrolled-to position, and the player is moved there.
                int progress = playbackSeekBar.getProgress();
                if (progress >= 0) {
                    seekTo(playbackSeekBar.getProgress());
                }
            }
        });
        chartContainer.addView(chartView);
        chart.setListener(new FetalHeartRateDetailsChart.ChartValueListener() {
            @Override
            public void onRateChanged(int heartRate) {
                // The rate callback can fire while the fragment is hidden or detached, so the text
                // is updated only while it is visible.
                if (getActivity() != null && isVisible()) {
                    heartRateText.setText(fetalHeart.getValueDislay(getActivity(), heartRate));
                }
            }

            @Override
            public void onTimeChanged(int pos) {
                // Without a recording path there is nothing to seek, so scrolling the chart does
                // not move the seek bar.
                if (fetalHeart.getWavAddress() == null || fetalHeart.getWavAddress().equals("")) {
                    return;
                }
                // The seek bar counts thousandths of a chart index, so pos 12 becomes progress
                // 12000; onProgressChanged divides by 1000 again and scrolls the chart to index
                // 12.
                playbackSeekBar.setProgress(pos * 1000);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Unregistering goes through getActivity, so the activity must still be attached when
        // onDestroy runs.
        if (null != headsetReceiver)
            getActivity().unregisterReceiver(headsetReceiver);
        CloudApplication.isFetalHeartRecording = false;
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // The interrupt makes the sleep throw, and the polling loop returns.
        playbackThread.interrupt();
        super.onDestroy();
    }

    @Override
    public void onMeasureReset() {
        super.onMeasureReset();

        discardRecord();
    }

    private void discardRecord() {
        Logger.e(getClass().getSimpleName(), ">>>#用户返回或者重测，删除原先保存的数据");
        // The retest controller removes the saved record; retest, measurement reset and the cancel
        // button all reach this call.
        controller.retestRecord(fetalHeart);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            /**
             * 播放按钮被点击
             */
            case R.id.playback_btn:
                // Outside debug builds, playback needs a recording path that is non-empty and
                // contains a dot; otherwise an error dialog is shown and the player is not
                // touched.
                if (!AppConfig.DEBUG && (fetalHeart.getWavAddress() == null
                        || fetalHeart.getWavAddress().equals("") || !fetalHeart.getWavAddress().contains("."))) {
                    ErrorDialogHelper.showErrorDialog(getActivity(), 13, 11305, true);
                    return;
                }

                // State 2 pauses, states 1 and 3 resume with playCurrent, and any other state
                // calls startPlayback first; the icon is then refreshed from the new state.
                if (getPlayState() == 2) {
                    pausePlayback();
                } else if (getPlayState() == 3 || getPlayState() == 1) {
                    playCurrent();
                } else {
                    startPlayback();
                    playCurrent();
                }
                refreshPlayButton();

                break;
            case R.id.measure_bottom_againLL: // 重测
                // The previous record is discarded before the measurement is restarted or
                // reconnected.
                discardRecord();
                if (!remeasureRequested) {
                    measureActivity.restartMeasure(null);
                } else {
                    measureActivity.reconnect(null);
                }
                break;
            case R.id.measure_bottom_completeLL:
                // The save runs through ActionRunner under its own key; saveResult does the label
                // check and the submission.
                ActionRunner.run("ft_measure_bottom_completeLL", new ActionRunner.ActionCallback() {

                    @Override
                    public void onAction() {
                        saveResult();
                    }
                });

                break;
            case R.id.actionbar_left:
                // The cancel button discards the record and closes the activity through
                // onMeasureStart.
                onMeasureStart();
                break;
            case R.id.actionbar_right:
                playVoice();
                break;
        }
    }

    /**
     * true shows the start icon and false the stop icon; callers pass true when playback ends or
     * the screen leaves the foreground.
     */
    private void setPlayIcon(boolean play) {
        if (play) {
            playbackButton.setBackgroundResource(R.drawable.btn_fhr_start);
        } else {
            playbackButton.setBackgroundResource(R.drawable.ic_fhr_stop);
        }

    }

    private void refreshPlayButton() {
        switch (getPlayState()) {
            case 2:
                playbackButton.setBackgroundResource(R.drawable.ic_fhr_stop);
                break;
            default:
                playbackButton.setBackgroundResource(R.drawable.btn_fhr_start);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        setPlayIcon(true);
    }

    @Override
    public void onServiceConnectComplete() {
        // Marks the player as state 1 before loading the one-item list from buildMediaList, so the
        // first play click resumes with playCurrent instead of calling startPlayback.
        setPlayState(1);
        playMedia(buildMediaList());
        // The seek bar's range equals the player's duration, and the total-time text shows that
        // duration divided by 1000.
        playbackSeekBar.setMax(getDuration());
        playbackSeekBar.setClickable(false);
        playbackSeekBar.setProgress(0);
        playbackTotalTime.setText(DateUtils.formatDuration(getDuration() / 1000)); // 读取播放的总时间
        playbackSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the player; progress set by the poller or the chart changes
                // only the display.
                if (fromUser) {
                    seekTo(progress);
                }
                seekBar.setProgress(progress);
                // The chart is null when the arguments held no record, because setupChart was
                // never called.
                if (null != chart) {
                    // For example, progress 12500 scrolls the chart to index 12 and formats 12 for
                    // the current-time text.
                    chart.scrollToIndex(progress / 1000);
                }
                playbackCurrentTime.setText(DateUtils.formatDuration(progress / 1000));
            }
        });
    }

    @Override
    protected List<Media> buildMediaList() {
        // The list holds one Media whose path is the recording address, which may be null or
        // empty.
        List<Media> list = new ArrayList<Media>();
        Media media = new Media();
        media.setPath(fetalHeart.getWavAddress());
        list.add(media);
        return list;
    }

    @Override
    public void onPlayerIdle() {
        super.onPlayerIdle();
        // The bar and labels are reset only while the fragment is visible.
        if (isVisible()) {
            playbackSeekBar.setMax(getDuration());
            playbackSeekBar.setClickable(false);
            playbackSeekBar.setProgress(0);
            playbackTotalTime.setText(DateUtils.formatDuration(getDuration() / 1000)); // 读取播放的总时间
            refreshPlayButton();
        }
    }

    @Override
    public void onPlayComplete() {
        super.onPlayComplete();

        // Completion can arrive after detach, and the views are then left alone.
        if (isDetached()) {
            return;
        }
        // When playback ends, the time, the bar and the icon return to the start.
        playbackCurrentTime.setText(DateUtils.formatDuration(0));
        playbackSeekBar.setProgress(0);
        setPlayIcon(true);
    }

    @Override
    public void onPlayError() {
        super.onPlayError();

        if (isDetached()) {
            return;
        }
        playbackCurrentTime.setText(DateUtils.formatDuration(0));
        playbackSeekBar.setProgress(0);
        setPlayIcon(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        setPlayIcon(true);
    }

    @Override
    public void handleMeasureMessage(Message msg) {
        Logger.e(getClass().getSimpleName(), ">>>#the result of fetal heart:" + msg.what + "--" + msg.obj);
        switch (msg.what) {
            // Only message 512 with arg1 1007 changes state; every other message is just logged.
            case 512:
                switch (msg.arg1) {
                    case 1007:
                        remeasureRequested = true;
                        break;
                }
                break;
        }

    }

    @Override
    public boolean onTagClick(Tag tag, int i) {
        // Clicking a tag removes it from the tag view, so saveResult leaves it out of the label;
        // returning true consumes the click.
        tag.remove();
        return true;
    }

    /**
     * 获取标签与输入框里的文本进行拼接，然后提交检测结果
     */
    private void saveResult() {
        // Each tag text is followed by a space, the trimmed remark is appended, and the whole
        // label is trimmed before it is stored. Tags A and B with the remark note give A B note;
        // no tags and an empty remark give an empty label.
        Iterator iterator = tagView.getTags().iterator();
        String mLabel = "";
        while (iterator.hasNext()) {
            mLabel = mLabel + ((Tag) iterator.next()).text + " ";
        }
        if (!TextUtils.isEmpty(remarkEditText.getText().toString().trim())) {
            mLabel = mLabel + remarkEditText.getText().toString().trim();
        }
        // When the checker returns 1, a toast is shown and the result is neither submitted nor
        // finished.
        if (TagLimitChecker.check(mLabel) == 1) {
            Toast.makeText(getContext(), R.string.tag_font_too_many, Toast.LENGTH_SHORT).show();
        } else {
            fetalHeart.setReadme(mLabel.trim());
            controller.setAccount(AccountProxy.getInstance().getCurrentAccount());
            // Submission reports back through a callback: 11613 shows an error toast, 11615 opens
            // the detail screen, and other codes are ignored.
            controller.submitForPerson(contactPerson, fetalHeart, new OnCompleteListener() {
                @Override
                public void onComplete(int callbackCode, Object data) {
                    // The callback can arrive after the activity has finished, and the result is
                    // then dropped.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    switch (callbackCode) {
                        case 11613:
                            ErrorDialogHelper.showErrorToast(measureActivity, 13, 11451);
                            break;
                        case 11615:
                            openDetail(fetalHeart.getMeasureUID());
                            break;
                    }
                }
            });

            // This runs right after the submit call, without waiting for its callback.
            measureActivity.finishMeasure();
        }
    }

    /**
     * 打开详情界面
     */
    private void openDetail(String m_id) {
        // 释放音频
        stopPlayback();
        // The contact is saved under key_cp before the detail screen opens, and this activity is
        // finished afterwards.
        TemporaryData.save("key_cp", contactPerson);
        ModuleManager.getInstance().getCurrentModule(MeasureDevice2.FH).toSingleDetail(getActivity(), m_id, false);

        getActivity().finish();
    }

    /**
     * 更新重测文本
     */
    private void updateAgainText() {
        // The button reads remeasure in measure mode and reinput otherwise.
        if (measureActivity.getMeasureProxy().isMeasureMode()) {
            bottomAgainText.setText(getString(R.string.remeasure));
        } else {
            bottomAgainText.setText(getString(R.string.reinput));
        }
    }

    @Override
    public void onMeasureStart() {
        // Leaving through the cancel button or onMeasureStart discards the record before the
        // activity closes.
        discardRecord();
        getActivity().finish();
    }

    private void bindListeners() {
        // This needs the views looked up in onCreateView; called earlier, it would throw
        // NullPointerException.
        bottomCompleteLayout.setOnClickListener(this);
        bottomAgainLayout.setOnClickListener(this);
        playbackButton.setOnClickListener(this);
        tagView.setOnTagClickListener(this);
    }

    /**
     * Handles headset plug broadcasts while registered between onAttach and onDestroy, and sets
     * the speakerphone through the shared audioManager.
     */
    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                if (intent.getIntExtra("state", 0) == 0) {
                    audioManager.setSpeakerphoneOn(true);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    audioManager.setSpeakerphoneOn(true);
                }
            }
        }
    }
}
