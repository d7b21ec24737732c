/*
 * Retrofit calls for a service's messages: reading one message, posting a reply to it and paging
 * through the list. Each is a form-encoded POST with the access token and returns an RxJava
 * Observable.
 */
package com.sellarel.subscribe.api;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.subscribe.model.Message2;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

/**
 * 订阅的系统消息
 *
 */

public interface ServiceMessageApi {

    /**
     * 获取服务消息
     */
    @FormUrlEncoded
    @POST("/api/service2MessageData")
    Observable<Message2> getMessageData(@Field("access_token") String accessToken,
                                 @Field("messageid") int msgId);

    /**
     * Posts to one message of a service; the description, attachment and voice are all sent as
     * plain string fields in the form, and the call emits a TaskResult.
     */
    @FormUrlEncoded
    @POST("/api/service2MessagePost")
    Observable<TaskResult> postMessage(@Field("access_token") String accessToken,
                                @Field("serviceid") int serviceId,
                                @Field("messageid") int messageId,
                                @Field("dataid") String dataId,
                                @Field("description") String description,
                                @Field("attachment") String attachment,
                                @Field("voice") String voice);

    /**
     * Same path and field names as ServiceApi.getMessages.
     */
    @FormUrlEncoded
    @POST("/api/service2Message")
    Observable<List<Message2>> getMessages(@Field("access_token") String accessToken,
                                    @Field("serviceid") Integer serviceId,
                                    @Field("msgtype") Integer msgType,
                                    @Field("limit") Integer limit,
                                    @Field("end_time") Integer end_time,
                                    @Field("offset") Integer offset);
}
