/*
 * Shares a notice as a web page to the WeChat timeline through the WeChat SDK. It follows the same
 * order as the chat share: register creates the api handle that share and unregister need, and
 * unregister clears it. share toasts and returns if the client is missing or lacks API support.
 * Otherwise it builds the page message from the notice's URL, title, description and Base64
 * thumbnail and sends it with the timeline scene.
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

public class WXmomentesShare implements ShareHandler {

    /**
     * Used only for the toasts; register receives its own context argument.
     */
    private Context context;
    private IWXAPI  api;

    public WXmomentesShare(Context ctx) {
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
        } else if (api.isWXAppSupportAPI()) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = noticeResponse.getUrl();

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webpage;
            msg.title = noticeResponse.getTitle();
            msg.description = noticeResponse.getDescription();
            // Base64.decode throws IllegalArgumentException on malformed padding, which stops the
            // share before anything is sent.
            msg.thumbData = Base64.decode(noticeResponse.getThumbnail(), Base64.DEFAULT);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransactionId("webpage");
            req.message = msg;
            // WXSceneTimeline posts to the user's timeline rather than to a single chat, which is
            // the only field that differs from the chat share.
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            api.sendReq(req);
        } else {
            Toasts.showTextWithDuration(context, R.string.SHARE_CODE_WECHAT_CLIENT_NOT_SUPPORTED, 1);
            return;
        }
    }

    /**
     * The id is type followed by the current millis, for example webpage1234 at a clock of 1234;
     * the millis alone are used for a null type.
     */
    private String createTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
