/*
 * Shares a notice as a web page into a WeChat chat through the WeChat SDK. register must run
 * before share or unregister, since both use the api handle it creates, and unregister clears that
 * handle, so another share needs a fresh register. share first checks that the client is installed
 * and supports the API, showing a toast and returning otherwise. It then builds a web page message
 * from the notice's URL, title, description and Base64 thumbnail and sends it.
 */
package com.sellarel.subscribe.share;

import android.content.Context;
import android.util.Base64;

import com.sellarel.framework.util.Toasts;
import com.sellarel.subscribe.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXShare implements ShareHandler {

    /**
     * Used only for the toasts in share; register takes its own context argument, which need not
     * be this one.
     */
    private Context     context;
    private IWXAPI      api;

    public WXShare(Context ctx) {
        context = ctx;
    }

    @Override
    public void register(Context context) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        // 第一步注册应用
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    public void unregister() {
        api.unregisterApp();
        api = null;
    }

    @Override
    public void share(NoticeResponse noticeResponse) {
        // 检查微信版本
        if (!api.isWXAppInstalled()) {
            Toasts.showTextWithDuration(context, R.string.SHARE_CODE_WECHAT_CLIENT_INVALID, 1);
            return;
        } else if (!api.isWXAppSupportAPI()) {
            Toasts.showTextWithDuration(context, R.string.SHARE_CODE_WECHAT_CLIENT_NOT_SUPPORTED, 1);
            return;
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = noticeResponse.getUrl();

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webpage;
            msg.title = noticeResponse.getTitle();
            msg.description = noticeResponse.getDescription();
            // The thumbnail must arrive as Base64 text; Base64.decode throws
            // IllegalArgumentException on bad padding, which would end share before sendReq.
            msg.thumbData = Base64.decode(noticeResponse.getThumbnail(), Base64.DEFAULT);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The id is "webpage" plus the wall-clock millis, so with a clock reading of 1234 it
            // would be webpage1234.
            req.transaction = createTransactionId("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);
        }
    }

    /**
     * When type is null the millis alone are used; two calls in the same millisecond yield the
     * same id.
     */
    private String createTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
