/*
 * Sends and reads service messages through one ServiceMessageApi proxy that is created on first
 * use and shared by the three static calls. Each call finishes its chain with the host and
 * scheduler transformer of the ApiManager instance.
 */
package com.sellarel.subscribe.launch;

import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.subscribe.api.ServiceMessageApi;
import com.sellarel.subscribe.model.Message2;

import java.util.List;
import rx.Observable;

public class PackageApi {

    private static ServiceMessageApi api;

    /**
     * Synchronized so that concurrent first calls create only one proxy; later calls return the
     * cached one.
     */
    private static synchronized ServiceMessageApi getApi(){
        if(api == null ){
            api = ApiManager.createService(ServiceMessageApi.class);
        }
        return api;
    }

    public static Observable<TaskResult> postMessage(String account, int serviceId,
                                               int messageId, String dataId, String description, String attachment,
                                               String voice) {
        return getApi().postMessage(account, serviceId, messageId, dataId, description, attachment, voice)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    public static Observable<Message2> fetchMessageData(String account, int messageId) {
        return getApi().getMessageData(account, messageId).compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * The filter and paging values are boxed Integers and are forwarded as given.
     */
    public static Observable<List<Message2>> fetchMessages(String account, Integer serviceId, Integer msgType, Integer limit, Integer endTime, Integer offset) {
        return getApi().getMessages(account, serviceId, msgType, limit, endTime, offset).compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }
}
