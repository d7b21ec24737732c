/*
 * Generic base subscriber for the profile module that forwards a context, and optionally a
 * progress handler, to ResultDispatchSubscriber.
 */
package com.sellarel.profile.rx;

import android.content.Context;

import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;

public abstract class QaSubscribe<T> extends ResultDispatchSubscriber<T> {
	public QaSubscribe(Context context) {
		super(context);
	}

	public QaSubscribe(Context context, ProgressHandler handler) {
		super(context, handler);
	}
}
