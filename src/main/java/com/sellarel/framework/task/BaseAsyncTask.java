/*
 * AsyncTask base that runs the subclass's runTask on the background thread. On the UI thread it
 * mirrors each lifecycle step to an optional ProgressHandler and TaskCallback, tagging every
 * callback with taskId. Before start, progress is shown at 0 and then the callback is told. On
 * completion, progress is set to 100 and dismissed before the callback receives the result. On
 * cancellation, progress is dismissed and onCancelled is reported. The handler and callback must
 * be set before execute for onPreExecute to see them.
 */
package com.sellarel.framework.task;

import android.os.AsyncTask;

/**
 * 异步任务基类，执行过程中通知进度显示与回调
 * 
 */
public abstract class BaseAsyncTask extends AsyncTask<Void, Integer, TaskResult> {

	@SuppressWarnings("unused")
	private static final String TAG = BaseAsyncTask.class.getSimpleName();

	protected int taskId;
	protected TaskCallback callback;
	protected ProgressHandler progressHandler;

	public BaseAsyncTask(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * runTask 与doInbackground协同工作，配合AsyncTask使用
	 * 
	 * TaskResult为任务执行结果，一般包含错误代码，错误信息
	 */
	protected abstract TaskResult runTask(Void... args);

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (progressHandler != null)
			progressHandler.dismiss();
		if (this.callback != null)
			callback.onCancelled(taskId);
	}

	/**
	 * UI Thread - postResult 执行结果
	 */
	protected void postResult(TaskResult result) {
		if (progressHandler != null) {
			progressHandler.setProgress(100);
			progressHandler.dismiss();
		}
		super.onPostExecute(result);
		if (this.callback != null)
			callback.onPostExecute(taskId, result);
	}

	@Override
	protected TaskResult doInBackground(Void... params) {
		// The args passed to execute are handed straight to runTask.
		return runTask(params);
	}

	@Override
	protected void onPostExecute(TaskResult result) {
		postResult(result);
	}

	/**
	 * UI Thread - onPreExecute show progress dialog
	 */
	@Override
	protected void onPreExecute() {
		if (progressHandler != null) {
			progressHandler.show();
			progressHandler.setProgress(0);
		}
		if (this.callback != null)
			callback.onPreExecute(taskId);
		super.onPreExecute();
	}

	/**
	 * UI Thread to handler progress for Task
	 */
	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);
		if (progressHandler != null) {
			// Only the first published value is forwarded, so any later values in one
			// publishProgress call are ignored.
			progressHandler.setProgress(progress[0]);
		}
	}

	@Override
	protected void onProgressUpdate(Integer[] values) {
		updateProgress(values);
	}

	public void setProgressHandler(ProgressHandler handler) {
		this.progressHandler = handler;
	}

	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}

}
