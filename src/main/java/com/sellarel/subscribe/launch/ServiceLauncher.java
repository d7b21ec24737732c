/*
 * Fetches a studio's service modules and opens the screen each module leads to. The two
 * requestServices overloads call the service-menu endpoints and return Observables with
 * ApiManager's host-and-scheduler transformer applied, so callers subscribe instead of blocking.
 * The launchService overloads route a module: one with a URL opens in WebViewActivity or through
 * an ACTION_VIEW intent, and one without a URL is routed by its type string to the consult, face,
 * coupon or purchase screens. The four-argument overload adds a permission gate that sends
 * unpermitted modules to the protocol screen, and handles TYPE_MORE by opening the enclosing
 * service.
 */
package com.sellarel.subscribe.launch;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.util.NetworkUtils;
import com.sellarel.framework.util.Toasts;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.subscribe.CouponsActivity;
import com.sellarel.subscribe.LaunchInquireActivity;
import com.sellarel.subscribe.ServiceBuyActivity;
import com.sellarel.subscribe.ServiceFaceActivity;
import com.sellarel.subscribe.ServiceMainActivity;
import com.sellarel.subscribe.ServiceProtocolActitity;
import com.sellarel.subscribe.WebViewActivity;
import com.sellarel.subscribe.api.ServiceApi;
import com.sellarel.subscribe.model.OptionItem;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.widget.StatusMenu;

import java.io.Serializable;
import java.util.List;
import rx.Observable;

