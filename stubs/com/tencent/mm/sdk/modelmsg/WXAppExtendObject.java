// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): app data that WeChat hands back to the app.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    static final int TYPE = 7;

    public String extInfo;

    public String filePath;

    @Override
    public int type() {
        return TYPE;
    }

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wxappextendobject_extInfo", extInfo);
        bundle.putString("_wxappextendobject_filePath", filePath);
    }

    @Override
    public void unserialize(Bundle bundle) {
        extInfo = bundle.getString("_wxappextendobject_extInfo");
        filePath = bundle.getString("_wxappextendobject_filePath");
    }
}
