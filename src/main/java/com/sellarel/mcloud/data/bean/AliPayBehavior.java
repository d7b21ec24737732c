/*
 * Runs an Alipay payment on a new worker thread. It sends the order through NetworkClient. On code
 * 0 with data, it unpacks the response into the Order, passes getSignData() to the Alipay SDK and
 * posts the outcome on EventBus as an EventResult. Three server codes are instead posted as an
 * EventContext carrying the activity and task. A null response goes to the optional callback as
 * code 11617 with a null message. Code 0 without data and every other code go to the callback with
 * an ErrorCodeUtil message. No path reports to both the callback and EventBus.
 */
package com.sellarel.mcloud.data.bean;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sellarel.framework.Logger;
import com.sellarel.framework.net.JsonTaskResult;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.java.AliPayResult;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.event.EventContext;
import com.sellarel.mcloud.event.EventResult;
import com.sellarel.mcloud.network.NetworkClient;
import com.sellarel.mcloud.util.ErrorCodeUtil;

import org.greenrobot.eventbus.EventBus;

public class AliPayBehavior implements PayBehavior {
    @Override
    public void pay(final Activity activity, final Order order, final OnCompleteListener callback) {
        // Network and SDK calls run off the calling thread, and the callback is invoked on this
        // worker thread, not the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.e(TAG, "aliPay:start");
                Logger.e(TAG, "before request out_trade_no:" + order.getTradeId());
                JsonTaskResult task = (JsonTaskResult) NetworkClient.getInstance().request(order);
                // A null result is reported as code 11617 with a null message, and only when a
                // callback was given.
                if (task == null) {
                    if (callback != null)
                        callback.onComplete(11617, null);
                } else {
                    switch (task.getErrorCode()) {
                        case 40504:
                        case 40002:
                        case 40001:
                            // These three codes skip the callback entirely; an EventBus subscriber
                            // receives the activity and the task instead.
                            EventBus.getDefault().post(new EventContext()
                                    .setContext(activity).setTask(task));
                            break;
                        case 0:
                            if (task.getData() != null) {
                                // unPack refreshes the order fields from the response before
                                // getSignData() is read, so the trade id logged before and after
                                // may differ.
                                order.unPack(task.getData());
                                Logger.e(TAG, "after request out_trade_no:" + order.getTradeId());
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(activity);
                                Logger.e(TAG, "pay_info:" + order.getSignData());
                                // 调用支付接口，获取支付结果
                                String payInfo = alipay.pay(order.getSignData(), true);
                                Logger.e(TAG, "payInfo:"+payInfo);
                                AliPayResult aliResult = new AliPayResult(payInfo);
                                Logger.e(TAG, "aliPay:finish");
                                // The return value of getResult() is discarded; only
                                // getResultStatus() decides the branch below.
                                aliResult.getResult();
                                final String resultStatus = aliResult.getResultStatus();
                                // Status 9000 posts code 0, status 6001 posts code -2, and any
                                // other status posts code -1 with a message.
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    EventBus.getDefault().post(new EventResult().setCode(0).setMessage("支付成功"));
                                } else if (TextUtils.equals(resultStatus, "6001")) {
                                    EventBus.getDefault().post(new EventResult().setCode(-2).setMessage("支付取消"));
                                } else {
                                    // On this path task.getErrorCode() is 0, so the message is
                                    // looked up for code 0 and falls back to the literal failure
                                    // text when empty.
                                    String msg = ErrorCodeUtil.getErrorMessage(activity, task.getErrorCode());
                                    if (TextUtils.isEmpty(msg))
                                        msg = "支付失败";
                                    EventBus.getDefault().post(new EventResult().setCode(-1).setMessage(msg));
                                    // Toasts go through runOnUiThread because this code runs on
                                    // the worker thread; status 8000 gets its own toast, yet the
                                    // posted event is code -1 for it as for other failures.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (TextUtils.equals(resultStatus, "8000")) {
                                                Toast.makeText(activity.getBaseContext(),
                                                        "支付结果确认中", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(activity.getBaseContext(),
                                                        "支付失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                }
                                break;
                            }
                            // without data the result is reported like any other code
                        default:
                            // The callback receives the raw server code together with the message
                            // ErrorCodeUtil gives for it.
                            if (callback != null) {
                                String msg = ErrorCodeUtil.getErrorMessage(activity, task.getErrorCode());
                                callback.onComplete(task.getErrorCode(), msg);
                            }
                            break;
                    }
                }
            }
        }).start();
    }

    @Override
    public void pay(Activity activity, Order order) {
        // Forwards with a null callback, so null responses and error codes go unreported while
        // EventBus posts still happen.
        pay(activity, order, null);
    }

}
