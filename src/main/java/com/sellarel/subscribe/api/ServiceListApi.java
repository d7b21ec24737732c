/*
 * Retrofit calls for finding services: listing, banners, search, departments, menus and
 * face-to-face history. Each is a form-encoded POST carrying the access token, and each returns an
 * RxJava Observable.
 */
package com.sellarel.subscribe.api;

import com.sellarel.subscribe.model.DepartmentList;
import com.sellarel.subscribe.model.SubscribeRecord;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.model.ServiceModule;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

/**
 * 订阅服务
 *
 */

public interface ServiceListApi {

    /**
     * 获取订阅的服务
     */
    @FormUrlEncoded
    @POST("/api/service2List")
    Observable<List<SubscribeService>> getServiceList(@Field("access_token") String accessToken);

    /**
     * location is an int, so it is always sent.
     */
    @FormUrlEncoded
    @POST("/api/serviceSearchBanner")
    Observable<List<SubscribeService>> getBanners(@Field("access_token") String accessToken,
                                           @Field("location") int location);

    /**
     * Same path as getServiceList, with a type field added.
     */
    @FormUrlEncoded
    @POST("/api/service2List")
    Observable<List<SubscribeService>> getServiceListByType(@Field("access_token") String accessToken,
                                           @Field("type") String type);

    /**
     * 搜索接口
     */
    @FormUrlEncoded
    @POST("/api/service2Search")
    Observable<List<SubscribeService>> searchServices(@Field("access_token") String accessToken,
                                               @Field("keyword") String keyword,
                                               @Field("department") String departmentName,
                                               @Field("limit") Integer limit);

    /**
     * Takes only the access token and emits a DepartmentList.
     */
    @FormUrlEncoded
    @POST("/api/departmentList")
    Observable<DepartmentList> getDepartments(@Field("access_token") String accessToken);

    /**
     * Uses the serviceMenu2 path with just the service id; ServiceApi.getServiceMenu2 calls the
     * same path and also sends msgtype and custom_serviceid.
     */
    @FormUrlEncoded
    @POST("/api/serviceMenu2")
    Observable<List<ServiceModule>> getServiceMenu(@Field("access_token") String accessToken, @Field("serviceid") int serviceId);

    /**
     * The face-to-face consult records of one service.
     */
    @FormUrlEncoded
    @POST("/api/faceHistory")
    Observable<List<SubscribeRecord>> getFaceHistory(@Field("access_token") String accessToken, @Field("serviceid") int serviceId);
}
