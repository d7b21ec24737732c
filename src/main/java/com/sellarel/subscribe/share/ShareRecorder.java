/*
 * Reports a share to the server by creating the ShareApi service and passing its Observable
 * through the shared API transformer; the request runs on subscription.
 */
package com.sellarel.subscribe.share;

import com.sellarel.framework.net.ApiManager;
import rx.Observable;

public class ShareRecorder {

    public static Observable<NoticeResponse> recordShareUrl(String accessToken, String type, Integer noticeId) {
        return ApiManager.createService(ShareApi.class)
            .recordShareUrl(accessToken, type, noticeId)
            .compose(ApiManager.apiTransformer());
    }
}
