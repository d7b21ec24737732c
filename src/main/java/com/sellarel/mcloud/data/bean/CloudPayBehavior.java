/*
 * Sends a cloud-pay order through NetworkClient on a new worker thread and reports the outcome
 * without any client SDK. Three server codes are posted on EventBus as an EventContext with the
 * activity and task. Every other code, including 0, goes to the optional callback with an
 * ErrorCodeUtil message, and a null response goes to it as code 11617.
 */
package com.sellarel.mcloud.data.bean;

import android.app.Activity;

import com.sellarel.framework.Logger;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.event.EventContext;
import com.sellarel.mcloud.network.NetworkClient;
import com.sellarel.mcloud.util.ErrorCodeUtil;

import org.greenrobot.eventbus.EventBus;

public class CloudPayBehavior implements PayBehavior {
    @Override
    public void pay(final Activity activity, final Order order, final OnCompleteListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.e(TAG, "cloud pay:start");
                JsonTaskResult result = (JsonTaskResult) NetworkClient.getInstance().request(order);
                if (result == null) {
                    if (callback != null) {
                        callback.onComplete(11617, null);
                    }
                } else {
                    // The int code and the message are joined with no separator, e.g. 0 and "ok"
                    // log as 0ok.
                    Logger.e(TAG, result.getErrorCode()+result.getErrorMessage());
                    switch (result.getErrorCode()) {
                        case 40504:
                        case 40002:
                        case 40001:
                            EventBus.getDefault().post(new EventContext()
                                    .setContext(activity).setTask(result));
                            break;
                        default:
                            if (callback != null) {
                                String msg= ErrorCodeUtil.getErrorMessage(activity, result.getErrorCode());
                                callback.onComplete(result.getErrorCode(), msg);
                            }
                            // The finish line is logged only on this branch, not for the EventBus
                            // codes or a null result.
                            Logger.e(TAG, "cloud pay:finish");
                            break;
                    }
                }
            }
        }).start();
    }

    @Override
    public void pay(Activity activity, Order order) {
        // With a null callback, a null response and all server codes outside the three posted ones
        // produce no report at all.
        pay(activity, order, null);
    }
}
