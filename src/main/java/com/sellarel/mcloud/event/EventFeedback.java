/*
 * Event that holds the Context passed in; no getter exposes it.
 */
package com.sellarel.mcloud.event;

import android.content.Context;

public class EventFeedback {
    public EventFeedback(Context context) {
        this.context = context;
    }

    private Context context;
}
