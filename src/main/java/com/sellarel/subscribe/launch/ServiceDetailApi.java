package com.sellarel.subscribe.launch;

import com.sellarel.framework.net.ApiManager;
import com.sellarel.subscribe.api.CommentApi;
import com.sellarel.subscribe.model.CommentTask;
import rx.Observable;

public class ServiceDetailApi {

    /**
     * Despite its name, this posts a comment through CommentApi and builds a new proxy on every
     * call.
     */
    public static Observable<CommentTask> fetchServiceDetail(String s, int number, String dataToString) {
        return ApiManager.createService(CommentApi.class).postComment(s,number,dataToString).compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }
}
