/*
 * Gives the subscribe module its own abstract result subscriber; both constructors only pass the
 * context, and optionally a progress handler, to ResultDispatchSubscriber.
 */
package com.sellarel.subscribe.rx;

import android.content.Context;

import com.sellarel.framework.task.ProgressHandler;
import com.sellarel.mcloud.rx.ResultDispatchSubscriber;

public abstract class ServiceResultSubscriber<T> extends ResultDispatchSubscriber<T> {

    public ServiceResultSubscriber(Context context) {
        super(context);
    }

    public ServiceResultSubscriber(Context context, ProgressHandler progressHandler) {
        super(context, progressHandler);
    }
}
