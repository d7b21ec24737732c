package com.sellarel.subscribe.api;

import com.sellarel.subscribe.model.CommentTask;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

import e.d_2;

/**
 * 评论服务
 *
 */

public interface CommentApi {

    /**
     * Posts a comment on one message. The messageId is sent under the field name messageid.
     */
    @e_2
    @o(a = "/api/serviceComment")
    d_2<CommentTask> postComment(@c_2(a = "access_token") String accessToken,
                                 @c_2(a = "messageid") int messageId,
                                 @c_2(a = "comment") String comment);
}
