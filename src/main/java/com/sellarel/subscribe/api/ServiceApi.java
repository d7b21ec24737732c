package com.sellarel.subscribe.api;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.model.NoticeResponse;
import com.sellarel.subscribe.model.NoticeResponse2;
import com.sellarel.subscribe.model.SubscribeDetail;
import com.sellarel.subscribe.model.SubscribeService;
import com.sellarel.subscribe.model.ServiceModule;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

import e.d_2;

import java.util.List;

/**
 * 某个订阅服务信息
 *
 */

public interface ServiceApi {

    /**
     * 获取订阅的服务
     */
    @e_2
    @o(a = "/api/service2Data")
    d_2<SubscribeService> getServiceData(@c_2(a = "access_token") String accessToken,
                                         @c_2(a = "serviceid") int serviceId);

    /**
     * 设置服务 是否接受
     */
    @e_2
    @o(a = "/api/serviceAccept")
    d_2<TaskResult> acceptService(@c_2(a = "access_token") String accessToken,
                                  @c_2(a = "serviceid") int serviceId,
                                  @c_2(a = "isaccept") String isAccept);

    /**
     * 添加或取消订阅
     *
     * @param reason 退订原因
     */
    @e_2
    @o(a = "/api/service2AddDel")
    d_2<TaskResult> addOrDeleteService(@c_2(a = "access_token") String accessToken,
                                       @c_2(a = "serviceid") int serviceId,
                                       @c_2(a = "delete") String isDelete,
                                       @c_2(a = "reason") String reason);

    /**
     * 服务模块
     */
    @e_2
    @o(a = "/api/serviceMenu")
    d_2<List<ServiceModule>> getServiceMenu(@c_2(a = "access_token") String accessToken,
                                            @c_2(a = "serviceid") Integer serviceId);

    /**
     * 服务快递通知点赞
     *
     * @param noticeId    快递公告id
     */
    @e_2
    @o(a = "/api/publishNoticeLike")
    d_2<TaskResult> likeNotice(@c_2(a = "access_token") String accessToken,
                               @c_2(a = "serviceid") Integer serviceId,
                               @c_2(a = "noticeid") Integer noticeId);

    /**
     * 服务快递通知列表
     */
    @e_2
    @o(a = "/api/serviceNoticeList")
    d_2<NoticeResponse> getNoticeList(@c_2(a = "access_token") String accessToken,
                                      @c_2(a = "serviceid") Integer serviceId,
                                      @c_2(a = "limit") Integer limit,
                                      @c_2(a = "end_time") Integer end_time);

    /**
     * 服务消息列表
     */

    @e_2
    @o(a = "/api/service2Message")
    d_2<List<Message2>> getMessages(@c_2(a = "access_token") String accessToken,
                                    @c_2(a = "serviceid") Integer serviceId,
                                    @c_2(a = "msgtype") Integer customServiceId,
                                    @c_2(a = "limit") Integer limit,
                                    @c_2(a = "end_time") Integer end_time,
                                    @c_2(a = "offset") Integer offset);

    /**
     * The parameter named msgtype is bound to the noticeid field, so it must carry a notice id, as
     * in likeNotice and getNoticeDetail.
     */
    @e_2
    @o(a = "/api/publishComment")
    d_2<TaskResult> publishComment(@c_2(a = "access_token") String accessToken,
                                   @c_2(a = "serviceid") Integer serviceId,
                                   @c_2(a = "noticeid") Integer msgtype,
                                   @c_2(a = "content") String content,
                                   @c_2(a = "commentid") Integer commentId,
                                   @c_2(a = "at_commentid") Integer at_commentId);

    /**
     * 服务模块(新)
     */
    @e_2
    @o(a = "/api/serviceMenu2")
    d_2<List<ServiceModule>> getServiceMenu2(@c_2(a = "access_token") String accessToken,
                                             @c_2(a = "serviceid") Integer serviceId,
                                             @c_2(a = "msgtype") String serviceType,
                                             @c_2(a = "custom_serviceid") Integer cityId);

    /**
     * Same /api/service2List path as ServiceListApi.getServiceListByType, and it sends serviceType
     * in addition to type.
     */
    @e_2
    @o(a = "/api/service2List")
    d_2<List<SubscribeService>> getServiceListByType(@c_2(a = "access_token") String accessToken,
                                                     @c_2(a = "type") String type,
                                                     @c_2(a = "serviceType") String serviceType);

    /**
     * Same path as addOrDeleteService but without the reason field. isDelete is sent as a string
     * flag.
     */
    @e_2
    @o(a = "/api/service2AddDel")
    d_2<TaskResult> deleteService(@c_2(a = "access_token") String accessToken,
                                  @c_2(a = "serviceid") int serviceId,
                                  @c_2(a = "delete") String isDelete);

    /**
     * Returns a SubscribeDetail. type and dataId are strings, while serviceId is an int.
     */
    @e_2
    @o(a = "/api/messageOpen")
    d_2<SubscribeDetail> openMessage(@c_2(a = "access_token") String accessToken,
                                     @c_2(a = "serviceid") int serviceId,
                                     @c_2(a = "type") String type,
                                     @c_2(a = "dataid") String dataId);

    /**
     * Returns NoticeResponse2, which is a different type from the NoticeResponse returned by
     * getNoticeList.
     */
    @e_2
    @o(a = "/api/serviceNoticeDetail")
    d_2<NoticeResponse2> getNoticeDetail(@c_2(a = "access_token") String accessToken,
                                         @c_2(a = "serviceid") Integer serviceId,
                                         @c_2(a = "noticeid") Integer noticeId);
}
