/*
 * Keeps a cache model of database objects in step with the screen. Items are inserted, saved or
 * deleted in the model, listeners are notified, and the changed items are handed back to the model
 * for asynchronous writing or deletion. refresh starts at most one load task at a time from the
 * subclass factory, and only while an account is attached. Account changes are passed on to the
 * model, and detaching or resetting first cancels a running load task.
 */
package com.sellarel.cloud.base.controller;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.base.util.DeviceHelper;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseDatabaseObject;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.mcloud.cache.BaseCache;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class DatabaseObjectController<T extends BaseDatabaseObject, C extends BaseCache<T>>
        extends BaseController<C> {

    /**
     * Used by refresh only when DeviceHelper reports Honeycomb or later; otherwise the task runs
     * through plain execute.
     */
    protected ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Last task started by refresh; the next refresh checks it before starting another, and
     * resetModel cancels it if it is still running.
     */
    protected BaseLoadTask<T> loadTask;
    protected Date lastUpdated;

    @Override
    protected void onAccountChanged(Account account) {
        super.onAccountChanged(account);
        getModel().setAccountAttached(account);
    }

    /**
     * The first call creates the Date; later calls reset the same instance, so code holding the
     * lastUpdated reference sees the new time.
     */
    protected void updateTimestamp() {
        if (lastUpdated == null) {
            lastUpdated = new Date();
        } else {
            lastUpdated.setTime(System.currentTimeMillis());
        }
    }

    @SuppressLint("NewApi")
    public synchronized boolean refresh(ProgressHandler progressHandler,
            PullToRefreshBase<?> pullToRefreshView, TaskCallback callback) {
        boolean started = false;
        if (isReadyToLoad(loadTask)) {
            // A new task is built for each refresh because an AsyncTask instance can be executed
            // only once.
            loadTask = createLoadTask();
            loadTask.setProgressHandler(progressHandler);
            loadTask.setPullToRefreshView(pullToRefreshView);
            loadTask.setTaskCallback(callback);
            if (DeviceHelper.isHoneycombOrLater()) {
                loadTask.executeOnExecutor(executor, new Void[] {});
            } else {
                loadTask.execute(new Void[] {});
            }
            started = true;
        } else {
            // 操作频繁，为防止任务堆积，直接关闭上拉刷新状态
            if (pullToRefreshView != null) {
                pullToRefreshView.onRefreshComplete();
            }
        }
        // False means no task was started: the previous one is still running, the network check
        // refused, or no account is attached.
        return started;
    }

    /**
     * Null, pending and finished tasks all count as idle; only RUNNING blocks.
     */
    protected final boolean isTaskIdle(BaseAsyncTask aTask) {
        return aTask == null || aTask.getStatus() != AsyncTask.Status.RUNNING;
    }

    protected boolean isReadyToLoad(BaseAsyncTask aTask) {
        return isTaskIdle(aTask) && NetworkUtils.isTaskNotRunning(aTask) && hasAccount();
    }

    /**
     * Returns false when the cache read gives null or an empty list, since insertItems ignores
     * those.
     */
    protected boolean loadFromCache() {
        return prependItems(getModel().read());
    }

    /**
     * The default implementation is just an alias for
     * <code>insertItems(0, items)</code>.
     * 
     * @param items
     *            A list of items, expected as newest items.
     */
    public boolean prependItems(List<T> items) {
        return insertItems(0, items);
    }

    /**
     * The default implementation is just an alias for
     * <code>insertItems(getModel().size(), items)</code>.
     * 
     * @param items
     *            A list of items, expected as oldest items.
     */
    public boolean appendItems(List<T> items) {
        // Appending at index size() adds after the last item, e.g. a model of 5 items receives the
        // batch at index 5.
        return insertItems(getModel().size(), items);
    }

    public void saveItem(T item) {
        getModel().addOrUpdate(item);
        onItemSaved(item);
    }

    /**
     * if any item is inserted, a notification is sent, and changes will be
     * written to the device database asynchronously.
     * 
     * @param index
     *            The target index to be inserted.
     * @param items
     *            A list of items to be inserted.
     */
    protected boolean insertItems(int index, List<T> items) {
        boolean inserted = false;
        // Null or empty input changes nothing: no notification, no flush, and false is returned.
        if (items != null && items.size() != 0) {
            getModel().addAll(index, items);
            // The hook runs after addAll, so listeners notified there already see the inserted
            // items.
            onListSaved(items);
            inserted = true;
        }
        return inserted;
    }

    public void deleteItem(T item) {
        Preconditions.checkNotNull(item, "item");
        getModel().remove(item);
        onItemDeleted(item);
    }

    @Override
    public void resetModel() {
        // The running task is cancelled with interruption allowed before the base controller
        // resets the model.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        super.resetModel();
    }

    /**
     * Must return a new, unstarted task; refresh calls it without arguments.
     */
    protected abstract BaseLoadTask<T> createLoadTask(Object... params);

    protected void onItemSaved(T item) {
        Preconditions.checkNotNull(item, "item");
        // Listeners are notified before the asynchronous write is queued; onListSaved and
        // onItemDeleted keep the same order.
        notifyChanged();
        flushItem(item);
    }

    protected void onListSaved(List<T> items) {
        Preconditions.checkNotNull(items, "pullToRefreshListView");
        notifyChanged();
        flushItems(items);
    }

    protected void onItemDeleted(T item) {
        Preconditions.checkNotNull(item, "item");
        notifyChanged();
        removeItem(item);
    }

    public void flushItem(T item) {
        getModel().asyncFlush(item);
    }

    public void flushItems(List<T> items) {
        Preconditions.checkNotNull(items, "pullToRefreshListView");
        getModel().asyncFlush(items);
    }

    public void removeItem(T item) {
        Preconditions.checkNotNull(item, "item");
        getModel().asyncDelete(item);
    }

    @Override
    protected void onDetach() {
        // Detaching also cancels any running load and resets the model through resetModel.
        super.onDetach();
        resetModel();
    }
}
