/*
 * Worker that takes UploadEntity tasks from the queue handed to BlockingExecutor and passes each
 * to UploadManager.upload, the same call enqueueUpload makes directly.
 */
package com.sellarel.mcloud.upload;

import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;
import com.sellarel.mcloud.sync.BlockingExecutor;

import java.util.concurrent.BlockingQueue;

public class UploadExecutor extends BlockingExecutor<UploadEntity> {

    public UploadExecutor(BlockingQueue<UploadEntity> mQueue) {
        super(mQueue);
    }

    @Override
    protected void process(UploadEntity task) {
        //上传文件
        UploadManager.upload(task);
    }

}
