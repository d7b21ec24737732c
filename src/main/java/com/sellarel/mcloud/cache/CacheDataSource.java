package com.sellarel.mcloud.cache;

import android.util.SparseArray;

import java.util.List;

/**
 * The side of a measure controller that a two-way sync talks to: the serial of the last download,
 * the rows the server sent (down), the rows it took (up) and the records it deleted, each
 * processed in the background and returned by local id, then applied to memory on the main thread.
 */
public interface CacheDataSource<T> {

	long getDownSerial();

	void setDownSerial(int downSerial);

	SparseArray<T> processDownload(List<T> obtained, int downSerial);

	SparseArray<T> processUpload(List<T> updated, int downSerial);

	SparseArray<T> processDelete(List<String> deleted, int downSerial);

	void syncMemory(String operationResult, SparseArray<T> change, int downSerial);
}