public class ServiceLauncher {
    /**
     * Loads the modules of the service serviceId. serviceId is boxed because getServiceMenu takes
     * an Integer.
     */
    public static Observable<List<ServiceModule>> requestServices(String accessToken, int serviceId) {
        return ApiManager.createService(ServiceApi.class).getServiceMenu(accessToken, Integer.valueOf(serviceId))
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * This variant also sends a module type and a custom service id through getServiceMenu2.
     */
    public static Observable<List<ServiceModule>> requestServices(String accessToken, int serviceId, String msgType,
                                                             int customServiceId) {
        // msgType is passed as given, and customServiceId is boxed the same way as serviceId for
        // getServiceMenu2.
        return ApiManager.createService(ServiceApi.class)
                .getServiceMenu2(accessToken, Integer.valueOf(serviceId), msgType, Integer.valueOf(customServiceId))
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * Routes a single module with no permission check. A null or empty URL leads to routing by
     * type, and a module whose type matches no branch and whose custom service id is zero or less
     * opens nothing. who must be non-null on the URL-less path, since its id and token go into the
     * order.
     */
    public static void launchService(Account who, Context context, ServiceModule serviceModule) {
        if (TextUtils.isEmpty(serviceModule.getUrl())) {
            String type = serviceModule.getType();
            // The order is built before the type is checked, so it exists for every type, but only
            // the two consult branches pass it on; it carries the module index as service id and
            // the account's id and token.
            Order order = new Order().setServiceId(serviceModule.getIndex()).setSyncId(who.getId());
            order.setAccessToken(who.getAccessToken());
            // TextUtils.equals tolerates null, so a null type matches no constant and falls
            // through to the custom-service check.
            if (TextUtils.equals(type, ServiceModule.TYPE_INSTANT_CONSULT)) {
                // Instant and TimeLimit orders open the same inquiry screen and differ only in
                // order type; both carry the module name as description.
                LaunchInquireActivity.start(context, who,
                        order.setType(Order.OrderType.Instant).setDesc(serviceModule.getName()));
            } else if (TextUtils.equals(type, ServiceModule.TYPE_NORMAL_CONSULT)) {
                LaunchInquireActivity.start(context, who,
                        order.setType(Order.OrderType.TimeLimit).setDesc(serviceModule.getName()));
            } else if (TextUtils.equals(type, ServiceModule.TYPE_FACE_CONSULT)) {
                ServiceFaceActivity.start(context, who, serviceModule);
            } else if (TextUtils.equals(type, ServiceModule.TYPE_COUPON)) {// 如果是优惠券，启动CouponsActivity
                CouponsActivity.startWithService(context, who, serviceModule.getIndex());
            }// 如果是套餐，启动ServiceBuyActivity
            else if (TextUtils.equals(type, ServiceModule.TYPE_PACKAGE)
                    || TextUtils.equals(type, ServiceModule.TYPE_LOCK_PACKAGE)
                    || TextUtils.equals(type, ServiceModule.TYPE_RECIPE)
                    || TextUtils.equals(type, ServiceModule.TYPE_MONTHLY)
                    || TextUtils.equals(type, ServiceModule.TYPE_VISIT)
                    || TextUtils.equals(type, ServiceModule.TYPE_TEL_CONSULT)
                    || TextUtils.equals(type, ServiceModule.TYPE_KIDNEY_FOLLOW_MONTHLY)) {
                // Seven package-style types, from TYPE_PACKAGE through TYPE_KIDNEY_FOLLOW_MONTHLY,
                // open the purchase screen with the module itself.
                ServiceBuyActivity.start(context, serviceModule, who);
            }// 否则是自定义项目
            else if (serviceModule.getCustomServiceId() > 0) {
                ServiceBuyActivity.start(context, serviceModule, who);
            }
        } else {
            // The comparison is exact and case-sensitive, so only "webview" stays in the app; any
            // other open type, null included, goes to the system.
            if (TextUtils.equals(serviceModule.getOpenType(), "webview")) {
                WebViewActivity.start(context, who, OptionItem.create(serviceModule.getName(), serviceModule.getUrl()));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(serviceModule.getUrl()));
                try {
                    // When no app can handle the URL, the exception is caught and printed, so the
                    // call returns having opened nothing and with no message to the user.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Same routing as the three-argument overload, plus TYPE_MORE, which opens subscribeService
     * rather than the module. A module the follower is not yet permitted to use opens the
     * studio's protocol page first.
     */
    public static void launchService(Account who, Context context, ServiceModule serviceModule, SubscribeService subscribeService) {
        // The gate runs before any routing: a module with isPermit false goes to the protocol
        // screen unless its type is TYPE_MORE, which is never gated. For example, an unpermitted
        // coupon module opens the protocol page instead of CouponsActivity.
        if (!serviceModule.isPermit() && !TextUtils.equals(serviceModule.getType(), ServiceModule.TYPE_MORE)) {
            // The studio's protocol comes first; agreeing there launches the module.
            Intent intent = new Intent(context, ServiceProtocolActitity.class);
            // The cast requires the Account instance to be Serializable; if it is not, a
            // ClassCastException is thrown here.
            intent.putExtra(Account.TAG, (Serializable) who);
            intent.putExtra("ServiceGroup", subscribeService);
            intent.putExtra("ServiceMenu", serviceModule);
            // subscribeService is dereferenced here, so it must be non-null whenever the gate
            // triggers.
            intent.putExtra("url", subscribeService.getUrl());
            context.startActivity(intent);
            return;
        }
        if (TextUtils.isEmpty(serviceModule.getUrl())) {
            String type = serviceModule.getType();
            Order order = new Order().setServiceId(serviceModule.getIndex()).setSyncId(who.getId());
            order.setAccessToken(who.getAccessToken());
            if (TextUtils.equals(type, ServiceModule.TYPE_INSTANT_CONSULT)) {
                LaunchInquireActivity.start(context, who,
                        order.setType(Order.OrderType.Instant).setDesc(serviceModule.getName()));
            } else if (TextUtils.equals(type, ServiceModule.TYPE_NORMAL_CONSULT)) {
                LaunchInquireActivity.start(context, who,
                        order.setType(Order.OrderType.TimeLimit).setDesc(serviceModule.getName()));
            } else if (TextUtils.equals(type, ServiceModule.TYPE_FACE_CONSULT)) {
                ServiceFaceActivity.start(context, who, serviceModule);
            } else if (TextUtils.equals(type, ServiceModule.TYPE_COUPON)) { // 如果是优惠券，启动CouponsActivity
                CouponsActivity.startWithService(context, who, serviceModule.getIndex());
            } else if (TextUtils.equals(type, ServiceModule.TYPE_PACKAGE)
                    || TextUtils.equals(type, ServiceModule.TYPE_LOCK_PACKAGE)
                    || TextUtils.equals(type, ServiceModule.TYPE_RECIPE)
                    || TextUtils.equals(type, ServiceModule.TYPE_MONTHLY)
                    || TextUtils.equals(type, ServiceModule.TYPE_VISIT)
                    || TextUtils.equals(type, ServiceModule.TYPE_TEL_CONSULT)
                    || TextUtils.equals(type, ServiceModule.TYPE_KIDNEY_FOLLOW_MONTHLY)) {// 如果是套餐，启动ServiceBuyActivity
                ServiceBuyActivity.start(context, serviceModule, who);
            } else if (TextUtils.equals(type, ServiceModule.TYPE_MORE)) {
                // Without a connection a toast is shown and nothing opens; no other type is
                // checked for connectivity.
                if (!NetworkUtils.isConnected(context)) {
                    Toasts.showMessage(context, "当前网络不可用，请检查网络连接");
                    return;
                }
                // Here the service's open type decides, not the module's: empty or null opens the
                // service's main screen, "webview" opens its URL in the app, and any other value
                // hands the URL to the system.
                if (TextUtils.isEmpty(subscribeService.getOpenType())){
                    ServiceMainActivity.start(context, who, subscribeService);
                }else {
                    if (TextUtils.equals("webview", subscribeService.getOpenType())) {
                        // The URL travels as the key of a new StatusItem rather than in an
                        // OptionItem with a name.
                        WebViewActivity.start(context, who, new StatusMenu.StatusItem().setKey(subscribeService.getUrl()));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // An empty or null service URL is replaced by a fixed default address, so
                        // the intent always has data.
                        intent.setData(Uri.parse(TextUtils.isEmpty(subscribeService.getUrl())
                                ? "http://www.health-portal.example" : subscribeService.getUrl()));
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (serviceModule.getCustomServiceId() > 0) {// 否则是自定义项目
                // Reached only for types not matched above; a positive custom service id opens the
                // purchase screen, otherwise nothing opens.
                ServiceBuyActivity.start(context, serviceModule, who);
            }
        } else {
            if (TextUtils.equals(serviceModule.getOpenType(), "webview")) {
                // URL handling matches the three-argument overload: "webview" opens in the app,
                // and any other open type goes to the system through ACTION_VIEW.
                WebViewActivity.start(context, who, OptionItem.create(serviceModule.getName(), serviceModule.getUrl()));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(serviceModule.getUrl()));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
