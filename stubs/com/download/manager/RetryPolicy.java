/*
 * Stand-in for the retry policy of the download manager library (not served by a registry): how
 * many times a failed download is tried again, and how long to wait before each try.
 */
package com.download.manager;

public class RetryPolicy {

    private final int maxRetries = 2;
    private final long delayMillis = 1000;

    public int getMaxRetries() {
        return maxRetries;
    }

    public long getDelayMillis() {
        return delayMillis;
    }
}
