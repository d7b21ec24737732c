/*
 * Shows one 30-second ECG segment in landscape, first as a live drawing while data arrives, then
 * as a static diagram. setSegment must run before onCreateView, since it sets segmentStart and
 * segmentIndex. onCreateView draws the segment at once if it is cached; otherwise it requests it.
 * handleMessage then tracks progress from incoming slices, starts the live drawing inside a time
 * window, and switches to the static view at 30000 ms. The action bar offers back navigation and
 * sharing; sharing needs a network, a finished segment, a non-zero segment index and a segment
 * present in the record cache.
 */
package com.sellarel.cloud.measure.electrocardiogram;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.cloud.base.controller.PagingDataController;
import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.factory.MeasureProxies;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.dialog.error.ErrorDialogHelper;
import com.sellarel.cloud.measure.MeasureActivity;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordCache;
import com.sellarel.cloud.measure.electrocardiogram.cache.RecordDataCache;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgController;
import com.sellarel.cloud.measure.electrocardiogram.controller.EcgRecordController;
import com.sellarel.cloud.measure.electrocardiogram.share.external.EcgWaveSingleShare;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.EcgTimeUtil;
import com.sellarel.cloud.measure.electrocardiogram.widget.DiagramView;
import com.sellarel.cloud.measure.electrocardiogram.widget.WaveDiagramView;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.BaseActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.EcgSegment;
import com.sellarel.mcloud.data.bean.java.EcgSlice;
import com.sellarel.mcloud.data.bean.java.Event;

public class EcgWaveFragment extends EcgBaseFragment implements View.OnClickListener {

	private BaseActivity activity;
	private TextView dialogText, startEndText, eventText, progressText;

	private LinearLayout progressLayout;
	private DiagramView diagramView;
	private SurfaceView surfaceView;
	private WaveDiagramView waveformRenderer;
	/**
	 * Offset of the segment start in milliseconds, always a multiple of 30000.
	 */
	private int segmentStart;

	/**
	 * Milliseconds received into the segment; 30000 marks it complete, which shareResult requires.
	 */
	private int elapsedTime;
	/**
	 * Set by drawProgress so the live drawing is started only once.
	 */
	private boolean progressDrawn;

	/**
	 * Stays empty when loadEvent finds no event for the segment.
	 */
	private String eventInfo = "";
	/**
	 * True when the controller state code is 3 at attach time; it selects the later window for
	 * starting the live drawing.
	 */
	private boolean isSpecialMode = false;

	private long measureTime;
	private int segmentIndex = 0;

