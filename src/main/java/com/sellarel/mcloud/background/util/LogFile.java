/*
 * Appends text lines to one file: openFile only stores the path and creates missing parent
 * folders, and each writeFile call opens, appends to and closes the file.
 */
package com.sellarel.mcloud.background.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends lines to a text file opened once by path.
 */
public class LogFile {
	private File mFile;

	public void openFile(String path) {
		mFile = new File(path);
		File dir = mFile.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
	}

	public void writeFile(String text) {
		// Lines written before openFile is called are dropped without notice.
		if (mFile == null) {
			return;
		}
		try (FileWriter writer = new FileWriter(mFile, true)) {
			writer.write(text);
			writer.write('\n');
		} catch (IOException e) {
			Log.w("LogFile", "write " + mFile + ": " + e);
		}
	}
}
