/*
 * Shows one stored fetal heart measurement with its values, suggestion tags, a scrollable rate
 * chart kept in step with audio playback, and a set of example reference charts. onAttach loads
 * the record by measureUID through the cache controller, sets the audio mode and registers a
 * headset receiver, and onCreateView finds the views. onActivityCreated then fills the values,
 * builds the chart and shows the first example. When the player service connects, playback starts
 * along with a thread that polls the position every 50 ms and posts it to a handler. The handler
 * moves the seek bar, whose listener scrolls the chart and updates the time text, while chart
 * drags feed back into the seek bar.
 */
package com.sellarel.cloud.measure.fetalheart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.MusicPlayerBase;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.fetalheart.cache.FetalHeartCache;
import com.sellarel.cloud.measure.fetalheart.controller.FetalHeartController2;
import com.sellarel.cloud.measure.fetalheart.widget.FetalHeartRateDetailsChart;
import com.sellarel.cloud.widget.CloudWebView;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.controller.ControllerDispatcher;
import com.sellarel.framework.net.HttpSender;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.ChartGestureListener;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.FetalHeart;
import com.sellarel.media.bean.Media;
import com.sellarel.widget.Tag;
import com.sellarel.widget.TagView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FetalHeartResultDetailsFragment extends MusicPlayerBase implements
		View.OnClickListener {

	/**
	 * Registered once in onAttach and unregistered in onDetach; switches the speakerphone when a
	 * headset is plugged in or removed.
	 */
	private HeadsetPlugReceiver headsetReceiver;
	private MeasureDataActivity activity;
	private View rootView;
	private TextView timeView, heartRateView, avgHeartRateView, remarkView;
	private TextView nearbyTimeOne, nearbyTimeTwo, nearbyTimeThree,
			nearbyValueOne, nearbyValueTwo, nearbyValueThree;
	/**
	 * Tracks whether the reference layout is shown; only the fetal_open click flips it.
	 */
	boolean referenceExpanded = false;
	private LinearLayout referenceLayout;
	private TextView fetalTextView, currentTimeView, totalTimeView;
	private ImageView leftArrow, rightArrow, openButton, playButton;
	private FetalHeartRateDetailsChart chartView;
	private FrameLayout chartContainer;
	private SeekBar playbackSeek;
	/**
	 * Filled in isServiceAvailable and indexed by measureTypeIndex minus 4097, so the example
	 * arrays line up with the range 4097 to 4101.
	 */
	private String[] exampleNames = null;
	private String[] exampleDescriptions = null;
	private Account account;

	/**
	 * Replaced in onAttach and again in isDataAvailable; it can be null when no record matches
	 * measureUID.
	 */
	private FetalHeart heart = new FetalHeart();
	private String measureUID;
	/**
	 * measureTypeIndex cycles through 4097 to 4101. savedDuration holds the playback position in
	 * ms taken in onStop and restored by resetPlayback; it is 0 before the first stop.
	 */
	private int measureTypeIndex = 4097, savedDuration;

	/**
	 * Play state captured when a chart drag starts, so the end of the drag resumes only if audio
	 * was playing before it.
	 */
	private int lastPlayState;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MeasureDataActivity) activity;
		// The controller must exist before the query below, which reads the record through its
		// model.
		fetalHeartCacheController = new FetalHeartController2();
		account = AccountProxy.getInstance().getCurrentAccount();
		measureUID = getArguments().getString("measureUID");
		heart = ((FetalHeartCache) fetalHeartCacheController.getModel())
				.queryForMeasureUID(measureUID);

		// 设置听筒
		audioManager = (AudioManager) CloudApplication
				.getApplicationInstance().getApplicationContext()
				.getSystemService(android.content.Context.AUDIO_SERVICE);
		// onDestroy sets the mode back to MODE_NORMAL, and onPlayerReady sets this mode again.
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		// The null check keeps to a single registration, which matches the single unregister in
		// onDetach.
		if (headsetReceiver == null) {
			headsetReceiver = new HeadsetPlugReceiver();
			IntentFilter filter = new IntentFilter(
					AudioManager.ACTION_HEADSET_PLUG);
			getActivity().registerReceiver(headsetReceiver, filter);
		}

		// The loaded record, possibly null, is stored under SINGLE_FH for other screens to read.
		TemporaryData.save(TemporaryData.SINGLE_FH, heart);
	}

	@Override
	protected void refreshData() {
		ActionBar actionBar = activity.getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

		View actionBarLayout = LayoutInflater.from(
				getActivity()).inflate(
				R.layout.custom_actionbar_with_image, null);

		ImageButton imageButton = (ImageButton) actionBarLayout
				.findViewById(R.id.actionbar_left);
		imageButton.setImageResource(R.drawable.public_ic_back);
		imageButton.setOnClickListener(this);

		imageButton = (ImageButton) actionBarLayout
				.findViewById(R.id.actionbar_right);
		imageButton.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
		imageButton.setOnClickListener(this);

		TextView textView = (TextView) actionBarLayout
				.findViewById(R.id.actionbar_title);
		textView.setText(getString(R.string.result_details_title));
		textView.setOnClickListener(this);

		actionBar.setCustomView(actionBarLayout, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// The content insets of the parent Toolbar are zeroed so the custom view spans the full
		// width.
		if (actionBar.getCustomView() != null
				&& actionBar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
			parent.setContentInsetsAbsolute(0, 0);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_fhr_result_details,
				container, false);
		// The child record fragment gets -1 when either the record or its record ID is null.
		activity.setupRecordFragment(getChildFragmentManager(), "fh", heart == null
				|| heart.getRecordID() == null ? -1 : heart.getRecordID()
				.intValue());

		progressBar = (RelativeLayout) rootView
				.findViewById(R.id.playback_progress_bar);
		referenceLayout = (LinearLayout) rootView
				.findViewById(R.id.fetal_reference);
		heartRateView = (TextView) rootView
				.findViewById(R.id.tv_fhr_heart_rate);
		avgHeartRateView = (TextView) rootView
				.findViewById(R.id.tv_fhr_avg_heart_rate);
		remarkView = (TextView) rootView
				.findViewById(R.id.tv_fhr_result_details_remark);
		timeView = (TextView) rootView
				.findViewById(R.id.tv_fhr_result_details_time);
		
		nearbyTimeOne = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_one_time);
		nearbyTimeTwo = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_two_time);
		nearbyTimeThree = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_three_time);
		nearbyValueOne = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_one_value);
		nearbyValueTwo = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_two_value);
		nearbyValueThree = (TextView) rootView.findViewById(R.id.tv_nearly_measurement_item_three_value);
		((TextView) rootView.findViewById(R.id.tv_history_trend)).setVisibility(View.GONE);
		((TextView) rootView.findViewById(R.id.tv_history_trend_hint)).setVisibility(View.GONE);
		
		fetalTextView = (TextView) rootView.findViewById(R.id.fetal_text);
		leftArrow = (ImageView) rootView.findViewById(R.id.fetal_left);
		rightArrow = (ImageView) rootView.findViewById(R.id.fetal_right);
		openButton = (ImageView) rootView.findViewById(R.id.fetal_open);
		chartContainer = (FrameLayout) rootView
				.findViewById(R.id.dynamic_polyline);
		playButton = (ImageView) rootView.findViewById(R.id.playback_btn);
		playbackSeek = (SeekBar) rootView.findViewById(R.id.playback_seek);
		currentTimeView = (TextView) rootView
				.findViewById(R.id.playback_current_time);
		totalTimeView = (TextView) rootView.findViewById(R.id.playback_total_time);
		simpleChartContainer = (LinearLayout) rootView
				.findViewById(R.id.fl_simple_chart);
		// 移除近期测量记录的UI
		rootView.findViewById(R.id.item_nearly_measurement).setVisibility(View.GONE);
		suggestView = (TextView) rootView.findViewById(R.id.bs_result_details_suggestTV);
		suggestWebView = (CloudWebView) rootView.findViewById(R.id.result_details_suggestWV);
		tagView = (TagView) rootView.findViewById(R.id.tagv_fh);
		moreDataLayout = (RelativeLayout) rootView.findViewById(R.id.layout_more_data);
		// Runs after all views are found, because it attaches listeners to the arrows, the play
		// button and the seek bar.
		isServiceAvailable();
		return rootView;
	}

	private void isServiceAvailable() {

		// 初始化例图相关数据
		exampleNames = getActivity().getResources().getStringArray(
				R.array.example);
		exampleDescriptions = getActivity().getResources().getStringArray(
				R.array.example_desc);

		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
		openButton.setOnClickListener(this);
		playButton.setOnClickListener(this);

		// Seek bar progress is in ms, while the chart index and time text use seconds; for
		// example, progress 12500 scrolls to index 12 and shows formatDuration(12).
		playbackSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Only user drags seek the player. Progress set by the polling handler or by the
				// chart arrives with fromUser false, so it moves the UI without seeking.
				if (fromUser) {
					seekTo(progress);
				}
				seekBar.setProgress(progress);
				if (chartView != null)
					chartView.scrollToIndex((progress / 1000));

				currentTimeView.setText(DateUtils.formatDuration(progress / 1000));

			}
		});

	}

	/**
	 * The seek bar max and the total time come from the player duration in ms. Restoring
	 * savedDuration lets playback resume where onStop left it.
	 */
	private void resetPlayback() {
		Logger.e("play_espresso", "--->使用保存的进度：" + savedDuration);
		playbackSeek.setMax(getDuration());
		playbackSeek.setClickable(false);
		totalTimeView.setText(DateUtils.formatDuration(getDuration() / 1000));
		playbackSeek.setProgress(savedDuration);

		seekTo(savedDuration);
		currentTimeView.setText(DateUtils.formatDuration(savedDuration / 1000));
		Logger.e("play_espresso", "音频信息：" + DateUtils.formatDuration(getDuration()));

		updatePlayButton();
	}

	@Override
	public void onPlayerIdle() {
		super.onPlayerIdle();
		// The reset is skipped when the fragment is not visible, since its views may be detached.
		if (isVisible())
			this.resetPlayback();
	}

	private void updatePlayButton() {
		Logger.e("play_espresso", "play_state:" + getPlayState() + ","
				+ getDuration() + "," + DateUtils.formatDuration(getDuration()));
		// State 2 is the only state that shows the stop icon; every other state shows the start
		// icon.
		switch (getPlayState()) {
			case 2:
				playButton
						.setBackgroundResource(R.drawable.ic_fhr_stop);
				break;
			default:
				playButton
						.setBackgroundResource(R.drawable.btn_fhr_start);
				break;
		}

	}

	private void setupChart() {
		// The chart is built from the record's packed rate list, or from null when no record
		// loaded.
		chartView = new FetalHeartRateDetailsChart(getActivity());
		chartView
				.loadPackedData(heart == null ? null : heart
						.getPackFetalHeartRate());
		chartView.setSingleSeries(false);
		ChartView chartBody = chartView.createChart();

		chartBody.setOnChartGestureListener(new ChartGestureListener() {

			@Override
			public void onGestureStart(ChartGestureListener.ChartGestureEvent event) {
				// The state is saved before the drag so onGestureEnd resumes only if audio was
				// playing when the drag began.
				lastPlayState = getPlayState();
				Logger.e(FetalHeartResultDetailsFragment.class
						.getSimpleName(), "-->startSlide");
				// Playback is paused during the drag so the polling thread stops pushing positions
				// that would fight the scroll.
				if (lastPlayState == 2) {
					pausePlayback();
					updatePlayButton();
					playButton
							.setBackgroundResource(R.drawable.btn_fhr_start);
				}

			}

			@Override
			public void onGestureEnd() {
				Logger.e(FetalHeartResultDetailsFragment.class
						.getSimpleName(), "-->finish slide");
				if (lastPlayState == 2) {
					playCurrent();
					updatePlayButton();
				}
				// After the drag, the player seeks to the seek bar progress, which onTimeChanged
				// kept updating while the chart scrolled.
				if (playbackSeek.getProgress() >= 0) {
					seekTo(playbackSeek.getProgress());
				}
			}

		});
		chartContainer.addView(chartBody);
		chartView.setListener(new FetalHeartRateDetailsChart.ChartValueListener() {

			@Override
			public void onRateChanged(int rate) {
				// Rate callbacks can arrive after the fragment leaves the screen, so the text is
				// set only while it is attached and visible.
				if (getActivity() != null && isVisible())
					heartRateView.setText(heart.getValueDislay(
							getActivity(), rate));
			}

			@Override
			public void onTimeChanged(int second) {

				// 此处传入的参数是秒数
				playbackSeek.setProgress(second * 1000);
			}

		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: bindResultData and setupChart need the views found in onCreateView, and
		// showChart starts at the initial example index 4097.
		bindResultData();
		setupChart();
		playButton
				.setBackgroundResource(R.drawable.btn_fhr_start);
		showChart(measureTypeIndex);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The record is queried again on each start; if it is gone or flagged, the screen closes
		// instead of restoring playback.
		if (!this.isDataAvailable())
			activity.goBack();
		else {
			Logger.e(this.getClass().getSimpleName(), "--->onStart");
			this.resetPlayback();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		pausePlayback();
	}

	@Override
	public void onStop() {
		super.onStop();
		// The position is read before stopPlayback, so the next onStart can seek back to it.
		savedDuration = getCurrentPosition();
		Logger.info(getClass().getSimpleName(), "--->save duration:"
				+ savedDuration);
		stopPlayback();

	}

	@Override
	public void onDestroy() {
		audioManager.setMode(AudioManager.MODE_NORMAL);
		if (fetalHeartCacheController != null) {
			ControllerDispatcher.getInstance().detach(
					fetalHeartCacheController);
			fetalHeartCacheController = null;
		}

		if (suggestWebView != null)
			suggestWebView.destroy();
		// Interrupting makes the polling loop return from its sleep.
		playbackThread.interrupt();
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (headsetReceiver != null) {
			getActivity().unregisterReceiver(headsetReceiver);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	private FetalHeartController2 fetalHeartCacheController;

	/**
	 * Does nothing when no record loaded; otherwise fills rate, average, time and suggestion tags.
	 */
	private void bindResultData() {
		if (heart != null) {

			// Opened from history, the more-data text is hidden. Otherwise the container opens the
			// data center of the current FH module.
			if (activity.isClickFromHistory()) {
				rootView.findViewById(R.id.tv_content).setVisibility(
						View.GONE);
			} else {
				((TextView) rootView.findViewById(R.id.tv_content))
						.setText(getString(R.string.more_fetalheart_data));
				rootView.findViewById(R.id.more_data_container)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								ModuleManager
										.getInstance()
										.getCurrentModule(
												MeasureDevice2.FH)
										.toDataCenter(getActivity());
							}
						});
			}

			moreDataLayout.setVisibility(View.GONE);
			List<Integer> listFetal = heart.getPackFetalHeartRate();
			String strFetalUnkonw = getResources().getString(
					R.string.no_value);
			if (listFetal != null && listFetal.size() > 0) {
				// The first packed value is split into its high and low 16 bits and shown only
				// when high is 0 and low is nonzero. For example, 0x0000008C shows "140", while
				// 0x0001008C or 0 shows no_value.
				int hight = listFetal.get(0) >> 16;
				int low = listFetal.get(0) & 0x0000FFFF;
				if (hight == 0 && low != 0)
					strFetalUnkonw = low + "";
			}
			heartRateView.setText(strFetalUnkonw);
			avgHeartRateView
					.setText((heart.getAvgFetal() == null) ? getResources()
							.getString(R.string.no_value)
							: (heart.getAvgFetalDisplay(activity) + ""));
			// Unboxing requires the record's measure time to be set.
			timeView.setText(DateUtils.formatDateTime(heart.getMeasureTime().longValue()));
			String suggest = heart.getReadme();

			// Tags are added only for a non-empty readme string.
			if (!TextUtils.isEmpty(suggest)
					&& !suggest.equals("")) {
				showSuggestion(suggest);
			}
			remarkView.setVisibility(View.GONE);
		}

	}

	private CloudWebView suggestWebView;
	private RelativeLayout progressBar;
	private RelativeLayout moreDataLayout;

	private TagView tagView;

	/**
	 * A string containing spaces is split into several non-editable tags, so "a b" gives two tags;
	 * a string without spaces becomes one tag with id 0.
	 */
	private void showSuggestion(String suggest) {
		if (suggest != null) {

			if (suggest.contains(" ")) {
				// 融合标签的影响，需要对建议的字符串进行加工
				tagView.setTags(suggest.split(" "), false);
			} else {
				Tag tag = new Tag(0, suggest);
				tag.editable = false;
				tagView.addTag(tag);
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {// Respond to click events uniformly
			case R.id.actionbar_left:
				// Playback is paused before leaving so audio does not continue behind the previous
				// screen.
				pausePlayback();
				activity.goBack();
				break;
			case R.id.actionbar_right:
				shareResult();
				break;
			// 测试接口开启
			case R.id.actionbar_title:
				// Only debug builds let the title toggle the test audio URL used by buildAudioUrl.
				if (AppConfig.DEBUG)
					testUrlEnabled = !testUrlEnabled;
				break;
			case R.id.playback_btn:
				// Speaker routing is chosen from the headset state before playback starts or
				// resumes.
				toggleSpeaker();
				togglePlayback();

				break;
			case R.id.fetal_open:
				// Toggles the reference layout and swaps the button icon between the pickup and
				// open drawables.
				if (referenceExpanded == true) {
					openButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ic_pickup));
					referenceLayout.setVisibility(View.GONE);
					referenceExpanded = false;
				} else {
					openButton.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.ic_open));
					referenceLayout.setVisibility(View.VISIBLE);
					referenceExpanded = true;
				}
				break;
			case R.id.fetal_left:
				showPreviousChart();
				break;
			case R.id.fetal_right:
				showNextChart();
				break;
		}

	}

	/**
	 * State 2 pauses, states 1 and 3 resume with playCurrent, and any other state calls
	 * startPlayback before playCurrent; the button icon is refreshed afterwards.
	 */
	private void togglePlayback() {
		if (getPlayState() == 2) {
			pausePlayback();
		} else if (getPlayState() == 3
				|| getPlayState() == 1) {
			playCurrent();
		} else {
			startPlayback();
			playCurrent();
		}

		updatePlayButton();
	}

	private void shareResult() {
		// The record is uploaded in a map keyed by the FetalHeart class name.
		HashMap<String, FetalHeart> arg = new HashMap<String, FetalHeart>();
		arg.put(FetalHeart.class.getName(), heart);

		fetalHeartCacheController.uploadMeasure(getActivity(), arg,
				new OnCompleteListener() {

					@Override
					public void onComplete(int result, Object data) {
						// The result dialog is shown only while the host activity is still alive.
						if (getActivity() != null
								&& !getActivity().isFinishing()) {
							ErrorDialogHelper.showErrorDialog(getActivity(),
									13, result, true);
						}

					}
				});
	}

	/**
	 * 检查数据是否可用
	 *
	 * @return 如果被标记删除投返回false；
	 */
	private boolean isDataAvailable() {
		Logger.e("accelerate", "检查数据可用性");
		// The controller is null after onDestroy, which makes the data count as unavailable.
		if (fetalHeartCacheController == null) {
			Logger.e("accelerate", "控制器未初始化");
			return false;
		}
		heart = ((FetalHeartCache) fetalHeartCacheController.getModel())
				.queryForMeasureUID(measureUID);
		// An action flag of 1201 is what the doc comment calls deleted; a null record also counts
		// as unavailable.
		if (heart == null || heart.getActionFlag().equals(1201)) {
			Logger.e("accelerate", "数据已被删除");
			return false;
		}

		return true;
	}

	private LinearLayout simpleChartContainer;
	private TextView suggestView;

	private void showChart(int exampleType) {
		int index;
		// The index is clamped to the example arrays; for example, 4099 gives 2, and any value
		// past the end gives the last item. All callers pass measureTypeIndex, so it agrees with
		// exampleType.
		if (measureTypeIndex - 4097 < 0)
			index = 0;
		else if (measureTypeIndex - 4097 >= exampleNames.length)
			index = exampleNames.length - 1;
		else
			index = measureTypeIndex - 4097;

		fetalTextView.setText(exampleNames[index]);
		// Old views are removed first so only one description and one example chart are shown.
		simpleChartContainer.removeAllViews();
		TextView textView = new TextView(getActivity());
		textView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setText(exampleDescriptions[index]);
		textView.setPadding(
				(int) getResources().getDimension(
						R.dimen.sample_margin_horizal),
				(int) getResources().getDimension(
						R.dimen.sample_margin_vertical),
				(int) getResources().getDimension(
						R.dimen.sample_margin_horizal),
				(int) getResources().getDimension(
						R.dimen.sample_margin_vertical));
		textView.setTextColor(Color.GRAY);
		textView.setBackgroundColor(getResources().getColor(
				android.R.color.white));
		simpleChartContainer.addView(textView);

		FetalHeartRateDetailsChart chartjj = new FetalHeartRateDetailsChart(
				getActivity());
		chartjj.setSingleSeries(true);
		chartjj.setWideRange(false);
		// Example 4100 is drawn from the controller's generated index and sine series; the others
		// use its packed chart data for that type.
		if (exampleType == 4100) {
			chartjj.loadSeries(
					fetalHeartCacheController.createIndexValues(),
					fetalHeartCacheController.createSineValues());
		} else {
			chartjj
					.loadPackedData(fetalHeartCacheController
							.getChartData(exampleType));
		}

		ChartView chartjv = chartjj.createChart();
		LinearLayout linearLayoutwrap = new LinearLayout(getActivity());
		linearLayoutwrap.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		linearLayoutwrap.addView(chartjv);
		simpleChartContainer.addView(linearLayoutwrap);

	}

	private void showNextChart() {
		measureTypeIndex++;

		// Going past 4101 wraps to 4097.
		if (measureTypeIndex > 4101) {
			measureTypeIndex = 4097;
		}
		showChart(measureTypeIndex);
	}

	private void showPreviousChart() {
		measureTypeIndex--;

		// Going below 4097 wraps to 4101.
		if (measureTypeIndex < 4097) {
			measureTypeIndex = 4101;
		}
		showChart(measureTypeIndex);
	}

	// 音乐播放

	@Override
	public void onServiceConnectComplete() {
		// The state is set to 1 before the media list is handed over, so togglePlayback resumes
		// rather than restarts. The polling thread starts here, once the service exists.
		setPlayState(1);
		playMedia(buildMediaList());
		playbackThread.start();

		Logger.e(this.getClass().getSimpleName(),
				"--->OnServiceConnectComplete");
		this.resetPlayback();
	}

	@Override
	public void handleMeasureMessage(Message msg) {
		// Nothing to do.
	}

	private AudioManager audioManager;

	@Override
	public void onMeasureStart() {

	}

	@Override
	protected List<Media> buildMediaList() {
		List<Media> medias = new ArrayList<Media>();
		Media media = new Media();

		// The local wav file is used only when its path is non-empty and the file exists;
		// otherwise the server URL is built from the record ID.
		media.setPath(TextUtils.isEmpty(heart.getWavAddress()) ? buildAudioUrl(heart)
				: new File(heart.getWavAddress()).exists() ? heart
				.getWavAddress() : buildAudioUrl(heart));
		medias.add(media);
		return medias;
	}

	private String buildAudioUrl(FetalHeart heart) {

		String str;
		if (testUrlEnabled) {
			str = "http://203.0.113.61/files/index.mp3";
		} else {
			// For record ID 57, this gives the base URL followed by "/x/fh/57.mp3".
			str = HttpSender.getBaseUrl() + "/x/fh/" + heart.getRecordID()
					+ ".mp3";
		}

		return str;

	}

	@Override
	protected void onPlayerReady() {
		audioManager.setMode(AudioManager.MODE_IN_CALL);
	}

	/**
	 * 播放音频数据的中部进度条
	 */
	private Thread playbackThread = new Thread() {

		@Override
		public void run() {
			// Posts the current position every 50 ms while the state is 2, carrying the ms value
			// in msg.what. An interrupt ends the loop.
			while (true) {
				if (getPlayState() == 2) {
					Message msg = playbackHandler.obtainMessage();
					msg.what = getCurrentPosition();
					msg.sendToTarget();
				}
				try {
					sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// 被中断时结束轮询
					return;
				}
			}
		}
	};

	// 回调函数最少50ms更新以下界面
	private Handler playbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Moving the seek bar triggers its listener with fromUser false, which scrolls the
			// chart and updates the current time.
			playbackSeek.setProgress(msg.what);
		}

	};

	private boolean testUrlEnabled = false;

	@Override
	public void onPlayComplete() {
		// Resets the time and seek bar to zero once playback finishes, and refreshes the button
		// for the new state.
		super.onPlayComplete();
		Logger.d(this.getClass().getSimpleName(),
				"--->getPlayState:" + getPlayState());
		updatePlayButton();
		currentTimeView.setText(DateUtils.formatDuration(0));
		playbackSeek.setProgress(0);
		updatePlayButton();
	}

	@Override
	public void onPlayError() {
		super.onPlayError();
		// On error, both time labels and the seek bar go back to zero.
		currentTimeView.setText(DateUtils.formatDuration(0));
		totalTimeView.setText(DateUtils.formatDuration(0));
		playbackSeek.setProgress(0);
		updatePlayButton();
	}

	@SuppressWarnings("deprecation")
	@Deprecated
	private void toggleSpeaker() {
		// The speakerphone is on unless a wired headset is connected.
		if (audioManager.isWiredHeadsetOn())
			audioManager.setSpeakerphoneOn(false);
		else
			audioManager.setSpeakerphoneOn(true);
	}

	private class HeadsetPlugReceiver extends BroadcastReceiver {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG)) {
				// 是否插入耳机
				if (intent.getIntExtra("state", 0) == 0) {
					// 未插入耳机
					audioManager.setSpeakerphoneOn(true);

				} else if (intent.getIntExtra("state", 0) == 1) {
					// 已插入耳机
					audioManager.setSpeakerphoneOn(false);
				}
			}

		}

	}

}
