/*
 * Loader that reloads from scratch each time it is started and cancels the load when stopped. It
 * drives an optional ProgressHandler: the handler is shown at 0 when a forced load begins, and
 * dismissed when a result is delivered or a load is cancelled. Delivered and cancelled data are
 * cast to TaskResult, so subclasses must load TaskResult objects. progressHandler is never
 * assigned here.
 */
package com.sellarel.framework.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.sellarel.framework.Logger;

public abstract class BaseAsyncLoader extends AsyncTaskLoader {

	protected ProgressHandler progressHandler;

	@Override
	public void deliverResult(Object data) {
		handleResult((TaskResult) data);
	}

	@Override
	public void onCanceled(Object data) {
		handleCanceled((TaskResult) data);
	}

	public BaseAsyncLoader(Context context) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		Logger.e("BaseAsyncLoader", "onStartLoading");
		// forceLoad ignores any earlier result, so every start triggers a new background load.
		forceLoad();
	}

	@Override
	protected void onStopLoading() {
		Logger.e("BaseAsyncLoader", "onStopLoading");
		cancelLoad();

	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		if (progressHandler != null) {
			progressHandler.show();
			progressHandler.setProgress(0);
		}
	}

	public void handleResult(TaskResult data) {
		// The result goes to the loader's listener first, and only then is the progress display
		// closed.
		super.deliverResult(data);
		Logger.e("BaseAsyncLoader", "deliverResult");
		if (progressHandler != null) {
			progressHandler.dismiss();
		}
	}

	public void handleCanceled(TaskResult data) {
		Logger.e("BaseAsyncLoader", "onCanceled");
		if (progressHandler != null) {
			progressHandler.dismiss();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		Logger.e("BaseAsyncLoader", "onReset");
		// Ensure the loader is stopped
		onStopLoading();

	}

	@Override
	protected void onAbandon() {
		super.onAbandon();
		Logger.e("BaseAsyncLoader", "onAbandon");
	}

}
