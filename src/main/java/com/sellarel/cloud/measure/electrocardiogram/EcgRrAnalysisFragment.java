package com.sellarel.cloud.measure.electrocardiogram;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellarel.cloud.measure.electrocardiogram.controller.EcgController;
import com.sellarel.cloud.measure.electrocardiogram.recognizer.EcgTimeUtil;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.RRParams;

import java.util.Locale;

/**
 * RR analysis of an ECG record at a time: asks the recorder for the RR intervals (the time
 * between beats) from there on and shows their count, mean (and the heart rate it gives), shortest,
 * longest and spread (SDNN).
 */
public class EcgRrAnalysisFragment extends EcgBaseFragment {

	/** The recorder's RR query (and answer) command. */
	static final int QUERY_RR = 59;

	private short recordId;
	private long time;
	private TextView timeText;
	private TextView resultText;

	/** The record on the recorder and the time (ms from its start) to analyse from. */
	public void setRecord(short recordId, long time) {
		this.recordId = recordId;
		this.time = time;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getActivity());
		title.setText(R.string.ecg_rr_analysis);
		timeText = new TextView(getActivity());
		timeText.setText(EcgTimeUtil.formatTime(time));
		resultText = new TextView(getActivity());
		resultText.setText(R.string.ecg_rr_loading);
		root.addView(title);
		root.addView(timeText);
		root.addView(resultText);
		return root;
	}

	@Override
	public void onStart() {
		super.onStart();
		measureController.attachCallback(this);
		if (recordId > 0) {
			measureController.openRecord(recordId);
		}
		measureController.queryDetail(QUERY_RR, (int) time);
	}

	@Override
	public void onStop() {
		measureController.detachCallback(this);
		super.onStop();
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 514 && EcgController.lowWord(msg.arg1) == QUERY_RR && msg.obj instanceof RRParams
				&& resultText != null) {
			resultText.setText(describe((RRParams) msg.obj));
		}
	}

	/** The statistics of the intervals as the page shows them. */
	static String describe(RRParams params) {
		short[] rr = params.intervals;
		if (rr == null || rr.length == 0) {
			return "--";
		}
		long sum = 0;
		int min = Integer.MAX_VALUE;
		int max = 0;
		for (short r : rr) {
			sum += r;
			min = Math.min(min, r);
			max = Math.max(max, r);
		}
		double mean = (double) sum / rr.length;
		double squares = 0;
		for (short r : rr) {
			squares += (r - mean) * (r - mean);
		}
		double sdnn = Math.sqrt(squares / rr.length);
		return String.format(Locale.US, "RR: %d\nmean %.0f ms (%.0f bpm)\nmin %d ms, max %d ms\nSDNN %.0f ms",
				rr.length, mean, 60000 / mean, min, max, sdnn);
	}

	@Override
	public void goBack() {
		super.goBack();
	}
}
