/*
 * Declares two Retrofit form-encoded POST calls, each returning an RxJava Observable and sending
 * an access token: a keyword search returning WorkshopItem results, and an add-or-delete call for
 * one service id.
 */
package com.sellarel.profile.service;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.profile.base.WorkshopItem;

import rx.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 服务过滤接口
 */
public interface ServiceApi {
    @POST("/api/service2Search")
    @FormUrlEncoded
    Observable<List<WorkshopItem>> searchService(@Field("access_token") String accessToken, @Field("keyword") String keyword, @Field("limit") Integer count);

    @POST("/api/service2AddDel")
    @FormUrlEncoded
    Observable<TaskResult> addOrDeleteService(@Field("access_token") String accessToken, @Field("serviceid") int serviceid, @Field("delete") String delete);


}
