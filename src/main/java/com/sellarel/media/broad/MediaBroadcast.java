package com.sellarel.media.broad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sellarel.media.service.ServiceManager;

/**
 * Receives the playback events a {@link ServiceManager} broadcasts and passes them to the
 * listeners set here. These are static and hold one screen at a time; while serviceManager is set,
 * only the events of that manager are passed on, so a manager left over from an earlier screen
 * does not reach the current one.
 */
public class MediaBroadcast extends BroadcastReceiver {

    public static final String ACTION_COMPLETE = "com.sellarel.media.action.COMPLETE";
    public static final String ACTION_ERROR = "com.sellarel.media.action.ERROR";
    public static final String ACTION_IDLE = "com.sellarel.media.action.IDLE";
    public static final String EXTRA_MANAGER = "manager";

    public static ServiceManager serviceManager;
    public static PlaybackCompleteListener completeListener;
    public static PlaybackErrorListener errorListener;
    public static PlaybackStateListener stateListener;

    /** The intent that reports an event of the given manager. */
    public static Intent event(Context context, String action, ServiceManager manager) {
        return new Intent(context, MediaBroadcast.class)
                .setAction(action)
                .putExtra(EXTRA_MANAGER, System.identityHashCode(manager));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceManager current = serviceManager;
        if (current != null && intent.getIntExtra(EXTRA_MANAGER, 0) != System.identityHashCode(current)) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_COMPLETE.equals(action) && completeListener != null) {
            completeListener.onPlayComplete();
        } else if (ACTION_ERROR.equals(action) && errorListener != null) {
            errorListener.onPlayError();
        } else if (ACTION_IDLE.equals(action) && stateListener != null) {
            stateListener.onPlayerIdle();
        }
    }
}
