package com.sellarel.mcloud.upload;

import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;

/**
 * 上传任务，一个上传任务对应一个UploadEntity
 */
public class UploadTask implements UploadRunnable.UploadCallback {

    private UploadEntity entity;

    /**
     * Static and reassigned by every constructor, so all tasks share one scheduler and setThread
     * locks on the same monitor for every task.
     */
    private static UploadManager scheduler;

    private Runnable runnable;
    private Thread thread;
    private String remotePath;


    public UploadTask() {
        runnable = new UploadRunnable(this);
        scheduler = UploadManager.getInstance();
    }

    public void setEntity(UploadEntity entity) {
        this.entity = entity;
    }
    public void clearEntity() {
        this.entity = null;
    }

    public void setThread(Thread thread) {
        // Thread binding is serialized with any other code that locks this shared scheduler.
        synchronized (scheduler) {
            this.thread = thread;
        }
    }


    @Override
    public void bindThread(Thread thread) {
        setThread(thread);
    }

    @Override
    public void updateState(int uploadstate) {
        // Maps the runnable's state to the task's state
        int state;
        // Maps failed to waiting, done to uploaded, and every other value to uploading.
        switch (uploadstate) {
            case UploadRunnable.STATE_FAILED:
                state = UploadManager.STATE_WAITING;
                break;
            case UploadRunnable.STATE_DONE:
                state = UploadManager.STATE_UPLOADED;
                break;
            default:
                state = UploadManager.STATE_UPLOADING;
                break;
        }
        dispatchState(state);
    }

    @Override
    public UploadEntity getEntity() {
        return entity;
    }

    @Override
    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    /** Where the uploaded file can be fetched; null until it is uploaded. */
    public String getRemotePath() {
        return remotePath;
    }

    /**
     * Passes the state change to the upload manager.
     *
     * @param state current state
     */
    void dispatchState(int state) {
        scheduler.notifyState(this, state);
    }

    Runnable getRunnable() {
        return runnable;
    }
}
