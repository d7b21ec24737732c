/*
 * Base for tasks that load a list of database objects. Subclasses implement loadData, fill results
 * and return a TaskResult. runTask calls loadData and, on code 0, hands results to the
 * ListCallback's onItemsLoaded. postResult later passes the same list to onItemsSaved, then calls
 * the task callback and ends the pull-to-refresh animation.
 */
package com.sellarel.cloud.base.task;

import android.util.Log;

import com.sellarel.framework.AppConfig;
import com.sellarel.framework.data.bean.BaseDatabaseObject;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.StateChecks;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

/**
 * Subclasses implement loadData and fill results. Results reach the listener, the task callback and
 * the refresh view.
 */
public abstract class BaseLoadTask<T extends BaseDatabaseObject> extends BaseCloudTask {
	protected List<T> results;
	private ListCallback<T> listener;
	private TaskCallback callback;
	private PullToRefreshBase<?> refreshView;

	public BaseLoadTask() {
		super(0);
	}

	protected void postResult(TaskResult result) {
		super.postResult(result);

		if (isCancelled())
			return;

		if (AppConfig.DEBUG) {
			StringBuffer buffer = new StringBuffer("onPostExecute:");
			if (result == null)
				buffer.append("no result");
			else
				buffer.append(result.getErrorCode() + ","
						+ result.getErrorMessage());
			Log.d("ContactController", buffer.toString());
		}
		// onItemsSaved fires only for code 0. The callback and the refresh view are told about
		// every result that is not cancelled.
		if (result.getErrorCode() == 0 && listener != null) {
			listener.onItemsSaved(results);
		}
		if (callback != null) {
			callback.onPostExecute(taskId, result);
		}
		if (refreshView != null) {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	protected void updateProgress(Integer... progress) {
		super.updateProgress(progress);
		if (refreshView != null) {
			// Each progress update puts the attached refresh view into its refreshing state.
			refreshView.setRefreshing();
		}
	}

	public void setPullToRefreshView(PullToRefreshBase<?> refreshView) {
		this.refreshView = refreshView;
	}

	@Override
	public void setCallback(TaskCallback callback) {
		super.setCallback(callback);
		// checkState is given a constant false. postResult reads only the callback stored by
		// setTaskCallback, not the one passed here.
		StateChecks.checkState(false, "如需覆写BaseGetControllerDataTask，考虑是否继承自BaseCloudTask更为合适。");
	}

	@Override
	protected final TaskResult runTask(Void... params) {
		TaskResult result = loadData(params);
		// Runs only when loadData reports code 0, so results should be filled by then. The lock on
		// the task instance keeps onItemsLoaded apart from other code synchronized on it.
		if (result.getErrorCode() == 0 && listener != null) {
			synchronized (BaseLoadTask.this) {
				listener.onItemsLoaded(results);
			}
		}
		return result;
	}

	protected abstract TaskResult loadData(Void... params);

	@Override
	protected void onCancelled() {
		// The refresh animation is ended here too, because postResult returns before its refresh
		// step once the task is cancelled.
		if (refreshView != null) {
			refreshView.onRefreshComplete();
		}
		super.onCancelled();
	}

	public void setListCallback(ListCallback<T> listener) {
		this.listener = listener;
	}

	public void setTaskCallback(TaskCallback callback) {
		this.callback = callback;
	}
}
