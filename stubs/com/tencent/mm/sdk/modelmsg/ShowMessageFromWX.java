// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): WeChat asking the app to show a message.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class ShowMessageFromWX {

    static final int TYPE = 4;

    private ShowMessageFromWX() {
    }

    public static class Req extends BaseReq {

        public WXMediaMessage message;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            if (message != null) {
                message.toBundle(bundle);
            }
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            message = WXMediaMessage.fromBundle(bundle);
        }
    }
}
