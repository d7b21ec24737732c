/*
 * Shows the details of one long-term blood oxygen record, found by the "measureUID" argument in
 * the account controller's cache. onAttach loads the record and backs out with a toast when it is
 * missing, and onCreateView then returns no view. Otherwise onCreateView sets the action bar,
 * binds the text fields and builds the chart. Each oxygen band gets a duration and a percentage
 * from the record, and the zoom buttons drive the line graph. A more-data link opens
 * MeasureDataActivity for the same record unless the activity says the detail was reached from the
 * history list.
 */
package com.sellarel.cloud.measure.bloodoxygenlong;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellarel.cloud.base.controller.module.ModuleManager;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.measure.bloodoxygenlong.cache.BloodOxygenLongCache;
import com.sellarel.cloud.measure.bloodoxygenlong.chart.BloodOxygenLongChart;
import com.sellarel.cloud.measure.bloodoxygenlong.controller.BloodOxygenLongAccountController;
import com.sellarel.cloud.widget.InteractiveLineGraphView;
import com.sellarel.framework.Logger;
import com.sellarel.framework.fragment.BaseFragment;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.ChartView;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodOxygenLong;

import java.util.HashMap;

public class BloodOxygenLongResultFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Set only when the more-data link is clicked, from the same argument as measureUid.
	 */
	private String currentMeasureUid;

	private String measureUid;

	/**
	 * Loaded once in onAttach; every later step reads this record.
	 */
	private BloodOxygenLong measureRecord;

	private MeasureDataActivity dataActivity;

	private BloodOxygenLongAccountController controller;
	private BloodOxygenLongChart chart;
	private LinearLayout oxygenRatioContainer;

	private TextView statisticText;

	private TextView averageText;

	private TextView durationText;

	private TextView timeText;

	private TextView rateText;

	private TextView under80Text;

	private TextView range80To85Text;

	private TextView range85To90Text;

	private TextView range90To95Text;

	private TextView range95To99Text;

	private RelativeLayout moreDataLayout;

	private InteractiveLineGraphView graphView;
	private View rootView;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		measureUid = getArguments().getString("measureUID");
		controller = new BloodOxygenLongAccountController();
		// The controller's model is the long-term oxygen cache, queried by UID; a null result
		// means no match and is handled below.
		measureRecord = ((BloodOxygenLongCache) controller.getModel()).queryForMeasureUID(measureUid);

		if (activity instanceof MeasureDataActivity)
		{
			dataActivity = (MeasureDataActivity) activity;
		}
		// Without a record the fragment backs out at once, and onCreateView then returns null.
		if (measureRecord == null)
		{
			dataActivity.goBack();
			Toasts.showMessage(getActivity(), String.format(getString(R.string.no_acquire_data), getString(R.string.blood_oxy_long)));
		}
	}

	@Override
	protected void refreshData()
	{
		// Replaces the action bar with a custom view that holds a title and a back button routed
		// to onClick. It runs from onCreateView and again from onViewCreated, each time building a
		// new view.
		ActionBar actionBar = dataActivity.getSupportActionBar();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_with_image, null);
		ImageButton returnImage = (ImageButton) view.findViewById(R.id.actionbar_left);
		returnImage.setImageResource(R.drawable.public_ic_back);
		returnImage.setOnClickListener(this);
		TextView centerText = (TextView) view.findViewById(R.id.actionbar_title);
		centerText.setText(getString(R.string.result_details_title_long));
		actionBar.setCustomView(view, params);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		if (actionBar.getCustomView() != null)
		{
			// Zero Toolbar insets let the custom view span the full bar width; the parent is cast
			// to Toolbar.
			if (actionBar.getCustomView().getParent() != null)
			{
				ViewParent parent = actionBar.getCustomView().getParent();
				((Toolbar) parent).setContentInsetsAbsolute(0, 0);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		if (measureRecord == null)
		{
			return null;
		}
		rootView = inflater.inflate(R.layout.fragment_oxygen_long_result_details, container, false);
		// Restored before bindResultData reads the flag from the activity.
		if (savedInstanceState != null)
		{
			dataActivity.setClickFromHistory(savedInstanceState.getBoolean("key_field_is_click_from_history", false));
		}
		// A record without an ID passes -1.
		dataActivity.setupRecordFragment(getChildFragmentManager(), "oxyl", measureRecord.getRecordID() == null ? -1 : measureRecord.getRecordID());
		moreDataLayout = (RelativeLayout) rootView.findViewById(R.id.layout_more_data);
		refreshData();

		graphView = (InteractiveLineGraphView) rootView.findViewById(R.id.interactive_linegraphview);
		oxygenRatioContainer = (LinearLayout) rootView.findViewById(R.id.oxygen_ratio);
		statisticText = (TextView) rootView.findViewById(R.id.tv_long_term_statistic);
		averageText = (TextView) rootView.findViewById(R.id.tv_measure_detection_average);
		durationText = (TextView) rootView.findViewById(R.id.tv_measure_detection_duration);
		timeText = (TextView) rootView.findViewById(R.id.tv_measure_detection_time);
		rateText = (TextView) rootView.findViewById(R.id.tv_measure_detection_rate);
		under80Text = (TextView) rootView.findViewById(R.id.tv_under_80);
		range80To85Text = (TextView) rootView.findViewById(R.id.tv_between80_85);
		range85To90Text = (TextView) rootView.findViewById(R.id.tv_between85_90);
		range90To95Text = (TextView) rootView.findViewById(R.id.tv_between90_95);
		range95To99Text = (TextView) rootView.findViewById(R.id.tv_between95_99);

		rootView.findViewById(R.id.btn_zoom_in).setOnClickListener(this);
		rootView.findViewById(R.id.btn_zoom_out).setOnClickListener(this);

		setupChart();

		bindResultData();
		return rootView;
	}

	/**
	 * Turns milliseconds into hours, minutes and seconds and leaves out leading zero units:
	 * 3725000 ms is 3725 s, which gives 1 h 2 min 5 s. 125000 ms gives 2 min 5 s, and 45000 ms
	 * gives 45 s only. Sub-second remainders are dropped by the integer division.
	 */
	private String formatDuration(long duration)
	{
		int durationSecond = (int) (duration / 1000);
		int hour = durationSecond / 3600;
		String formatDuration;
		if (hour > 0)
		{
			int minute = (durationSecond % 3600) / 60;
			int second = durationSecond % 60;
			formatDuration = String.format("%02d小时%02d分钟%02d秒", hour, minute, second);
		} else
		{
			int minute = (durationSecond % 3600) / 60;
			int second = durationSecond % 60;
			if (minute > 0)
			{
				formatDuration = String.format("%02d分钟%02d秒", minute, second);
			} else
			{
				formatDuration = String.format("%02d秒", second);
			}
		}
		return formatDuration;
	}

	/**
	 * Fills every text field from measureRecord: the time span, total duration, averages, the
	 * lowest reading and the five oxygen bands. Nothing happens when the record is null.
	 */
	public void bindResultData()
	{
		if (measureRecord != null)
		{
			// Measure time is stored in seconds and getDuration is in milliseconds: the end is the
			// start plus the duration in seconds (formatDateTime takes seconds).
			Long measureTimeLong = measureRecord.getMeasureTime();
			if (null != measureTimeLong)
			{
				timeText.setText(DateUtils.formatDateTime(measureTimeLong) + "——"
						+ DateUtils.formatDateTime(measureRecord.getDuration(0, 100) / 1000 + measureTimeLong));
			} else
			{
				timeText.setText(getString(R.string.no_statistic_time) + "——" + getString(R.string.no_statistic_time));
			}
			durationText.setText(formatDuration(measureRecord.getDuration(0, 100)));
			averageText.setText(measureRecord.getOxygenAverage() + "%");
			rateText.setText(measureRecord.getRateAverage() + "bpm");
			// The lowest reading comes as a map with "time", "oxygen" and "rate" entries. Without
			// it the line shows the no-time text with zero values.
			HashMap<String, Object> minimum = measureRecord.getMinimumInfo();
			if (minimum == null)
			{
				statisticText.setText(String.format(getString(R.string.oxygen_statistic), getString(R.string.no_statistic_time), "0%", "0bpm"));
			} else
			{
				statisticText.setText(String.format(getString(R.string.oxygen_statistic), DateUtils.formatDateTime((long) minimum.get("time")),
						minimum.get("oxygen") + "%", minimum.get("rate") + "bpm"));
			}
			// Each band line fills the same template with a label, the time spent in the band from
			// getDuration and its share from getScopeRate, which is called with 2 as its last
			// argument.
			under80Text.setText(String.format(getString(R.string.oxygen_condition), "80%以下", formatDuration(measureRecord.getDuration(1, 80)), measureRecord
					.getScopeRate(0, 80, 2)
					+ "%"));
			range80To85Text.setText(String.format(getString(R.string.oxygen_condition), "80%-84%", formatDuration(measureRecord.getDuration(80, 85)),
					measureRecord.getScopeRate(80, 85, 2) + "%"));
			range85To90Text.setText(String.format(getString(R.string.oxygen_condition), "85%-89%", formatDuration(measureRecord.getDuration(85, 90)),
					measureRecord.getScopeRate(85, 90, 2) + "%"));
			range90To95Text.setText(String.format(getString(R.string.oxygen_condition), "90%-94%", formatDuration(measureRecord.getDuration(90, 95)),
					measureRecord.getScopeRate(90, 95, 2) + "%"));
			range95To99Text.setText(String.format(getString(R.string.oxygen_condition), "95%-99%", formatDuration(measureRecord.getDuration(95, 100)),
					measureRecord.getScopeRate(95, 100, 2) + "%"));

			// The history list's child click sets this flag. From there the prompt is hidden;
			// otherwise it becomes a link.
			if (dataActivity.isClickFromHistory())
			{
				rootView.findViewById(R.id.tv_content).setVisibility(View.GONE);
			} else
			{
				((TextView) rootView.findViewById(R.id.tv_content)).setText(getString(R.string.more_bloodoxygen_long_data));
				rootView.findViewById(R.id.more_data_container).setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// The UID is read again from the arguments at click time.
						currentMeasureUid = getArguments().getString("measureUID");

						MeasureDataActivity.startForRecord(getActivity(),
								536870913,
								currentMeasureUid,
								false,
								ModuleManager.getInstance().getCurrentModule(MeasureDevice2.OXYL));
					}

				});
			}
			// moreDataLayout is hidden in both cases.
			moreDataLayout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		Logger.e(getClass().getSimpleName(), "--->onSaveInstanceState");
		// The history flag lives on the activity, so it is saved here and restored in
		// onCreateView.
		outState.putBoolean("key_field_is_click_from_history", dataActivity.isClickFromHistory());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// This and setupChart already ran in onCreateView and run again here, so both must
		// stay safe to call twice.
		refreshData();
		setupChart();
	}

	/**
	 * Handles the action bar back button set in refreshData and the zoom buttons wired in
	 * onCreateView.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.actionbar_left:
			{
				dataActivity.goBack();
				break;
			}
			case R.id.btn_zoom_in:
			{
				graphView.zoomIn();
				break;
			}
			case R.id.btn_zoom_out:
			{
				graphView.zoomOut();
				break;
			}
		}
	}

	/**
	 * Hands the record to the line graph and rebuilds the ratio chart. removeAllViews comes first,
	 * so the second call from onViewCreated replaces the chart instead of adding another.
	 */
	private void setupChart()
	{
		graphView.setRecord(measureRecord);
		chart = new BloodOxygenLongChart(getActivity(), measureUid);
		oxygenRatioContainer.removeAllViews();
		ChartView chartView = chart.buildChart();
		oxygenRatioContainer.addView(chartView);
	}
}
