/*
 * Runs the same refresh and insertion flow as the list controller, but against a cache that holds
 * a separate list per key. The base controller is used raw, so getModel is overridden to hand back
 * the keyed cache, and getKeyedCache casts the base model to C. Insertions go into the list for
 * one key; listeners are then notified and the whole batch is flushed through the cache. Load
 * tasks run on an eight-thread pool.
 */
package com.sellarel.cloud.base.controller;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.sellarel.cloud.base.task.BaseLoadTask;
import com.sellarel.cloud.base.util.DeviceHelper;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.BaseDatabaseObject;
import com.sellarel.framework.data.controller.BaseController;
import com.sellarel.framework.data.model.BaseModel;
import com.sellarel.framework.task.BaseAsyncTask;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.Preconditions;
import com.sellarel.mcloud.cache.KeyedDatabaseCache;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class KeyedDatabaseController<K, T extends BaseDatabaseObject, C extends KeyedDatabaseCache<K, T>>
        extends BaseController {

    /**
     * Eight threads for load tasks started by refresh on Honeycomb or later; older platforms use
     * plain execute.
     */
    protected ExecutorService executor = Executors.newFixedThreadPool(8);
    protected BaseLoadTask<T> loadTask;
    protected Date lastUpdated;

    protected void updateTimestamp() {
        if (lastUpdated == null) {
            lastUpdated = new Date();
        } else {
            lastUpdated.setTime(System.currentTimeMillis());
        }
    }

    @Override
    public BaseModel getModel() {
        // getKeyedCache reads super.getModel(), not this override, so the two methods do not call
        // each other in a loop.
        return getKeyedCache();
    }

    public C getKeyedCache() {
        // Unchecked cast; a base model that is not a KeyedDatabaseCache fails here with
        // ClassCastException.
        return (C) super.getModel();
    }

    @Override
    protected void onAccountChanged(Account account) {
        super.onAccountChanged(account);
        // The account is attached to the keyed cache after the base controller has handled the
        // change.
        getKeyedCache().attachAccount(account);
    }

    @SuppressLint("NewApi")
    public synchronized boolean refresh(ProgressHandler progressHandler,
            PullToRefreshBase<?> pullToRefreshView, TaskCallback callback) {
        boolean started = false;
        // Skips the start when the last task is running, the network check refuses, or no account
        // is attached; the pull-to-refresh view is then closed.
        if (isReadyToLoad(loadTask)) {
            // A fresh task is needed each time because an AsyncTask runs only once.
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
        return started;
    }

    protected final boolean isTaskIdle(BaseAsyncTask aTask) {
        return aTask == null || aTask.getStatus() != AsyncTask.Status.RUNNING;
    }

    protected boolean isReadyToLoad(BaseAsyncTask aTask) {
        return isTaskIdle(aTask) && NetworkUtils.isTaskNotRunning(aTask) && hasAccount();
    }

    /**
     * The default implementation is just an alias for
     * <code>insertItems(key, 0, items)</code>.
     * 
     * @param items
     *            A list of items, expected as newest items.
     */

    public boolean prependItems(K key, List<T> items) {
        return insertItems(key, 0, items);
    }

    /**
     * The default implementation is just an alias for
     * <code>insertItems(key, getKeyedCache().sizeOf(key), items)</code>.
     * 
     * @param items
     *            A list of items, expected as oldest items.
     */
    public boolean appendItems(K key, List<T> items) {
        // Appends after the key's current list, e.g. a key holding 3 items receives the batch at
        // index 3.
        return insertItems(key, getKeyedCache().sizeOf(key), items);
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
    protected boolean insertItems(K key, int index, List<T> items) {
        boolean inserted = false;
        // Null or empty batches leave every key's list unchanged and return false.
        if (items != null && items.size() != 0) {
            getKeyedCache().getList(key).addAll(index, items);
            // onListLoaded is the hook subclasses override to react to each inserted batch before
            // the notification and flush.
            onListLoaded(items);
            inserted = true;
        }
        return inserted;
    }

    @Override
    public void resetModel() {
        // Cancels a running load, with interruption allowed, before the base reset.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        super.resetModel();
    }

    /**
     * Must return a new task each time; refresh passes no arguments, while subclasses may pass
     * their own.
     */
    protected abstract BaseLoadTask<T> createLoadTask(Object... params);

    protected void onListLoaded(List<T> items) {
        notifyChanged();
        flushItems(items);
    }

    public void flushItems(List<T> items) {
        // Null is rejected; the non-null batch is flushed as a whole, not item by item.
        Preconditions.checkNotNull(items, "pullToRefreshListView");
        getKeyedCache().flush(items);
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        // Detaching cancels a running load and resets the model.
        resetModel();
    }
}
