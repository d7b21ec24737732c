package com.buihha.audiorecorder;

import android.os.Environment;

/*
 * Stand-in for the audio recorder library's storage helper (not obtainable): where recordings go.
 */
public class AudioStorage {

	public static String getSdCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
