/*
 * Turns an Order into the payload for one payment channel and hands it to that channel's
 * PayBehavior. One prepare method must run before pay(): it fills the channel's request object,
 * sets the order's pay type and stores the payload as the order's sign data. pay() then dispatches
 * on that pay type. The Alipay and WeChat request objects are created on first use and reused, and
 * each prepare call overwrites their fields.
 */
package com.sellarel.mcloud.paymethod;

import android.app.Activity;

import com.sellarel.framework.Logger;
import com.sellarel.framework.net.HttpSender;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.AliPayBehavior;
import com.sellarel.mcloud.data.bean.CloudPayBehavior;
import com.sellarel.mcloud.data.bean.PayBehavior;
import com.sellarel.mcloud.data.bean.WeChatPayBehavior;
import com.sellarel.mcloud.data.bean.java.AliPayOrder;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.data.bean.java.WeChatPayOrder;

/**
 * 支付服务中心
 */

public class PaymentManager {

    private AliPayOrder aliPayOrder;
    private WeChatPayOrder wechatOrder;

    private PayBehavior wechatBehavior = new WeChatPayBehavior();
    private PayBehavior aliPayBehavior = new AliPayBehavior();
    private PayBehavior cloudBehavior = new CloudPayBehavior();

    public PaymentManager() {
    }

    public void prepareAliPay(Order order) {
        if (aliPayOrder == null) {
            aliPayOrder = new AliPayOrder();
        }
        aliPayOrder.setNotifyUrl(getAliPayNotifyUrl());
        aliPayOrder.setBody(order.getDesc());
        aliPayOrder.setSellerId("YOUR_ALIPAY_SELLER_ID");
        aliPayOrder.setPartnerId("YOUR_ALIPAY_PARTNER_ID");
        aliPayOrder.setSubject(order.getDesc());
        // The price goes into the request as its decimal string form, so 12.5 becomes "12.5".
        aliPayOrder.setTotalFee(String.valueOf(order.getPrice()));
        order.setPayType(Order.PayType.AliPay);
        //当前order对象持有一份支付的数据单，对于不同的签名的支付，请正确得赋值。
        order.setSignData(aliPayOrder.getOrderInfo());
        Logger.e("PayBehavior", "current order info:" + order.toString());
    }

    public void prepareWeChat(Order order) {
        if (wechatOrder == null) {
            wechatOrder = new WeChatPayOrder();
        }
        wechatOrder.setAppId("YOUR_WECHAT_APP_ID");
        wechatOrder.setMchId("YOUR_WECHAT_MCH_ID");

        // The nonce is the current time in milliseconds, so two prepares within the same
        // millisecond share one.
        wechatOrder.setNonceStr(String.valueOf(System.currentTimeMillis()));
        wechatOrder.setBody(order.getDesc());
        // The fee is in hundredths of the price unit: 12.5 becomes 1250, and the int cast drops
        // any fraction rather than rounding.
        wechatOrder.setTotalFee((int) (order.getPrice() * 100));
        wechatOrder.setSpBillCreateIp(NetworkUtils.getLocalIpAddress());
        wechatOrder.setTradeType(WeChatPayOrder.TradeType.APP.toString());
        wechatOrder.setNotifyUrl(getWeChatNotifyUrl());

        order.setPayType(Order.PayType.WeChatPay);
        order.setSignData(wechatOrder.assembleJson());
        Logger.e("PayBehavior", "current order info:" + order.toString());

    }

    public void prepareCloud(Order order) {
        order.setPayType(Order.PayType.Cloud);
        Logger.e("PayBehavior", "current order info:" + order.toString());
    }

    public void pay(Activity activity, Order order, OnCompleteListener callback) {
        // If the pay type matches none of the three channels, nothing is called and the callback
        // never fires.
        if (order.getPayType() == Order.PayType.AliPay.getOrigin()) {
            if (aliPayOrder != null) {
                // The Alipay sign data is rebuilt from the stored request, so it matches the last
                // prepareAliPay even if the order's sign data was changed after it.
                order.setSignData(aliPayOrder.getOrderInfo());
            }
            aliPayBehavior.pay(activity, order, callback);
        } else if (order.getPayType() == Order.PayType.WeChatPay.getOrigin()) {
            wechatBehavior.pay(activity, order, callback);
        } else if (order.getPayType() == Order.PayType.Cloud.getOrigin()) {
            cloudBehavior.pay(activity, order, callback);
        }
    }

    /**
     * Starts payment without a completion callback.
     */
    public void pay(Activity activity, Order order) {
        pay(activity, order, null);
    }

    // 支付宝支付接受异步通知的页面
    public String getAliPayNotifyUrl() {
        // Both notify addresses are built by HttpSender from a path, so they follow whatever
        // server base it uses.
        return HttpSender.buildUrl("/pay/alipay");
    }

    // 微信支付接受异步通知的页面
    public String getWeChatNotifyUrl() {
        return HttpSender.buildUrl("/pay/weixin");
    }
}
