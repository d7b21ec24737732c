package com.sellarel.subscribe.launch;

import com.sellarel.framework.net.ApiManager;
import com.sellarel.subscribe.api.CommentApi;
import com.sellarel.subscribe.model.CommentTask;
import rx.Observable;

public class ServiceDetailApi {

    /**
     * Posts a comment through CommentApi and builds a new proxy on every call.
     */
    public static Observable<CommentTask> postComment(String s, int messageId, String comment) {
        return ApiManager.createService(CommentApi.class).postComment(s,messageId,comment).compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }
}
