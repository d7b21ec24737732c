/*
 * Declares a Retrofit call that sends a comment on a message as a form-encoded POST carrying the
 * access token, and emits the server's CommentTask.
 */
package com.sellarel.subscribe.api;

import com.sellarel.subscribe.model.CommentTask;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 评论服务
 *
 */

public interface CommentApi {

    @FormUrlEncoded
    @POST("/api/serviceComment")
    Observable<CommentTask> postComment(@Field("access_token") String accessToken,
                                 @Field("messageid") int messageId,
                                 @Field("comment") String comment);
}
