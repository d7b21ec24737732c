// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a message with a title, a description, a
// thumbnail and one media object.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {

    public interface IMediaObject {
        int type();

        void serialize(Bundle bundle);

        void unserialize(Bundle bundle);
    }

    public String title;

    public String description;

    public byte[] thumbData;

    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    void toBundle(Bundle bundle) {
        bundle.putString("_wxobject_title", title);
        bundle.putString("_wxobject_description", description);
        bundle.putByteArray("_wxobject_thumbdata", thumbData);
        if (mediaObject != null) {
            bundle.putInt("_wxobject_type", mediaObject.type());
            mediaObject.serialize(bundle);
        }
    }

    static WXMediaMessage fromBundle(Bundle bundle) {
        WXMediaMessage message = new WXMediaMessage();
        message.title = bundle.getString("_wxobject_title");
        message.description = bundle.getString("_wxobject_description");
        message.thumbData = bundle.getByteArray("_wxobject_thumbdata");
        IMediaObject object = null;
        switch (bundle.getInt("_wxobject_type", 0)) {
            case WXWebpageObject.TYPE:
                object = new WXWebpageObject();
                break;
            case WXAppExtendObject.TYPE:
                object = new WXAppExtendObject();
                break;
            // Any other media type leaves mediaObject null in this stub, unlike the WeChat SDK,
            // which also has text, image and other object kinds.
            default:
                break;
        }
        if (object != null) {
            object.unserialize(bundle);
        }
        message.mediaObject = object;
        return message;
    }
}
