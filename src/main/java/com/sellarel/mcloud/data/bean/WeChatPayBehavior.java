/*
 * Starts a WeChat payment on a new worker thread. The order goes through NetworkClient. On code 0
 * with data, the unpacked signData JSON becomes a PayReq sent to the WeChat client through IWXAPI.
 * Before sending, it checks that the client is installed and supports the API, and otherwise
 * reports 20101 or 20105 to the optional callback. Three server codes are posted on EventBus as an
 * EventContext, and a null response is reported as 11617. Code 0 without data, or any other code,
 * gets the ErrorCodeUtil message. Once sendReq is called, no callback is made here.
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
import com.sellarel.mcloud_framework.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayBehavior implements PayBehavior {
    @Override
    public void pay(final Activity activity, final Order order, final OnCompleteListener callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.e(TAG, "wechat pay:start");
                Logger.e(TAG, "before request out_trade_no:" + order.getTradeId());
                JsonTaskResult task = (JsonTaskResult) NetworkClient.getInstance().request(order);
                if (task == null) {
                    // Reported only when a callback was given; without one the null response is
                    // lost.
                    if (callback != null)
                        callback.onComplete(11617, null);
                } else {
                    switch (task.getErrorCode()) {
                        case 40504:
                        case 40002:
                        case 40001:
                            // These codes bypass the callback and hand the activity and task to an
                            // EventBus subscriber.
                            EventBus.getDefault().post(new EventContext()
                                    .setContext(activity).setTask(task));
                            break;
                        case 0:
                            if (task.getData() != null) {
                                // Order fields are refreshed from the response before
                                // getSignData() is read below, so the trade id logged before and
                                // after may differ.
                                order.unPack(task.getData());
                                Logger.e(TAG, "after request out_trade_no:" + order.getTradeId());
                                Logger.e(TAG, "pay_info:" + order.getSignData());
                                //弹出微信客户端界面，进行支付
                                IWXAPI msgApi = WXAPIFactory.createWXAPI(activity.getBaseContext(), "YOUR_WECHAT_APP_ID", false);
                                msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                // Installation is checked before API support; each failure calls
                                // the callback, if any, with a string resource and returns from
                                // run, skipping the finish log.
                                boolean iswxAppInstalled = msgApi.isWXAppInstalled();
                                if (!iswxAppInstalled) {
                                    if (callback != null) {
                                        callback.onComplete(
                                                20101,
                                                activity.getString(R.string.SHARE_CODE_WECHAT_CLIENT_INVALID)
                                        );
                                    }
                                    return;
                                }
                                if (!msgApi.isWXAppSupportAPI()) {
                                    if (callback != null) {
                                        callback.onComplete(
                                                20105,
                                                activity.getString(R.string.SHARE_CODE_WECHAT_CLIENT_NOT_SUPPORTED)
                                        );
                                    }
                                    return;
                                }
                                PayReq request = new PayReq();
                                try {
                                    // signData must be a JSON object string holding appid,
                                    // partnerid, prepayid, noncestr, timestamp, package and sign;
                                    // bad JSON or a missing key throws JSONException, which is
                                    // logged, and sendReq is never reached.
                                    JSONObject prepay_id = new JSONObject(order.getSignData());
                                    request.appId = (String) prepay_id.get("appid");
                                    request.partnerId = (String) prepay_id.get("partnerid");
                                    request.prepayId = (String) prepay_id.get("prepayid");
                                    request.nonceStr = (String) prepay_id.get("noncestr");
                                    // String.valueOf accepts a numeric or string timestamp, while
                                    // the other values are cast and must be JSON strings.
                                    request.timeStamp = String.valueOf(prepay_id.get("timestamp"));
                                    request.packageValue = (String) prepay_id.get("package");
                                    request.sign = (String) prepay_id.get("sign");
                                    msgApi.sendReq(request);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Logged even when JSON parsing failed and no request was sent.
                                Logger.e(TAG, "wechat pay:finish");
                                break;
                            }
                            // without data the result is reported like any other code
                        default:
                            // The callback gets the server code and the message ErrorCodeUtil
                            // gives for it.
                            if (callback != null) {
                                String msg= ErrorCodeUtil.getErrorMessage(activity, task.getErrorCode());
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
        // Forwards with a null callback, so failed install or support checks end without any
        // report.
        pay(activity, order, null);
    }
}
