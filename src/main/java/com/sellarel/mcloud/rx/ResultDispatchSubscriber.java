package com.sellarel.mcloud.rx;

import android.content.Context;

import com.sellarel.framework.Logger;
import com.sellarel.framework.error.ErrorCodeException;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.R;

import rx.Subscriber;

/**
 * A subscriber of a screen's request: its progress, when one is given, shows from the subscription
 * until the stream ends; a failed request is reported to the user, with the backend's message for
 * an error code it answered and as a network error otherwise. Subclasses handle the results in
 * onNext or onSuccess and may take over error codes in handleErrorCode.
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

	/**
	 * Hands the result to onSuccess; a subclass overrides one of the two.
	 */
	@Override
	public void onNext(T t) {
		onSuccess(t);
	}

	/**
	 * The request's result.
	 */
	public void onSuccess(T data) {
	}

	/**
	 * An error code the backend answered (errcode); a subclass returns true when it has handled the
	 * code, and then no message is shown.
	 */
	public boolean handleErrorCode(int code) {
		return false;
	}

	@Override
	public void onError(Throwable e) {
		dismissProgress();
		Logger.error(getClass().getSimpleName(), "request failed: " + e, e);
		if (e instanceof ErrorCodeException) {
			ErrorCodeException error = (ErrorCodeException) e;
			if (!handleErrorCode(error.getCode()) && context != null && error.getDetail() != null) {
				Toasts.showMessage(context, error.getDetail());
			}
			return;
		}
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
