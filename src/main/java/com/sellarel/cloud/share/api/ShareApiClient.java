/*
 * Builds the RecordShareApi service through ApiManager, sends the given field map, and applies
 * ApiManager's shared transformer to the resulting ShareResult stream.
 */
package com.sellarel.cloud.share.api;

import com.sellarel.framework.net.ApiManager;

import java.util.Map;

import rx.Observable;

public class ShareApiClient {

    public static Observable<ShareResult> requestRecordShare(Map<String, Object> map) {
        return ApiManager.createService(RecordShareApi.class)
                .recordShare(map)
                .compose(ApiManager.<ShareResult> apiTransformer());
    }
}
