package com.sellarel.mcloud.rx;

import android.content.Context;

import com.sellarel.framework.Logger;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;

import rx.Subscriber;

/**
 * A subscriber of a screen's request: its progress, when one is given, shows from the subscription
 * until the stream ends; a failed request is reported to the user as a network error. Subclasses
 * handle the results in onNext.
 */
public abstract class ResultDispatchSubscriber<T> extends Subscriber<T> {

	protected final Context context;
	private final ProgressHandler progressHandler;

	public ResultDispatchSubscriber(Context context) {
		this(context, null);
	}

	public ResultDispatchSubscriber(Context context, ProgressHandler progressHandler) {
		this.context = context;
		this.progressHandler = progressHandler;
	}

	@Override
	public void onStart() {
		if (progressHandler != null) {
			progressHandler.show();
		}
	}

	@Override
	public void onCompleted() {
		dismissProgress();
	}

	@Override
	public void onError(Throwable e) {
		dismissProgress();
		Logger.error(getClass().getSimpleName(), "request failed: " + e, e);
		if (context != null) {
			Toasts.showMessage(context, context.getString(R.string.error_net_unreachable));
		}
	}

	private void dismissProgress() {
		if (progressHandler != null) {
			progressHandler.dismiss();
		}
	}
}
