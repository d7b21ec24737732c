package com.sellarel.mcloud.rx;

import android.content.Context;

import com.sellarel.framework.task.progress.CustomDialogProgress;

/**
 * A request subscriber that shows a progress dialog, with an optional message, while the request
 * runs.
 */
public abstract class ProgressSubScribe<T> extends ResultDispatchSubscriber<T> {

	public ProgressSubScribe(Context context) {
		super(context, new CustomDialogProgress(context));
	}

	public ProgressSubScribe(Context context, String message) {
		super(context, new CustomDialogProgress(context, message));
	}
}
