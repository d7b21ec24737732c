/*
 * Retrofit interface for calls about a single subscribed service: reading it, accepting it,
 * subscribing or unsubscribing, and working with its menus, notices, comments and messages. Every
 * method is a form-encoded POST whose first field is the access token, and each returns an RxJava
 * Observable that sends the request when subscribed. Integer parameters may be null, and Retrofit
 * leaves a null field out of the form; int parameters are always sent. The list calls page with
 * limit and end_time, and getMessages also takes offset.
 */
package com.sellarel.subscribe.api;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.model.NoticeResponse;
import com.sellarel.subscribe.model.NoticeResponse2;
import com.sellarel.subscribe.model.SubscribeDetail;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.model.ServiceModule;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

/**
 * 某个订阅服务信息
 *
 */

public interface ServiceApi {

    /**
     * 获取订阅的服务
     */
    @FormUrlEncoded
    @POST("/api/service2Data")
    Observable<SubscribeService> getServiceData(@Field("access_token") String accessToken,
                                         @Field("serviceid") int serviceId);

    /**
     * 设置服务 是否接受
     */
    @FormUrlEncoded
    @POST("/api/serviceAccept")
    Observable<TaskResult> acceptService(@Field("access_token") String accessToken,
                                  @Field("serviceid") int serviceId,
                                  @Field("isaccept") String isAccept);

    /**
     * 添加或取消订阅
     *
     * @param reason 退订原因
     */
    @FormUrlEncoded
    @POST("/api/service2AddDel")
    Observable<TaskResult> addOrDeleteService(@Field("access_token") String accessToken,
                                       @Field("serviceid") int serviceId,
                                       @Field("delete") String isDelete,
                                       @Field("reason") String reason);

    /**
     * 服务模块
     */
    @FormUrlEncoded
    @POST("/api/serviceMenu")
    Observable<List<ServiceModule>> getServiceMenu(@Field("access_token") String accessToken,
                                            @Field("serviceid") Integer serviceId);

    /**
     * 服务快递通知点赞
     *
     * @param noticeId    快递公告id
     */
    @FormUrlEncoded
    @POST("/api/publishNoticeLike")
    Observable<TaskResult> likeNotice(@Field("access_token") String accessToken,
                               @Field("serviceid") Integer serviceId,
                               @Field("noticeid") Integer noticeId);

    /**
     * 服务快递通知列表
     */
    @FormUrlEncoded
    @POST("/api/serviceNoticeList")
    Observable<NoticeResponse> getNoticeList(@Field("access_token") String accessToken,
                                      @Field("serviceid") Integer serviceId,
                                      @Field("limit") Integer limit,
                                      @Field("end_time") Integer end_time);

    /**
     * 服务消息列表
     */

    @FormUrlEncoded
    @POST("/api/service2Message")
    Observable<List<Message2>> getMessages(@Field("access_token") String accessToken,
                                    @Field("serviceid") Integer serviceId,
                                    @Field("msgtype") Integer msgType,
                                    @Field("limit") Integer limit,
                                    @Field("end_time") Integer end_time,
                                    @Field("offset") Integer offset);

    /**
     * noticeid carries a notice id, as in likeNotice and getNoticeDetail.
     */
    @FormUrlEncoded
    @POST("/api/publishComment")
    Observable<TaskResult> publishComment(@Field("access_token") String accessToken,
                                   @Field("serviceid") Integer serviceId,
                                   @Field("noticeid") Integer noticeId,
                                   @Field("content") String content,
                                   @Field("commentid") Integer commentId,
                                   @Field("at_commentid") Integer at_commentId);

    /**
     * 服务模块(新)
     */
    @FormUrlEncoded
    @POST("/api/serviceMenu2")
    Observable<List<ServiceModule>> getServiceMenu2(@Field("access_token") String accessToken,
                                             @Field("serviceid") Integer serviceId,
                                             @Field("msgtype") String msgType,
                                             @Field("custom_serviceid") Integer customServiceId);

    /**
     * Shares its path with ServiceListApi.getServiceListByType and adds the serviceType field.
     */
    @FormUrlEncoded
    @POST("/api/service2List")
    Observable<List<SubscribeService>> getServiceListByType(@Field("access_token") String accessToken,
                                                     @Field("type") String type,
                                                     @Field("serviceType") String serviceType);

    /**
     * Uses the same path as addOrDeleteService but without the reason field, so the request
     * carries only the service id and the delete flag.
     */
    @FormUrlEncoded
    @POST("/api/service2AddDel")
    Observable<TaskResult> deleteService(@Field("access_token") String accessToken,
                                  @Field("serviceid") int serviceId,
                                  @Field("delete") String isDelete);

    /**
     * Sends the service id, a type and the data id as a string, and emits the resulting
     * SubscribeDetail.
     */
    @FormUrlEncoded
    @POST("/api/messageOpen")
    Observable<SubscribeDetail> openMessage(@Field("access_token") String accessToken,
                                     @Field("serviceid") int serviceId,
                                     @Field("type") String type,
                                     @Field("dataid") String dataId);

    /**
     * Fetches one notice by the same serviceid and noticeid pair that likeNotice uses; either one
     * may be null, and a null field is left out of the form.
     */
    @FormUrlEncoded
    @POST("/api/serviceNoticeDetail")
    Observable<NoticeResponse2> getNoticeDetail(@Field("access_token") String accessToken,
                                         @Field("serviceid") Integer serviceId,
                                         @Field("noticeid") Integer noticeId);
}
