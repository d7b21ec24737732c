/*
 * Retrofit endpoint that posts form-encoded fields to /api/recordShareUrl and emits the parsed
 * ShareResult as an RxJava Observable.
 */
package com.sellarel.cloud.share.api;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

import java.util.Map;

public interface RecordShareApi {


    @FormUrlEncoded
    @POST("/api/recordShareUrl")
    Observable<ShareResult> recordShare(@FieldMap Map<String, Object> options);
}
