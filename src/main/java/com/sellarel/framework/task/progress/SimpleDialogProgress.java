/*
 * ProgressHandler over the platform ProgressDialog with an empty title and message. Each show
 * creates a new indeterminate dialog that the user cannot cancel. The newest dialog replaces any
 * earlier reference, and dismiss and setProgress act only on that newest one.
 */
package com.sellarel.framework.task.progress;

import android.app.ProgressDialog;
import android.content.Context;

import com.sellarel.framework.task.ProgressHandler;

/**
 * 基于系统Dialog的 DialogProgress
 * 
 * 
 */
public class SimpleDialogProgress implements ProgressHandler {

	private Context context = null;
	private ProgressDialog dialog = null;
	private CharSequence title = "";
	private CharSequence message = "";

	public SimpleDialogProgress(Context context) {
		super();
		this.context = context;
	}

	public boolean isShowing() {
		return dialog != null;
	}

	@Override
	public void show() {
		dialog = ProgressDialog.show(context, title, message, true, false);
	}

	@Override
	public void dismiss() {
		if (isShowing())
			dialog.dismiss();
	}

	@Override
	public void setProgress(Integer value) {
		if (isShowing())
			dialog.setProgress(value);
	}

}
