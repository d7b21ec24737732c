package com.sellarel.subscribe.api;

import com.sellarel.framework.task.TaskResult;
import com.sellarel.subscribe.model.Message2;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

import e.d_2;

import java.util.List;

/**
 * 订阅的系统消息
 *
 */

public interface ServiceMessageApi {

    /**
     * 获取服务消息
     */
    @e_2
    @o(a = "/api/service2MessageData")
    d_2<Message2> getMessageData(@c_2(a = "access_token") String accessToken,
                                 @c_2(a = "messageid") int msgId);

    /**
     * Posts to one message of one service. dataId, attachment and voice are strings, while
     * serviceId and messageId are ints.
     */
    @e_2
    @o(a = "/api/service2MessagePost")
    d_2<TaskResult> postMessage(@c_2(a = "access_token") String accessToken,
                                @c_2(a = "serviceid") int serviceId,
                                @c_2(a = "messageid") int messageId,
                                @c_2(a = "dataid") String dataId,
                                @c_2(a = "description") String description,
                                @c_2(a = "attachment") String attachment,
                                @c_2(a = "voice") String voice);

    /**
     * Same path and field names as ServiceApi.getMessages. The parameter named customServiceId is
     * what gets sent as msgtype.
     */
    @e_2
    @o(a = "/api/service2Message")
    d_2<List<Message2>> getMessages(@c_2(a = "access_token") String accessToken,
                                    @c_2(a = "serviceid") Integer serviceId,
                                    @c_2(a = "msgtype") Integer customServiceId,
                                    @c_2(a = "limit") Integer limit,
                                    @c_2(a = "end_time") Integer end_time,
                                    @c_2(a = "offset") Integer offset);
}
