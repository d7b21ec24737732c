package com.sellarel.subscribe.share;

import com.sellarel.framework.net.ApiManager;

public class ShareRecorder {

    /**
     * Creates the ShareApi service on every call and applies ApiManager.apiTransformer to the
     * result.
     */
    public static e.d_2<NoticeResponse> recordShareUrl(String accessToken, String type, Integer noticeId) {
        return ApiManager.createService(ShareApi.class)
            .recordShareUrl(accessToken, type, noticeId)
            .a(ApiManager.apiTransformer());
    }
}
