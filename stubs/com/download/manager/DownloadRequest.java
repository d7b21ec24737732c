/*
 * Stand-in for the download request of the download manager library (not served by a registry):
 * what to fetch, where to write it, and who to tell.
 */
package com.download.manager;

import android.net.Uri;

public class DownloadRequest {

    private final Uri uri;
    private Uri destination;
    private String tag;
    private RetryPolicy retryPolicy = new RetryPolicy();
    private DownloadListener listener;
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public DownloadRequest setDestination(Uri destination) {
        this.destination = destination;
        return this;
    }

    public Uri getDestination() {
        return destination;
    }

    public DownloadRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public DownloadRequest setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    DownloadListener getListener() {
        return listener;
    }
}
