/*
 * Builds a confirm-only alert: the description text, then the display name of each type
 * Event.getTypeList returns, one per line. Because the button's listener is null, pressing it
 * simply closes the dialog.
 */
package com.sellarel.cloud.measure.electrocardiogram;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.Event;

/**
 * Explains the abnormal heartbeats an ECG result counts: the recorder's findings, one a line.
 */
public class EcgHeartOddDesDialog extends AlertDialog {

	public EcgHeartOddDesDialog(Context context) {
		super(context);
		setTitle(context.getString(R.string.ecg_heart_odd_title));
		StringBuilder message = new StringBuilder(context.getString(R.string.ecg_heart_odd_description));
		for (int type : Event.getTypeList()) {
			message.append('\n').append(Event.typeName(type));
		}
		setMessage(message.toString());
		setButton(BUTTON_POSITIVE, context.getString(R.string.confirm), (DialogInterface.OnClickListener) null);
	}
}
