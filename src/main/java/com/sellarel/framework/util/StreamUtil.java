package com.sellarel.framework.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Stream and file helpers.
 */
public final class StreamUtil {

	private StreamUtil() {
	}

	/** Closes the stream, ignoring a null stream and errors while closing. */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing left to do with a stream that does not close
			}
		}
	}

	public static boolean isFileExists(String path) {
		return path != null && new File(path).isFile();
	}

	/** Deletes the file; true when it is gone. */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return !file.exists() || file.delete();
	}
}
