package com.sellarel.subscribe.launch;

import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.subscribe.api.ServiceMessageApi;
import com.sellarel.subscribe.model.Message2;

import java.util.List;
import rx.Observable;

public class PackageApi {

    /**
     * One proxy shared by all callers, created on first use under the class lock.
     */
    private static ServiceMessageApi api;

    private static synchronized ServiceMessageApi getApi(){
        if(api == null ){
            api = ApiManager.createService(ServiceMessageApi.class);
        }
        return api;
    }

    /**
     * Arguments are forwarded in the same order to postMessage.
     */
    public static Observable<TaskResult> createOrder(String account, int serviceId,
                                               int number, String mode, String remark, String telPhone,
                                               String packTag) {
        return getApi().postMessage(account, serviceId, number, mode, remark, telPhone, packTag)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    public static Observable<Message2> fetchPackageDetail(String account, int number) {
        return getApi().getMessageData(account, number).compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * The filters are boxed so callers can pass null for any of them.
     */
    public static Observable<List<Message2>> fetchPackageList(String account, Integer serviceId, Integer department, Integer packState, Integer serverState, Integer hospital) {
        return getApi().getMessages(account, serviceId, department, packState, serverState, hospital).compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }
}
