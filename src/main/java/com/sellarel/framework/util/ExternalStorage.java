/*
 * Checks the primary external storage: isWritable needs both a mounted state and a writable root
 * directory.
 */
package com.sellarel.framework.util;

import android.os.Environment;

import java.io.File;

/**
 * <p>
 * 工具类：验证外部存储器相关权限
 */
public class ExternalStorage {

    /** 查询外部存储器是否已经挂载 */
    public static boolean isMounted() {
        String state = android.os.Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED passes; storage mounted read-only reports a different state and
        // returns false.
        if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /** 查询外部存储器是否可写 */
    public static boolean canWrite() {
        File path = Environment.getExternalStorageDirectory();
        return path.canWrite();
    }

    /** 查询外部存储器是否可用 */
    public static boolean isWritable() {
        return isMounted() && canWrite();
    }
}
