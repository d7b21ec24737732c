// Stand-in for the WeChat open SDK (com.tencent.mm.sdk). The WeChat client can't be had, so the
// handle made here plays it: a share request is taken and answered as sent; a payment request is
// answered unpaid (ERR_COMM), since no payment is made. Each answer goes back the way the client
// sends it, by starting the app's <package>.wxapi.WXEntryActivity or WXPayEntryActivity with the
// answer in the intent.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored in this stub; in the WeChat SDK it decides whether the WeChat
     * client's signature is checked.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new ClientHandle(context, appId);
    }

    private static final class ClientHandle implements IWXAPI {

        private static final String KEY_RESPONSE = "_wxapi_is_response";

        private final Context context;
        private String appId;
        private boolean registered;

        ClientHandle(Context context, String appId) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            registered = true;
            return true;
        }

        @Override
        public void unregisterApp() {
            registered = false;
        }

        @Override
        public boolean isWXAppInstalled() {
            // Always true in this stub, unlike the WeChat SDK, which reports whether the WeChat
            // client is installed.
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs()) {
                return false;
            }
            BaseResp resp;
            String entry;
            if (req instanceof PayReq) {
                PayResp payResp = new PayResp();
                payResp.prepayId = ((PayReq) req).prepayId;
                // No payment is made here: the order stays unpaid.
                payResp.errCode = BaseResp.ErrCode.ERR_COMM;
                payResp.errStr = "not paid";
                resp = payResp;
                entry = ".wxapi.WXPayEntryActivity";
            } else if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
                // A share sent before registerApp or after unregisterApp is answered
                // ERR_AUTH_DENIED rather than sent.
                resp.errCode = registered ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_AUTH_DENIED;
                entry = ".wxapi.WXEntryActivity";
            } else {
                resp = null;
                entry = null;
            }
            if (resp == null) {
                return false;
            }
            resp.transaction = req.transaction;
            resp.openId = appId;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            extras.putBoolean(KEY_RESPONSE, true);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entry));
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null || !extras.containsKey("_wxapi_command_type")) {
                return false;
            }
            int type = extras.getInt("_wxapi_command_type");
            if (extras.getBoolean(KEY_RESPONSE)) {
                BaseResp resp;
                switch (type) {
                    case 2:
                        resp = new SendMessageToWX.Resp();
                        break;
                    case 5:
                        resp = new PayResp();
                        break;
                    default:
                        return false;
                }
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
            BaseReq req;
            switch (type) {
                case 2:
                    req = new SendMessageToWX.Req();
                    break;
                case 4:
                    req = new ShowMessageFromWX.Req();
                    break;
                default:
                    return false;
            }
            req.fromBundle(extras);
            handler.onReq(req);
            return true;
        }
    }
}
