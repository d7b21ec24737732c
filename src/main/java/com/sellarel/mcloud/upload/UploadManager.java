package com.sellarel.mcloud.upload;

import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;

import org.greenrobot.eventbus.EventBus;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads the files of UploadEntity rows, two at a time, in the background. An entity's state
 * follows the upload (1 uploading, 2 uploaded, -1 failed, which a later executeTasks tries again)
 * and is stored; when an upload ends an {@link UploadItem} goes out on the default EventBus:
 * filePath the local file, fileName the name it is kept under, remotePath where it can be
 * fetched, type the end state (2 uploaded, -1 failed).
 */
public final class UploadManager {

    public static final int STATE_WAITING = -1;
    public static final int STATE_UPLOADING = 1;
    public static final int STATE_UPLOADED = 2;

    private static final String TAG = "UploadManager";

    private static UploadManager instance;

    private final ExecutorService pool = Executors.newFixedThreadPool(2);
    /** Local paths with names being uploaded now, so an entity queued twice is sent once. */
    private final Set<String> running = new HashSet<String>();

    private UploadManager() {
    }

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /** Uploads the entity's file in the background (nothing when it is being uploaded already). */
    public static void upload(UploadEntity entity) {
        getInstance().start(entity);
    }

    /**
     * Uploads every file of the account still waiting (or failed before): those of no record
     * (pictures queued by UpLoadHelper.enqueueUpload) and those of a record that already have
     * their name.
     */
    public void executeTasks(Account account) {
        if (account == null) {
            return;
        }
        List<UploadEntity> waiting = new ArrayList<UploadEntity>();
        List<UploadEntity> free = UploadCache.queryByStateAndRecord(account, STATE_WAITING, true);
        List<UploadEntity> tied = UploadCache.queryByState(account, STATE_WAITING);
        if (free != null) {
            waiting.addAll(free);
        }
        if (tied != null) {
            waiting.addAll(tied);
        }
        for (UploadEntity entity : waiting) {
            if (entity.getFileName() != null) {
                start(entity);
            }
        }
    }

    private static String keyOf(UploadEntity entity) {
        return entity.getLocalFilePath() + "|" + entity.getFileName();
    }

    private void start(UploadEntity entity) {
        if (entity == null) {
            return;
        }
        synchronized (running) {
            if (!running.add(keyOf(entity))) {
                return;
            }
        }
        UploadTask task = new UploadTask();
        task.setEntity(entity);
        pool.execute(task.getRunnable());
    }

    /** Called by a task as its upload goes on (see the class comment for the states). */
    void notifyState(UploadTask task, int state) {
        UploadEntity entity = task.getEntity();
        if (entity == null) {
            return;
        }
        entity.setState(state);
        entity.invalidate();
        try {
            new UploadCache().flush(entity);
        } catch (RuntimeException e) {
            Logger.e(TAG, "upload state not stored: " + e);
        }
        if (state == STATE_UPLOADED || state == STATE_WAITING) {
            synchronized (running) {
                running.remove(keyOf(entity));
            }
            String path = entity.getLocalFilePath();
            String name = entity.getFileName();
            String mimeType = URLConnection.guessContentTypeFromName(path == null ? "" : path);
            EventBus.getDefault().post(new UploadItem(path == null ? "" : path, name,
                    state == STATE_UPLOADED ? task.getRemotePath() : null, mimeType, state));
        }
    }
}
