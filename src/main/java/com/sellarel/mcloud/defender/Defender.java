package com.sellarel.mcloud.defender;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Keeps the push connection of the process it lives in: connects (starts or resumes the push
 * SDK), disconnects (stops receiving pushes) and tells the registration id the server pushes to.
 */
public class Defender {

    private Context context;

    private boolean started;

    public Defender(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public synchronized void connect() {
        if (!started) {
            JPushInterface.init(context);
            started = true;
        }
        if (JPushInterface.isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
    }

    public synchronized void disconnect() {
        if (started) {
            JPushInterface.stopPush(context);
        }
    }

    /**
     * Lets go of the connection kept for this process; the next connect starts it again.
     */
    public synchronized void release() {
        disconnect();
        started = false;
    }

    public String getRegistrationId() {
        return JPushInterface.getRegistrationID(context);
    }

    /**
     * Whether pushes are being received.
     */
    public boolean isActive() {
        return started && !JPushInterface.isPushStopped(context);
    }
}
