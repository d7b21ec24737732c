package com.sellarel.mcloud.upload;

import com.sellarel.mcloud.data.bean.dbtable.UploadEntity;

/** Lets tests of other packages send one file the way UploadRunnable does. */
public final class UploadRunnableAccess {

    private UploadRunnableAccess() {
    }

    public static String upload(UploadEntity entity) {
        return UploadRunnable.upload(entity);
    }
}
