/*
 * Stand-in for the storage helper of the "audiorecorder" library (not served by a registry): where
 * recordings go, the external storage directory.
 */
package com.buihha.audiorecorder;

import android.os.Environment;

public class AudioStorage {

    private AudioStorage() {
    }

    public static String getSdCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
