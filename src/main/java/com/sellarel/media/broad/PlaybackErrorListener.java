package com.sellarel.media.broad;

/** Told when a sound cannot be played. */
public interface PlaybackErrorListener {
    void onPlayError();
}
