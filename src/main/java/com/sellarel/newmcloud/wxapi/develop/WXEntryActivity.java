/*
 * Handles the callbacks that the WeChat SDK delivers by intent: onCreate builds the api and passes
 * the launching intent to it, and onNewIntent passes along any intent that arrives later. The SDK
 * then calls onReq or onResp. A request is logged if it is a show-message request, and the
 * activity closes either way. A response opens a result dialog for success or auth denial and
 * closes the activity when the dialog is dismissed. Any other response, and any response on a
 * pre-Honeycomb device, closes the activity immediately.
 */
package com.sellarel.newmcloud.wxapi.develop;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sellarel.cloud.share.ShareResultDialog;
import com.sellarel.framework.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

    public static final String TAG = WXEntryActivity.class.getSimpleName();

    private IWXAPI api;

    /** 用于保存对话框对象 **/
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onNewIntent depends on this field, so it must be assigned before handleIntent is ever
        // called.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would keep returning the intent that first launched the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
        // 4: 微信发来的展示消息请求
        case 4:
            handleShowMessage((ShowMessageFromWX.Req) req);
            break;
        default:
            break;
        }
        // finish() runs for every request type, not just type 4.
        finish();
    }

    /**
     * 接收到微信的响应时触发
     */
    @Override
    public void onResp(BaseResp resp) {
        Logger.e(TAG, ">>>#WXResponse---errorCode" + resp.errCode + "--errorMsg:" + resp.errStr);

        // Devices older than Honeycomb skip the dialog entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            finish();
        } else {

            // Only the success and auth-denied branches keep the activity open; cancel and unknown
            // codes close it here.
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                dialog = ShareResultDialog.showResultDialog(this, 1, true);
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                dialog = ShareResultDialog.showResultDialog(this, 3, true);
                break;

            default:
                finish();
                break;
            }

            // The dialog stays null when no branch showed one; when it exists, its dismissal is
            // what ends the activity.
            if (dialog != null)
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });

        }
    }

    private void handleShowMessage(ShowMessageFromWX.Req request) {
        WXMediaMessage media = request.message;
        // A show-message request must carry a WXAppExtendObject, or this cast throws
        // ClassCastException.
        WXAppExtendObject dataBody = (WXAppExtendObject) media.mediaObject;
        StringBuilder builder = new StringBuilder();
        builder.append(">>>#WXRequest:");
        builder.append("description: ").append(media.description).append("\n");
        builder.append("extInfo: ").append(dataBody.extInfo).append("\n");
        builder.append("filePath: ").append(dataBody.filePath);
        Logger.e(TAG, builder.toString());
    }

}
