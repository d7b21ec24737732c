/*
 * Declares the Retrofit call that reports a shared notice to the server as a form-encoded POST,
 * returning an RxJava Observable of NoticeResponse.
 */
package com.sellarel.subscribe.share;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public interface ShareApi {

    @FormUrlEncoded
    @POST("/api/recordShareUrl")
    Observable<NoticeResponse> recordShareUrl(@Field("access_token") String accessToken, @Field("type") String type,
                                         @Field("noticeid") Integer noticeId);
}
