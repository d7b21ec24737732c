/*
 * Creates one Defender on the application context and connects it in onCreate. Every call arriving
 * through the binder is forwarded to that Defender.
 */
package com.sellarel.mcloud.defender;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the push connection alive in its own process (":DefenderService"), so pushes still arrive
 * while the app's main process is gone.
 */
public class DefenderService extends Service {

    private Defender defender;

    /**
     * Binder calls arrive on binder threads. Defender's connect, disconnect and release are
     * synchronized, so calls from several clients run one at a time.
     */
    private final RemoteDefender.DefenderStub binder = new RemoteDefender.DefenderStub() {

        @Override
        public void connect() {
            defender.connect();
        }

        @Override
        public void disconnect() {
            defender.disconnect();
        }

        @Override
        public void release() {
            defender.release();
        }

        // Enabling goes through connect, which also resumes a stopped push. Disabling only stops
        // receiving and keeps the started state.
        @Override
        public void setPushEnabled(boolean enable) {
            if (enable) {
                defender.connect();
            } else {
                defender.disconnect();
            }
        }

        @Override
        public String getRegistrationId() {
            return defender.getRegistrationId();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        defender = new Defender(getApplicationContext());
        defender.connect();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates a killed service and onCreate connects again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
