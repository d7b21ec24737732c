package com.sellarel.subscribe.launch;

import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.subscribe.api.ServiceMessageApi;
import com.sellarel.subscribe.model.Message2;

import java.util.List;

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
    public static e.d_2<TaskResult> createOrder(String account, int serviceId,
                                               int number, String mode, String remark, String telPhone,
                                               String packTag) {
        return getApi().postMessage(account, serviceId, number, mode, remark, telPhone, packTag)
                .a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    public static e.d_2<Message2> fetchPackageDetail(String account, int number) {
        return getApi().getMessageData(account, number).a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * The filters are boxed so callers can pass null for any of them.
     */
    public static e.d_2<List<Message2>> fetchPackageList(String account, Integer serviceId, Integer department, Integer packState, Integer serverState, Integer hospital) {
        return getApi().getMessages(account, serviceId, department, packState, serverState, hospital).a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }
}
