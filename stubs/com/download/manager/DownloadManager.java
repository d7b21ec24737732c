/*
 * Stand-in for the download manager library (not served by a registry): fetches each added
 * request over HTTP on a background thread into its destination file, trying again as its retry
 * policy says, and tells its listener on the main thread. cancel stops a download by its id.
 */
package com.download.manager;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final SparseArray<DownloadRequest> requests = new SparseArray<>();

    /** Starts the download and returns its id. */
    public int add(final DownloadRequest request) {
        final int id = nextId.getAndIncrement();
        synchronized (requests) {
            requests.put(id, request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    public void cancel(int id) {
        synchronized (requests) {
            DownloadRequest request = requests.get(id);
            if (request != null) {
                request.cancelled = true;
                requests.remove(id);
            }
        }
    }

    private void download(int id, DownloadRequest request) {
        int code = 0;
        String message = null;
        RetryPolicy policy = request.getRetryPolicy();
        int tries = 1 + (policy == null ? 0 : policy.getMaxRetries());
        for (int attempt = 0; attempt < tries && !request.cancelled; attempt++) {
            if (attempt > 0) {
                try {
                    Thread.sleep(policy.getDelayMillis());
                } catch (InterruptedException e) {
                    return;
                }
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
                code = connection.getResponseCode();
                message = connection.getResponseMessage();
                if (code / 100 != 2) {
                    continue;
                }
                if (copy(request, connection)) {
                    finish(id, request);
                }
                return;
            } catch (IOException e) {
                message = e.getMessage();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        synchronized (requests) {
            requests.remove(id);
        }
        if (!request.cancelled) {
            final int failedCode = code;
            final String failedMessage = message;
            post(request, new Notice() {
                @Override
                public void tell(DownloadListener listener, DownloadRequest r) {
                    listener.onFailed(r, failedCode, failedMessage);
                }
            });
        }
    }

    /** Writes the body to the destination, telling the progress; false when cancelled. */
    private boolean copy(DownloadRequest request, HttpURLConnection connection) throws IOException {
        final long total = connection.getContentLength();
        File file = new File(request.getDestination().getPath());
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) > 0) {
                if (request.cancelled) {
                    return false;
                }
                out.write(buffer, 0, read);
                done += read;
                final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress && progress < 100) {
                    lastProgress = progress;
                    final long downloaded = done;
                    post(request, new Notice() {
                        @Override
                        public void tell(DownloadListener listener, DownloadRequest r) {
                            listener.onProgress(r, total, downloaded, progress);
                        }
                    });
                }
            }
            final long size = done;
            post(request, new Notice() {
                @Override
                public void tell(DownloadListener listener, DownloadRequest r) {
                    listener.onProgress(r, size, size, 100);
                }
            });
        }
        return !request.cancelled;
    }

    private void finish(int id, DownloadRequest request) {
        synchronized (requests) {
            requests.remove(id);
        }
        post(request, new Notice() {
            @Override
            public void tell(DownloadListener listener, DownloadRequest r) {
                listener.onComplete(r);
            }
        });
    }

    private interface Notice {
        void tell(DownloadListener listener, DownloadRequest request);
    }

    private void post(final DownloadRequest request, final Notice notice) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.cancelled && request.getListener() != null) {
                    notice.tell(request.getListener(), request);
                }
            }
        });
    }
}
