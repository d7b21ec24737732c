package com.sellarel.media.broad;

/** Told when the last sound of the list has played to its end. */
public interface PlaybackCompleteListener {
    void onPlayComplete();
}
