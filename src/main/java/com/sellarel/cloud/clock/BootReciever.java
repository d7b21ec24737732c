/*
 * A broadcast receiver whose onReceive ignores every broadcast and leaves the context and intent
 * unused.
 */
package com.sellarel.cloud.clock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
