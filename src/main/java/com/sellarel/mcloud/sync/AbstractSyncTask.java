package com.sellarel.mcloud.sync;

import com.sellarel.framework.task.BaseAsyncTask;

/**
 * Keeps one fetch of a screen's data running: startSync() starts a new fetch (ending any still
 * running), stopSync() ends it, e.g. when the screen is left.
 */
public abstract class AbstractSyncTask<T> {

    private BaseAsyncTask task;

    /** A new task that fetches the data and hands it on (through its callback). */
    protected abstract BaseAsyncTask createSyncTask();

    public synchronized void startSync() {
        stopSync();
        task = createSyncTask();
        if (task != null) {
            task.execute();
        }
    }

    public synchronized void stopSync() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /** Whether a fetch has been started and has not ended. */
    public synchronized boolean isSyncing() {
        return task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED && !task.isCancelled();
    }
}