	/**
	 * Rounds down to the segment: measureTime 75000 gives segmentStart 60000 and segmentIndex 2. A
	 * segment of 0 skips openRecord.
	 */
	public void setSegment(int segment, long measureTime) {
		this.measureTime = measureTime;
		this.segmentStart = (int) (measureTime - measureTime % 30000L);
		this.segmentIndex = (int) (segmentStart / 30000L);
		if (segment != 0) {
			EcgController.getInstance().openRecord(segment);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
		isSpecialMode = EcgController.getInstance().getStateCode() == 3;
	}

	/**
	 * Replaces the action bar with a custom view: a title plus back and share buttons, both
	 * handled by onClick.
	 */
	@Override
	protected void refreshData() {
		ActionBar bar = activity.getSupportActionBar();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View cv = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
		TextView tv = (TextView) cv.findViewById(R.id.actionbar_title);
		ImageButton left = (ImageButton) cv.findViewById(R.id.actionbar_left);
		ImageButton right = (ImageButton) cv.findViewById(R.id.actionbar_right);
		tv.setText("波形图");
		left.setImageResource(R.drawable.public_ic_back);
		right.setImageResource(R.drawable.detailsoftheresultsview_ic_share);
		left.setOnClickListener(this);
		right.setOnClickListener(this);

		bar.setCustomView(cv, lp);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setDisplayHomeAsUpEnabled(true);

		// Zero insets on the parent Toolbar let the custom view span the full width.
		if (bar.getCustomView() != null && bar.getCustomView().getParent() != null) {
			Toolbar parent = (Toolbar) bar.getCustomView().getParent();
			// 设置左右间距为0
			parent.setContentInsetsAbsolute(0, 0);
		}
	}

	@Override
	public void onResume() {
		// The renderer is created in onCreateView, so this relies on the view having been built.
		waveformRenderer.resume();
		diagramView.requestLayout();
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Forces landscape here; onDestroyView puts the screen back to portrait.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		refreshData();

		View rootView = inflater.inflate(R.layout.fragment_ecg_waveforms, container, false);
		eventText = (TextView) rootView.findViewById(R.id.tv_event);
		startEndText = (TextView) rootView.findViewById(R.id.wave_start_end);
		progressText = (TextView) rootView.findViewById(R.id.wave_progress);
		surfaceView = (SurfaceView) rootView.findViewById(R.id.sfv3Wave);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		waveformRenderer = new WaveDiagramView(surfaceView, dm, 3);

		diagramView = (DiagramView) rootView.findViewById(R.id.view3Wave);
		dialogText = (TextView) rootView.findViewById(R.id.dialog_txt);
		dialogText.setText("正在获取0%");
		progressLayout = (LinearLayout) rootView.findViewById(R.id.ll_show_pro);
		progressLayout.setVisibility(View.VISIBLE);

		// A cached segment is drawn at once with the progress panel hidden. Otherwise the request
		// uses the raw measureTime, and the data comes back through handleMessage.
		if (recordController.isSegmentCached(segmentStart)) {
			progressLayout.setVisibility(View.GONE);
			drawResult();
		} else {
			recordController.scheduleSegmentRequest((int) measureTime);
		}

		loadEvent();
		updateTexts();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		waveformRenderer.stop();
		// Sends command 58 to the controller when the wave view goes away.
		ecgController.sendCommand(58);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle arguments = getArguments();
		// With the argument "share" equal to "share", the static result is drawn once the activity
		// exists, whatever the progress.
		if (arguments != null && TextUtils.equals("share", arguments.getString("share"))) {
			drawResult();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// A message with what 512 and arg1 1014 leaves the screen through goBack.
		case 512:
			switch (msg.arg1) {
			case 1014:
				goBack();
				break;
			}
			break;
		case 514:
			Log.v("Ecg Wave", "MEASURE_RESULT in");
			if (msg.obj instanceof EcgSlice) {
				Log.v("Ecg Wave", "MEASURE_RESULT EcgSlice in");
				EcgSlice slice = (EcgSlice) msg.obj;
				if (slice.type == 3) {
					// 估计进度
					elapsedTime = (int) (EcgTimeUtil.timeStampToMillis(slice.timeStamp) - segmentStart);
					Log.v("Ecg Wave", "MEASURE_RESULT EcgSlice in progress time=" + elapsedTime);
					int progress = (int) (elapsedTime * 100 / 30000L);
					if (progress > 100) {
						progress = 100;
					}

					progressText.setText(" " + progress + "% ");
					dialogText.setText("正在获取" + progress + "%");

					// The live drawing starts only when a slice falls inside the window: 18000 to
					// 18159 ms in special mode, 9600 to 11199 ms otherwise.
					if (!progressDrawn) {
						if (isSpecialMode) {
							if ((elapsedTime >= 18000) && (elapsedTime < 18160)) {
								Log.v("Ecg Wave", "MEASURE_RESULT EcgSlice in progress drawProgress");
								drawProgress();
							}
						} else {
							if ((elapsedTime >= 9600) && (elapsedTime < 11200)) {
								drawProgress();
								Log.v("Ecg Wave", "MEASURE_RESULT EcgSlice in progress drawProgress");
							}
						}

					}

					// Any slice at or past 30000 ms switches to the static diagram.
					if (elapsedTime >= 30000) {
						Log.v("Ecg Wave", "MEASURE_RESULT EcgSlice in progress drawResult");
						drawResult();
					}
				}
			}

			break;
		}
	}

	/**
	 * Inside MeasureActivity the target comes from the "to_wave" argument; any other host is cast
	 * to MeasureDataActivity and asked to go back.
	 */
	public void goBack() {
		if (activity instanceof MeasureActivity) {
			navigateBack();
		} else {
			((MeasureDataActivity) activity).goBack();
		}
	}

	private void drawResult() {
		// Marks the segment complete, so sharing is allowed even when the result came from the
		// cache or the share argument.
		elapsedTime = 30000;
		waveformRenderer.stop();
		// The static view gets the renderer's source, grid paints and grid step, so it matches the
		// live drawing.
		WaveDiagramView.WaveSource ddata = waveformRenderer.getCurrentSource();
		ddata.setChannelCount(EcgController.getChannel());

		diagramView.setData(ddata, segmentStart, waveformRenderer.getMajorGridPaint(), waveformRenderer.getMinorGridPaint(),
				waveformRenderer.getGridStep());
		progressText.setVisibility(View.INVISIBLE);
		surfaceView.setVisibility(View.INVISIBLE);
		diagramView.setVisibility(View.VISIBLE);
	}

	private void drawProgress() {
		// The two currentTimeMillis calls nearly cancel, so start receives about segmentStart, off
		// only by the milliseconds between the calls.
		long drawStart = System.currentTimeMillis() - segmentStart;
		// The live drawing runs from the segment's start.
		waveformRenderer.start(System.currentTimeMillis() - drawStart);

		progressLayout.setVisibility(View.INVISIBLE);
		progressDrawn = true;
	}

	public void navigateBack() {
		// 菜单返回
		if (getArguments() != null) {
			// Holds the canonical class name of the fragment to return to; a missing or unknown
			// name leaves the screen unchanged.
			String back = getArguments().getString("to_wave");
			BaseFragment f = null;
			if (TextUtils.equals(EcgMeasureFragment.class.getCanonicalName(), back)) {
				f = new EcgMeasureFragment();
			} else if (TextUtils.equals(EcgEventFragment.class.getCanonicalName(), back)) {
				f = new EcgEventFragment();
			} else if (TextUtils.equals(EcgHistoryFragment.class.getCanonicalName(), back)) {
				f = new EcgHistoryFragment();
			} else if (TextUtils.equals(EcgResultFragment.class.getCanonicalName(), back)) {
				f = new EcgResultFragment();
			}

			if (f != null) {
				((MeasureActivity) activity).showFragment(f);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left:
			onBackPressed();
			break;
		// Errors thrown while sharing are printed and not passed on, so the click handler returns
		// normally.
		case R.id.actionbar_right:
			try {
				shareResult();
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			break;
		}
	}

	public void onBackPressed() {
		goBack();
	}

	private void shareResult() {
		// Checks run in order: network first, then a complete segment, then the segment index and
		// cache lookups below.
		if (!NetworkUtils.isConnected(getActivity()))
			ErrorDialogHelper.showErrorDialog(getActivity(), 13, 18100, true);
		else if (elapsedTime < 30000) {
			ErrorDialogHelper.showErrorDialog(getActivity(), 13, 19106, true);
		}
		else {

			PagingDataController controller = (PagingDataController) MeasureProxies
					.getModuleByDevice(MeasureDevice2.ECG).getCacheController();
			// Refreshes the ECG cache controller before the segment is read from the record data
			// cache.
			controller.refresh(null, null, null);

			// Index 0 (the first 30 seconds) is refused with a toast; segmentStart 60000 gives
			// index 2.
			short segmentIndex = (short) (segmentStart / 30000);
			if (segmentIndex == 0) {
				ErrorDialogHelper.showTipToast(getActivity(), R.string.ecg_instability_not_share);
			} else {
				EcgSegment segment = recordController.getRecordDataCache().segments.get(segmentIndex);

				// A missing cache entry means the segment is not available yet, so a
				// data-uploading toast is shown.
				if (segment == null) {
					ErrorDialogHelper.showTipToast(getActivity(), R.string.data_uploading);
				} else {
					EcgRecordController ecgRecordController = ((EcgRecordController) ModuleManager.getInstance()
							.getCurrentModule(MeasureDevice2.ECG).getCacheController());
					RecordCache recordCache = (RecordCache) ecgRecordController.getModel();
					// Looks up the record ID through the segment's measure UID in the RecordCache.
					segment.setRecordID(recordCache.read(segment.getMeasureUID()).getRecordID());

					segment.getMeasureTimeHelp();

					// Passes the segment, share type 7 and measure type to the share code through
					// TemporaryData.
					TemporaryData.save(EcgSegment.class.getName(), segment);

					TemporaryData.save("share_type", 7);
					TemporaryData.save("measure_type", "ecg");

					EcgWaveSingleShare instance = new EcgWaveSingleShare(getActivity());
					instance.onShareDone();
				}
			}
		}
	}

	private void updateTexts() {

		// Absolute start is the record start plus the segment offset; the end is 30000 ms later.
		long startTime = RecordDataCache.recordStartTime + segmentStart;
		String startString = EcgTimeUtil.formatStartTime(startTime);
		String endString = EcgTimeUtil.formatEndTime(startTime + 30000L);
		startEndText.setText(startString + " -- " + endString);

		// Placeholder text until progress messages overwrite it.
		progressText.setText("[" + 0 + ", " + 0 + "]");
		// update the event
		eventText.setText(eventInfo);
	}

	private void loadEvent() {
		// Events are keyed by the timestamp of the segment's end: segmentIndex 2 looks up
		// millisToTimeStamp(90000).
		int eventIndex = EcgTimeUtil.millisToTimeStamp((segmentIndex + 1) * 30000L);
		Event event = recordController.getRecordDataCache().events.get(eventIndex);
		if (event != null) {
			eventInfo = event.toString();
		}
	}

}
