/*
 * Pages a ChatMessageList model with a TreeNode pager whose left and right bounds follow the
 * lowest and highest paging entries saved. A second, legacy pager is read from its left bound with
 * weight 50. Saved batches and single saved items widen the main pager through onListSaved and
 * onPagingItemSaved, while legacy reads widen only legacyPager. syncMemory lets the base class
 * update memory and then maps status 1 or 2 to loadNewer or loadOlder. Auto update reposts a
 * delayed runnable that starts a role-1 load task, and loadMore reads older cached items first and
 * falls back to a role-2 load task.
 */
package com.sellarel.cloud.base.controller;

import android.util.SparseArray;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.util.DeviceHelper;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.BaseDatabaseObject;
import com.sellarel.framework.data.bean.BasePagingContent;
import com.sellarel.framework.data.tree.BasePagingEntry;
import com.sellarel.framework.data.tree.DataItem;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.cache.ChatMessageList;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

public abstract class PagingDataController<T extends BasePagingContent, S extends BasePagingEntry<S>, C extends ChatMessageList<T, S>>
		extends AbstractMeasureCacheController {

	protected TreeNode<S> pager = new TreeNode<S>();

	@Deprecated
	protected TreeNode<S> legacyPager = new TreeNode<S>();

	private boolean autoUpdate = false;
	/**
	 * Posted through the bridge after the getTimeout delay; each run goes through
	 * loadIfAutoUpdate, which reposts it only while an account exists, autoUpdate is on and
	 * shouldRefresh holds.
	 */
	private Runnable updateRunnable = new Runnable() {

		@Override
		public void run() {
			Logger.d(getClass().getSimpleName(), "overdue:updateRunnable is running."
					+ getClass().getSimpleName());
			loadIfAutoUpdate(null, null, null);
		}
	};

	@Override
	protected void onItemSaved(BaseDatabaseObject item) {
		// Routes each saved item through onPagingItemSaved so the pager grows before the base save
		// handling runs.
		onPagingItemSaved((T) item);
	}

	@Override
	protected boolean loadFromCache() {
		// A new TreeNode is passed here rather than pager or a node derived from it.
		List<T> items = readPage(new TreeNode<S>());

		if (items != null && items.size() > 0 && items.get(items.size() - 1).isDivider()) {
			items.remove(items.size() - 1);
		}

		// A null or empty result inserts nothing and returns false.
		return prependItems(items);
	}

	protected void logPageRange(String tag, TreeNode<DataItem> pager) {
		DataItem left = pager.getLeft();
		DataItem right = pager.getRight();
		// tag must be non-null because concat is called on it.
		tag = tag.concat(getClass().getSimpleName());
		// Four cases, chosen by which bound is null: a missing left prints as 0, a missing right
		// as MAX, and a present bound has getTime scaled by 1000 before formatting.
		if (left == null && right == null)
			Logger.e("morgan", tag + ">>>" + "当前页码:" + pager.getLevel() + "范围：（0,MAX)" + ">>>" + pager.getWeight());
		else if (left == null && right != null)
			Logger.e("morgan", tag + ">>>" + "当前页码:" + pager.getLevel() + "范围：（0," + DateUtils.formatDateTime(right.getTime() * 1000L)
					+ ")" + ">>>" + pager.getWeight());
		else if (left != null && right == null)
			Logger
					.e("morgan", tag + ">>>" + "当前页码:" + pager.getLevel() + "范围：（" + DateUtils.formatDateTime(left.getTime() * 1000L) + ",MAX)"
							+ ">>>" + pager.getWeight());
		else
			Logger.e("morgan", tag + ">>>" + "当前页码:" + pager.getLevel() + "范围：（" + DateUtils.formatDateTime(left.getTime() * 1000L) + ","
					+ DateUtils.formatDateTime(right.getTime() * 1000L) + ")" + ">>>" + pager.getWeight());
	}

	public synchronized boolean loadNewer() {
		TreeNode<S> pager = this.pager.copyRightToLeft();
		pager.setWeight(8);

		List<T> items = readPage(pager);

		if (items != null && items.size() > 0 && items.get(items.size() - 1).isDivider()) {
			items.remove(items.size() - 1);
		}

		// True only when items remain after the divider is dropped, e.g. a read of [divider] gives
		// false.
		return (items == null || items.size() != 0) && prependItems(items);
	}

	public synchronized boolean loadOlder() {
		TreeNode<S> pager = this.pager.copyLeftToRight();
		pager.setWeight(8);

		List<T> items = readPage(pager);
		if (items != null && items.size() > 0 && items.get(items.size() - 1).isDivider()) {
			items.remove(items.size() - 1);
		}
		return (items == null || items.size() != 0) && appendItems(items);
	}

	public List<T> readPage(TreeNode<S> pagebar) {
		// Non-empty pages notify listeners here, so a page holding only a divider still notifies.
		List<T> items = ((ChatMessageList<T, S>) getModel()).read(pagebar);
		if (items != null && items.size() > 0) {
			notifyChanged();
		}
		return items;
	}

	@Override
	public void resetModel() {
		if (pager != null) {
			// Bounds are cleared before the base reset.
			pager.reset();
		}
		super.resetModel();
	}

	protected void updateLegacyBounds(List<T> items) {
		if (items != null) {
			legacyPager.setLeft(minOf(legacyPager.getLeft(), minKeyOf(items)));
			legacyPager.setRight(maxOf(legacyPager.getRight(), maxKeyOf(items)));
		}
		// Calls the superclass onListSaved directly, skipping this class's override, so legacy
		// reads never widen the main pager.
		super.onListSaved(items);
	}

	@Deprecated
	public List<T> loadLegacyPage(boolean isInit) {
		// isInit clears legacyPager and sets weight 50 before reading.
		if (isInit) {
			legacyPager.reset();
			legacyPager.setWeight(50);
		}
		List<T> items = readPage(legacyPager.copyLeftToRight());

		if (items != null && items.size() > 0) {
			T lastItem = items.get(items.size() - 1);
			if (lastItem.isDivider()) {
				items.remove(items.size() - 1);
			}
		}

		// An empty list after the divider is dropped becomes null, so callers never receive an
		// empty page; a null read also returns null.
		if (items != null && items.size() == 0) {
			items = null;
		} else {
			updateLegacyBounds(items);
		}
		return items;
	}

	public List<T> reloadLegacy(boolean isInit) {
		if (isInit) {
			legacyPager.reset();
			legacyPager.setWeight(50);
		}
		// Always reads distinct items.
		return readLegacy(true);
	}

	protected List<T> readLegacy(boolean distinct) {

		List<T> items;

		if (distinct) {
			items = ((ChatMessageList<T, S>) getModel()).readDistinct(legacyPager.copyLeftToRight());
		} else {
			items = ((ChatMessageList<T, S>) getModel()).read(legacyPager.copyLeftToRight());
		}

		// Notification happens before the divider is dropped, e.g. a read of just [divider]
		// notifies and then returns null.
		if (items != null && items.size() > 0) {
			notifyChanged();
		}

		if (items != null && items.size() > 0 && items.get(items.size() - 1).isDivider()) {
			items.remove(items.size() - 1);
		}
		if (items != null && items.size() == 0) {
			items = null;
		} else {
			updateLegacyBounds(items);
		}
		return items;
	}

	/**
	 * Enabling refreshes right away and posts the runnable; disabling only cancels the pending
	 * runnable.
	 */
	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
		if (autoUpdate) {
			refreshData(null, null, null);
		} else {
			cancelAutoUpdate();
		}
	}

	protected boolean isAutoUpdate() {
		return autoUpdate;
	}

	private boolean shouldRefresh() {
		return shouldRefresh(CloudApplication.getApplicationInstance().getApplicationContext());
	}

	private void cancelAutoUpdate() {
		getBridge().cancelTask(this, updateRunnable);
	}

	private void scheduleAutoUpdate() {
		long time = getTimeout(CloudApplication.getApplicationInstance().getApplicationContext());
		markActive();
		getBridge().postTaskDelayed(this, updateRunnable, time);
		getBridge().flushTasks();
	}

	protected void loadIfAutoUpdate(ProgressHandler progressHandler, PullToRefreshBase<?> pullToRefreshView,
			TaskCallback callback) {
		if (hasAccount() && isAutoUpdate() && shouldRefresh()) {
			scheduleAutoUpdate();
			executeTask(1, progressHandler, pullToRefreshView, callback, pager.copyRightToLeft(),
					null);
			Logger.e(getClass().getSimpleName(), "#executeDataLoadingTask is running.[1] auto update.>>>"
					+ pager.hashCode());
		}
	}

	private void refreshData(ProgressHandler progressHandler, PullToRefreshBase<?> pullToRefreshView,
			TaskCallback callback) {
		cancelAutoUpdate();
		scheduleAutoUpdate();
		executeTask(1, progressHandler, pullToRefreshView, callback, pager.copyRightToLeft(), null);
	}

	@Override
	public synchronized boolean refresh(ProgressHandler progressHandler, PullToRefreshBase pullToRefreshView,
			TaskCallback callback) {
		refreshData(progressHandler, pullToRefreshView, callback);
		return true;
	}

	public void loadMore(ProgressHandler progressHandler, PullToRefreshBase<?> pullToRefreshView, TaskCallback callback) {
		// When loadOlder returns false, a role-2 load starts from the node copyLeftToRight gives.
		// Otherwise cached items were appended, and the view and callback are completed directly
		// with 0, so both must then be non-null.
		if (!loadOlder()) {
			executeTask(2, progressHandler, pullToRefreshView, callback, pager.copyLeftToRight(),
					null);
		} else {
			pullToRefreshView.onRefreshComplete();
			callback.onPostExecute(0, new TaskResult());
		}
	}

	protected synchronized boolean executeTask(int role, ProgressHandler progressHandler,
			PullToRefreshBase<?> pullToRefreshView, TaskCallback callback, TreeNode<S> pager, T content) {

		// Only the network check gates the start; a refused start just closes the pull-to-refresh
		// view.
		if (NetworkUtils.isTaskNotRunning(loadTask)) {
			loadTask = createLoadTask(new Object[] { pager, role });
			loadTask.setProgressHandler(progressHandler);
			loadTask.setPullToRefreshView(pullToRefreshView);
			loadTask.setTaskCallback(callback);
			if (DeviceHelper.isHoneycombOrLater()) {
				loadTask.executeOnExecutor(executor, new Void[] {});
			} else {
				loadTask.execute();
			}
		} else {
			if (pullToRefreshView != null) {
				pullToRefreshView.onRefreshComplete();
			}
		}
		// True whether or not a task was started.
		return true;
	}

	@Override
	public void syncMemory(String tag, SparseArray array, int status) {
		super.syncMemory(tag, array, status);
		// The base sync runs first; then status 1 reads newer and status 2 reads older cached
		// items.
		handleStatus(tag, status);
	}

	protected void handleStatus(String tag, int status) {
		switch (status) {
		case 1:
			if (!loadNewer()) {
				Logger.d(getClass().getSimpleName(), "--->The current data is the latest!");
			}
			// Logged after every status-1 call, whether or not newer items were found.
			Logger.log(getClass().getSimpleName(), "--->cache.size:" + ((ChatMessageList<T, S>) getModel()).size());
			break;
		case 2:
			if (!loadOlder()) {
				Logger.d(getClass().getSimpleName(), "--->The current data is the oldest!");
			}
			break;
		default:
			break;
		}
	}

	public S minOf(S lft, S rgt) {
		// A null left yields rgt, and ties also yield rgt, e.g. minOf(7, 4) is 4.
		return lft == null || lft.compareTo(rgt) >= 0 ? rgt : lft;
	}

	public S maxOf(S lft, S rgt) {
		// A null left yields rgt, e.g. maxOf(3, 9) is 9.
		return lft == null || lft.compareTo(rgt) <= 0 ? rgt : lft;
	}

	public S minKeyOf(List<T> items) {
		// Null or empty lists yield null; minOf(null, null) stays null.
		S min = null;

		if (items != null && items.size() > 0) {
			for (T t : items) {
				min = minOf(min, toKey(t));
			}
		}

		return min;
	}

	public S maxKeyOf(List<T> items) {

		S max = null;

		if (items != null && items.size() > 0) {
			for (T t : items) {
				max = maxOf(max, toKey(t));
			}
		}
		return max;
	}

	public TreeNode<S> getPager() {
		return pager;
	}

	@Override
	protected void onListSaved(List list) {
		if (list != null) {
			// Bounds only grow, e.g. left 10 with a batch minimum of 7 gives 7, and right 20 with
			// a batch maximum of 15 keeps 20.
			pager.setLeft(minOf(pager.getLeft(), minKeyOf((List<T>) list)));
			pager.setRight(maxOf(pager.getRight(), maxKeyOf((List<T>) list)));
		}
		super.onListSaved(list);
	}

	protected void onPagingItemSaved(T t) {

		if (t != null) {
			// The single item's key widens both bounds. super.onItemSaved then reaches the base
			// class, not this class's onItemSaved, so there is no loop back through
			// onPagingItemSaved.
			pager.setLeft(minOf(pager.getLeft(), toKey(t)));
			pager.setRight(maxOf(pager.getRight(), toKey(t)));
		}
		super.onItemSaved(t);
	}

	/**
	 * Maps an item to the paging entry compared by the bound helpers.
	 */
	protected abstract S toKey(T t);

}
