package com.sellarel.subscribe.api;

import com.sellarel.subscribe.model.DepartmentList;
import com.sellarel.subscribe.model.SubscribeRecord;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.model.ServiceModule;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

import e.d_2;

import java.util.List;

/**
 * 订阅服务
 *
 */

public interface ServiceListApi {

    /**
     * 获取订阅的服务
     */
    @e_2
    @o(a = "/api/service2List")
    d_2<List<SubscribeService>> getServiceList(@c_2(a = "access_token") String accessToken);

    /**
     * Banners for the given location. They come back as the same SubscribeService type as the
     * service list.
     */
    @e_2
    @o(a = "/api/serviceSearchBanner")
    d_2<List<SubscribeService>> getBanners(@c_2(a = "access_token") String accessToken,
                                           @c_2(a = "location") int location);

    /**
     * Same /api/service2List path as getServiceList, with an extra type field. ServiceApi has a
     * variant that also sends serviceType.
     */
    @e_2
    @o(a = "/api/service2List")
    d_2<List<SubscribeService>> getServiceListByType(@c_2(a = "access_token") String accessToken,
                                           @c_2(a = "type") String type);

    /**
     * 搜索接口
     */
    @e_2
    @o(a = "/api/service2Search")
    d_2<List<SubscribeService>> searchServices(@c_2(a = "access_token") String accessToken,
                                               @c_2(a = "keyword") String keyword,
                                               @c_2(a = "department") String departmentName,
                                               @c_2(a = "limit") Integer limit);

    /**
     * Returns a single DepartmentList object, not a List.
     */
    @e_2
    @o(a = "/api/departmentList")
    d_2<DepartmentList> getDepartments(@c_2(a = "access_token") String accessToken);

    /**
     * Calls serviceMenu2 with only serviceid. ServiceApi.getServiceMenu2 also sends msgtype and
     * custom_serviceid.
     */
    @e_2
    @o(a = "/api/serviceMenu2")
    d_2<List<ServiceModule>> getServiceMenu(@c_2(a = "access_token") String accessToken, @c_2(a = "serviceid") int customServiceId);

    /**
     * The parameter named customServiceId is sent under the field serviceid.
     */
    @e_2
    @o(a = "/api/faceHistory")
    d_2<List<SubscribeRecord>> getFaceHistory(@c_2(a = "access_token") String accessToken, @c_2(a = "serviceid") int customServiceId);
}
