package com.sellarel.media.listener;

/**
 * Told when a connection asked for (the media service's, or another service's) is up.
 */
public interface MediaServiceListener {
    void onServiceConnectComplete();
}
