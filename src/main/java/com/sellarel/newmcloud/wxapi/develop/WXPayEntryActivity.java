/*
 * Takes a WeChat payment response, posts its outcome to the default EventBus as an EventResult,
 * and finishes. onCreate shows the pay_result layout and lets the SDK dispatch the launching
 * intent, and onNewIntent does the same for later intents. Only type-5 responses are translated,
 * into code 0, -2 or -1.
 */
package com.sellarel.newmcloud.wxapi.develop;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.sellarel.mcloud.event.EventResult;
import com.sellarel.newmcloud.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored so getIntent() matches what is being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 处理微信支付结果
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onResp(BaseResp resp) {
        Log.d("WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);

        // 5: 微信支付响应
        if (resp.getType() == 5) {
           // Mapping: 0 gives code 0, ERR_USER_CANCEL gives -2, and every other value, listed or
           // not, gives -1 with "支付失败".
           switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventBus.getDefault().post(new EventResult().setCode(-2).setMessage("支付取消"));
                break;
            case 0:
                EventBus.getDefault().post(new EventResult().setCode(0).setMessage("支付成功"));
                break;
            case -1:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            default:
                EventBus.getDefault().post(new EventResult().setCode(-1).setMessage("支付失败"));
                break;
            }
            // The result is posted before finish(), so listeners receive it even as the activity
            // goes away.
            finish();
        }
    }
}
