/*
 * Contract for a payment method, called with or without a callback; each implementation here
 * forwards the two-argument form with null.
 */
package com.sellarel.mcloud.data.bean;

import android.app.Activity;

import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.java.Order;

public interface PayBehavior {
    public static final String TAG = "PayBehavior";

    public void pay(Activity activity, final Order order, final OnCompleteListener callback);

    public void pay(Activity activity, final Order order);

}
