/*
 * Feeds pending file uploads for the current account to a background UploadExecutor through the
 * shared mQueue. start() starts the executor if it is not running. It also sets up a Handler loop
 * that runs a polling pass at once and then every pollingDuration milliseconds. A pass first
 * enqueues the records from queryByStateAndRecord. It then enqueues state -1 records whose file
 * name is set or can be recovered through a static queryForId on the class named in the record.
 * Both putAttachment overloads save a state -1 record and call start().
 */
package com.sellarel.cloud.upload;

import android.os.Handler;
import android.text.TextUtils;

import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.framework.AppConfig;
import com.sellarel.framework.Logger;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.data.bean.IUpoadAttachment;
import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.upload.UploadCache;
import com.sellarel.mcloud.upload.UploadExecutor;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class UploadClient {

    public static final String TAG = "UploadClient";

    private static UploadClient instance;

    private UploadExecutor executor;

    /**
     * The executor gets this same queue, so adding here is how work reaches it.
     */
    public BlockingQueue<UploadEntity> mQueue = new LinkedBlockingQueue<UploadEntity>();

    /**
     * Null means no polling loop exists; stop() resets it so the next start() builds a new one.
     */
    private Handler handler = null;

    /**
     * Milliseconds between polling passes: 500000 (about 8.3 minutes) in debug builds, 300000 (5
     * minutes) otherwise.
     */
    private long pollingDuration = AppConfig.DEBUG ? 500000L : 300000L;

    public static UploadClient getInstance() {
        if (instance == null) {
            instance = new UploadClient();
        }
        return instance;
    }

    /**
     * When the executor is running, an extra pass is posted so new records are queued without
     * waiting for the next tick. In the else branch an immediate pass happens only if handler was
     * null, because initAutoPolling does nothing when a loop already exists.
     */
    public void start() {
        boolean isRunning = false;
        if (executor != null) {
            isRunning = executor.isRunning();
        }

        if (isRunning) {
            Logger.e(TAG, "have been initialized");
            initAutoPolling();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    processAttachment();
                    List<UploadEntity> uploadEntities = UploadCache.queryByState(
                            AccountProxy.getInstance().getCurrentAccount(), -1);
                    if (uploadEntities == null) {
                        Logger.e(TAG, "未发现可上传的附件");
                    } else {
                        Logger.e(TAG, "本次放入上传队列的个数：" + uploadEntities.size());
                        processAttachment(uploadEntities);
                    }
                }
            });
        } else {
            executor = new UploadExecutor(mQueue);
            executor.start();
            initAutoPolling();
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the first start() must come from a
     * thread that has one, and every pass then runs there. The null check stops repeated calls
     * from creating parallel loops.
     */
    private void initAutoPolling() {
        if (handler == null) {
            handler = new Handler();
            Runnable pollingRunnable = new Runnable() {

                @Override
                public void run() {
                    processAttachment();
                    List<UploadEntity> uploadEntities = UploadCache
                            .queryByState(AccountProxy.getInstance()
                                    .getCurrentAccount(), -1);
                    if (uploadEntities == null) {
                        Logger.e(TAG, "未发现可上传的附件");
                    } else {
                        Logger.e(TAG, "本次放入上传队列的个数：" + uploadEntities.size());
                        processAttachment(uploadEntities);
                    }

                    // Rescheduling at the end of each pass keeps the loop going until stop()
                    // removes the pending callback.
                    handler.postDelayed(this, pollingDuration);
                }
            };
            handler.removeCallbacks(pollingRunnable);
            handler.post(pollingRunnable);
        }
    }

    /**
     * Drops both the scheduled polling pass and any one-off pass posted by start(); records
     * already in mQueue stay there.
     */
    public void stop() {
        executor.shutdown();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Adds each returned record to mQueue with no class lookup or name check, so count always ends
     * equal to the list size.
     */
    private void processAttachment() {
        List<UploadEntity> fileQueueList = UploadCache.queryByStateAndRecord(
                AccountProxy.getInstance().getCurrentAccount(), -1, true);

        if (fileQueueList == null) {
            Logger.e(TAG, "只有文件地址的附件==>未发现可上传的附件");
        } else {
            Logger.e(TAG, "只有文件地址的附件==>本次放入上传队列的个数："
                    + fileQueueList.size());

            int count = 0;
            for (UploadEntity file : fileQueueList) {
                mQueue.add(file);
                count++;
            }
            Logger.e(TAG, ("只有文件地址的附件==>本次处理了" + fileQueueList.size() + ",处理成功的数据有:"
                    + count + "个"));
        }
    }

    /**
     * Returns true for any non-empty list even if nothing gets queued, and false for null or
     * empty. Null records and records without a class name are skipped.
     */
    @SuppressWarnings("unchecked")
    private boolean processAttachment(List<UploadEntity> uploadEntities) {
        if (uploadEntities != null && uploadEntities.size() != 0) {
            UploadCache uploadCache = new UploadCache();
            int count = 0;
            for (UploadEntity entity : uploadEntities) {

                if (entity != null) {
                    if (entity.getDeclareClazz() == null) {
                        continue;
                    }

                    try {
                        // The class must exist and itself declare a static queryForId(long), since
                        // getDeclaredMethod does not search superclasses and invoke gets a null
                        // target. Any failure sends control to the catch and skips only this
                        // record, even one that already has a name.
                        Class<? extends IUpoadAttachment> clazz = (Class<? extends IUpoadAttachment>) Class
                                .forName(entity.getDeclareClazz());
                        Method queryForIdMethod = clazz.getDeclaredMethod(
                                "queryForId", new Class[]{long.class});
                        IUpoadAttachment object = (IUpoadAttachment) queryForIdMethod
                                .invoke(null,
                                        new Object[]{entity
                                                .getLocalRecordId()});

                        if (entity.getFileName() == null) {
                            if ((object != null)
                                    && (object.getUploadName() != null)) {
                                // Saving the recovered name through flush means later passes take
                                // the already-named branch for this record.
                                entity.setFileName(object.getUploadName());
                                entity.invalidate();
                                uploadCache.flush(entity);
                                Logger.e(TAG, "使用重新组装的附件名称："
                                        + object.getUploadName());
                                mQueue.add(entity);
                                count++;
                            } else {
                                Logger.warn(
                                        TAG,
                                        "不能上传该文件,请检查该附件是否存在，并对应的数据是否上传到服务器");
                            }
                        } else {
                            Logger.e(TAG, "使用已有的文件名上传");
                            mQueue.add(entity);
                            count++;
                        }
                    } catch (Exception e) {
                        Logger.warn(TAG, "error:" + e.getMessage());
                    }
                }
            }

            Logger.e(TAG, ("本次处理了" + uploadEntities.size() + ",处理成功的数据有:"
                    + count + "个"));

            return true;
        }
        return false;
    }

    /**
     * A null device returns false before any check. An existing record for itemId, or an empty
     * path, returns false but still calls start() so waiting uploads get processed. The class name
     * saved here is what processAttachment(List) later resolves through queryForId.
     */
    public boolean putAttachment(MeasureDevice2 device, int time, long itemId,
                                 String filePath, String declareClazz) {
        if (device == null) {
            return false;
        }

        if (UploadCache.existsForRecord(
                AccountProxy.getInstance().getCurrentAccount(),
                0, itemId)) {
            Logger.warn(TAG, "检查到上传事件表中存在该条数据的上传记录，不再新建上传事件");
            start();
            return false;
        }

        if (TextUtils.isEmpty(filePath)) {
            Logger.warn(TAG, "本地对应的地址为空" + itemId + "," + declareClazz);
            start();
            return false;
        }

        Logger.e(TAG, ("上传" + filePath) + "==>" + declareClazz);

        UploadEntity entity = new UploadEntity();
        entity.setBelongAccount(AccountProxy.getInstance().getCurrentAccount());

        entity.setType(0);
        entity.setLocalFilePath(filePath);
        entity.setLocalRecordId(itemId);
        entity.setDeclareClazz(declareClazz);

        // State -1 is the value both polling queries ask for, so the next pass finds this record.
        entity.setState(-1);

        entity.invalidate();
        Logger.e(TAG,
                "将待上传的附件保存到数据库");
        UploadCache uploadCache = new UploadCache();
        uploadCache.flush(entity);

        start();

        return true;
    }

    public boolean putAttachment(Account belongAccount, String uploadName,
                                 String filePath) {

        // An empty path, or an existing record with the same account, name and path, returns false
        // after calling start().
        if (TextUtils.isEmpty(filePath)) {
            Logger.warn(TAG, "本地对应的地址为空");
            start();
            return false;
        }

        boolean exist = UploadCache.existsByName(belongAccount, uploadName,
                filePath);

        if (exist) {
            Logger.warn(TAG, "本地记录表中已经存在");
            start();
            return false;
        }

        Logger.e(TAG, ("上传" + filePath));

        UploadEntity entity = new UploadEntity();
        entity.setBelongAccount(belongAccount);

        entity.setLocalFilePath(filePath);
        entity.setLocalRecordId(-1L);
        // With no class name set, processAttachment(List) skips this record, so it reaches mQueue
        // only through queryByStateAndRecord.
        entity.setFileName(uploadName);

        entity.setState(-1);

        entity.invalidate();
        Logger.e(TAG,
                ("将待上传的附件保存到数据库"));
        UploadCache uploadCache = new UploadCache();
        uploadCache.flush(entity);

        start();

        return true;
    }
}
