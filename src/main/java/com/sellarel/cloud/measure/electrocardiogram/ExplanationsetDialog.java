package com.sellarel.cloud.measure.electrocardiogram;

import android.app.AlertDialog;
import android.content.Context;

import com.sellarel.mcloud.R;

/**
 * Explains how to wear the ECG recorder and what its lead and filter settings mean.
 */
public class ExplanationsetDialog {

	private final Context context;

	public ExplanationsetDialog(Context context) {
		this.context = context;
	}

	public void showDialog() {
		new AlertDialog.Builder(context).setTitle(R.string.ecg_explanation_title)
				.setMessage(R.string.ecg_explanation_content).setPositiveButton(R.string.confirm, null).show();
	}
}
