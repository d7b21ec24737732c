/*
 * Pages keyed content out of a cache using a TreeNode pager whose left and right bounds track the
 * lowest and highest paging entries inserted so far. loadNewer and loadOlder read a page from the
 * cache, drop a trailing divider, and prepend or append the rest under the key. onListLoaded then
 * widens the bounds from each batch through toKey. refresh cancels and reposts the delayed
 * auto-update runnable and starts a role-1 load task from the pager. onSyncComplete turns status 1
 * or 2 into loadNewer or loadOlder.
 */
package com.sellarel.cloud.base.controller;

import com.sellarel.CloudApplication;
import com.sellarel.cloud.base.util.DeviceHelper;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.BasePagingContent;
import com.sellarel.framework.data.tree.BasePagingEntry;
import com.sellarel.framework.data.tree.TreeNode;
import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.framework.task.TaskCallback;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.mcloud.cache.KeyedPagingCache;
import com.sellarel.widget.pulltorefresh.PullToRefreshBase;

import java.util.List;

public abstract class KeyedPagingController<K, T extends BasePagingContent<K>, S extends BasePagingEntry<S>, C extends KeyedPagingCache<K, T, S>>
        extends AbstractBaseIdUseTaskMapCacheController<K, T, C> {

    /**
     * Bounds of everything inserted; cleared by resetModel and widened by onListLoaded.
     */
    protected TreeNode<S> pager = new TreeNode<S>();

    @Deprecated
    protected TreeNode<S> legacyPager = new TreeNode<S>();

    private boolean autoUpdate = false;
    /**
     * Posted through the bridge after the getTimeout delay; each run calls loadIfAutoUpdate, which
     * posts it again while its conditions hold.
     */
    private Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            Logger.d(getClass().getSimpleName(), "overdue:updateRunnable is running."
                    + getClass().getSimpleName());
            loadIfAutoUpdate(null, null, null);
        }
    };

    public synchronized boolean loadNewer(K key) {
        TreeNode<S> pager = this.pager.copyRightToLeft();
        pager.setWeight(8);

        List<T> items = readPage(key, pager);
        // Only a divider in last position is removed, e.g. [a, b, divider] becomes [a, b] and
        // [divider] becomes empty.
        if (items != null && items.size() > 0 && items.get(items.size() - 1).isDivider()) {
            items.remove(items.size() - 1);
        }

        // True only when at least one item remains: null reaches prependItems and yields false,
        // and an empty list stops before it.
        return (items == null || items.size() != 0) && prependItems(key, items);
    }

    public synchronized boolean loadOlder(K key) {
        TreeNode<S> pager = this.pager.copyLeftToRight();
        pager.setWeight(8);

        List<T> items = readPage(key, pager);
        if (items != null && items.size() > 0 && items.get(items.size() - 1).isDivider()) {
            items.remove(items.size() - 1);
        }
        return (items == null || items.size() != 0) && appendItems(key, items);
    }

    public List<T> readPage(K key, TreeNode<S> pager) {

        // Listeners are notified for any non-empty page, before the caller strips the divider.
        List<T> items = getKeyedCache().read(key, pager);
        if (items != null && items.size() > 0) {
            notifyChanged();
        }
        return items;
    }

    @Override
    public void resetModel() {
        // Bounds are cleared before the base reset cancels the running task and resets the model.
        if (pager != null) {
            pager.reset();
        }
        super.resetModel();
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
        // markActive is called before the runnable is posted, and flushTasks follows the post.
        markActive();
        getBridge().postTaskDelayed(this, updateRunnable, time);
        getBridge().flushTasks();
    }

    protected void loadIfAutoUpdate(ProgressHandler progressHandler, PullToRefreshBase<?> pullToRefreshView,
                                    TaskCallback callback) {
        // All three must hold; otherwise nothing is scheduled and no task starts.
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
        // Any pending runnable is cancelled before a new one is posted with a fresh delay.
        cancelAutoUpdate();
        scheduleAutoUpdate();
        executeTask(1, progressHandler, pullToRefreshView, callback, pager.copyRightToLeft(),
                null);

    }

    @Override
    public synchronized boolean refresh(ProgressHandler progressHandler, PullToRefreshBase<?> pullToRefreshView,
                                        TaskCallback callback) {
        refreshData(progressHandler, pullToRefreshView, callback);
        // True is returned even when executeTask skipped the start.
        return true;
    }

    protected synchronized boolean executeTask(int role, ProgressHandler progressHandler,
                                               PullToRefreshBase<?> pullToRefreshView, TaskCallback callback, TreeNode<S> pager, T content) {
        // Unlike the base refresh, only the network check gates the start; no idle or account
        // check is made here.
        if (NetworkUtils.isTaskNotRunning(loadTask)) {
            // The pager and role are handed to the subclass factory as its parameters.
            loadTask = createLoadTask(new Object[]{pager, role});
            loadTask.setProgressHandler(progressHandler);
            loadTask.setPullToRefreshView(pullToRefreshView);
            loadTask.setTaskCallback(callback);
            if (DeviceHelper.isHoneycombOrLater()) {
                loadTask.executeOnExecutor(executor, new Void[]{});
            } else {
                loadTask.execute();
            }
        } else {
            if (pullToRefreshView != null) {
                pullToRefreshView.onRefreshComplete();
            }
        }
        return true;
    }

    protected void onSyncComplete(K key, String tag, int status) {
        switch (status) {
            case 1:
                if (!loadNewer(key)) {
                    Logger.d(getClass().getSimpleName(), "--->The current data is the latest!");
                }
                break;
            case 2:
                if (!loadOlder(key)) {
                    Logger.d(getClass().getSimpleName(), "--->The current data is the oldest!");
                }
                break;
            default:
                break;
        }
    }

    public S minOf(S lft, S rgt) {
        // A null left yields rgt, and ties also yield rgt, e.g. minOf(null, 4) is 4, minOf(7, 4)
        // is 4, minOf(4, 7) is 4.
        return lft == null || lft.compareTo(rgt) >= 0 ? rgt : lft;
    }

    public S maxOf(S lft, S rgt) {
        // A null left yields rgt, e.g. maxOf(3, 9) is 9 and maxOf(9, 3) is 9.
        return lft == null || lft.compareTo(rgt) <= 0 ? rgt : lft;
    }

    public S minKeyOf(List<T> items) {
        // A null or empty list yields null.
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
    protected void onListLoaded(List<T> item) {
        if (item != null) {
            // Bounds only grow: left becomes the smaller of the current left and the batch
            // minimum, and right the larger of the current right and the batch maximum.
            pager.setLeft(minOf(pager.getLeft(), minKeyOf(item)));
            pager.setRight(maxOf(pager.getRight(), maxKeyOf(item)));
        }
        super.onListLoaded(item);
    }

    /**
     * Maps an item to the paging entry compared by the bound helpers.
     */
    protected abstract S toKey(T t);

}
