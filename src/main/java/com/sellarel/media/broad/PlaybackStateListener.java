package com.sellarel.media.broad;

/** Told when the player has stopped and holds nothing to resume. */
public interface PlaybackStateListener {
    void onPlayerIdle();
}
