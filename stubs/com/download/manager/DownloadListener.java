/*
 * Stand-in for the download listener of the download manager library (not served by a
 * registry): told, on the main thread, of a download's progress, end or failure.
 */
package com.download.manager;

public interface DownloadListener {
    void onComplete(DownloadRequest request);

    void onFailed(DownloadRequest request, int responseCode, String responseMessage);

    void onProgress(DownloadRequest request, long fileSize, long downloadedSize, int progress);
}
