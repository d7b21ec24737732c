/*
 * Contract for a share target: register before share, unregister when done.
 */
package com.sellarel.subscribe.share;

import android.content.Context;

public interface ShareHandler {

    void register(Context context);

    void unregister();

    void share(NoticeResponse noticeResponse);

}
