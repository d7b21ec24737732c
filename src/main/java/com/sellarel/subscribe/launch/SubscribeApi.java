package com.sellarel.subscribe.launch;

import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.subscribe.api.ServiceApi;
import com.sellarel.subscribe.api.ServiceListApi;
import com.sellarel.subscribe.model.DepartmentList;
import com.sellarel.subscribe.model.NoticeResponse;
import com.sellarel.subscribe.model.NoticeResponse2;
import com.sellarel.subscribe.model.Message2;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.SubscribeRecord;
import com.sellarel.subscribe.model.SubscribeService;

import java.util.List;
import rx.Observable;

public class SubscribeApi {

    /**
     * Only ServiceListApi calls reuse this cached proxy; each ServiceApi call below creates a
     * fresh one.
     */
    private static ServiceListApi api;
    protected static synchronized ServiceListApi getApi(){
        if(api == null ){
            api = ApiManager.createService(ServiceListApi.class);
        }
        return api;
    }

    /**
     * Uses apiTransformer, while most calls here use hostAndSchedulerTransformer. Match the
     * neighbouring calls when changing this.
     */
    public static Observable<List<SubscribeService>> fetchSubscriptions(String account, String s) {
        return getApi().getServiceListByType(account,s)
                .compose(ApiManager.apiTransformer());
    }

    /**
     * Sends departmentId to getBanners.
     */
    public static Observable<List<SubscribeService>> fetchSubscriptionsPaged(String account, int departmentId) {
        return getApi().getBanners(account,departmentId)
                .compose(ApiManager.apiTransformer());
    }

    /**
     * The only call here that uses hostResolverTransformer.
     */
    public  Observable<List<SubscribeService>> fetchAllSubscriptions(String account) {
        return getApi().getServiceList(account)
                .compose(ApiManager.hostResolverTransformer());
    }

    public  Observable<List<ServiceModule>> fetchModules(String account, int selectedMessageId) {
        return getApi().getServiceMenu(account, selectedMessageId)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    /**
     * Backed by getFaceHistory.
     */
    public static Observable<List<SubscribeRecord>> fetchAvailability(String account, int selectedMessageId) {
        return getApi().getFaceHistory(account, selectedMessageId)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * Uses a new ApiManager instance rather than getInstance().
     */
    public static Observable<List<SubscribeService>> fetchFilteredSubscriptions(String account, String type, String name, Integer department) {
        return getApi().searchServices(account, type, name, department)
                .compose(new ApiManager().hostAndSchedulerTransformer());
    }

    public static Observable<DepartmentList> fetchSubscriptionInfo(String account) {
        return getApi().getDepartments(account)
                .compose(new ApiManager().hostAndSchedulerTransformer());
    }

    public static Observable<TaskResult> applySubscription(String account, int serviceId, String applyMessage) {
        return ApiManager.createService(ServiceApi.class)
                .acceptService(account, serviceId, applyMessage)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * Sent through deleteService, with true sent as "Y" and false as "N".
     */
    public static Observable<TaskResult> setSubscribeFlag(String account, int serviceId, boolean subscribed) {
        String flag = subscribed ? "Y" : "N";
        return ApiManager.createService(ServiceApi.class)
                .deleteService(account, serviceId, flag)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    /**
     * Like setSubscribeFlag, but it also sends an application message through addOrDeleteService.
     */
    public static Observable<TaskResult> submitApplication(String account, int serviceId, boolean subscribe, String applyMessage) {
        String flag = subscribe ? "Y" : "N";
        return ApiManager.createService(ServiceApi.class)
                .addOrDeleteService(account, serviceId, flag, applyMessage)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    public static Observable<SubscribeService> fetchSubscriptionDetail(String account, int serviceId) {
        return ApiManager.createService(ServiceApi.class)
                .getServiceData(account, serviceId)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    public static Observable<List<SubscribeService>> fetchSubscriptionsByRange(String account, String s1, String s2) {
        return ApiManager.createService(ServiceApi.class)
                .getServiceListByType(account, s1, s2)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    public static Observable<NoticeResponse> fetchSummary(String account, Integer serviceState, Integer serverState, Integer serviceId) {
        return ApiManager.createService(ServiceApi.class)
                .getNoticeList(account,serviceState,serverState,serviceId)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * Publishes a comment: mid, flowernum, content, anonymous and sourcetype are passed in that
     * order.
     */
    public static Observable<TaskResult> placeOrder(String account, Integer mid, Integer flowernum, String content, Integer anonymous,Integer sourcetype) {
        return ApiManager.createService(ServiceApi.class)
                .publishComment(account,mid,flowernum,content,anonymous,sourcetype)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * Calls likeNotice with the message id and the order id.
     */
    public static Observable<TaskResult> refreshOrder(String account, Integer messageid, Integer orderid) {
        return ApiManager.createService(ServiceApi.class)
                .likeNotice(account,messageid,orderid)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    /**
     * Calls getNoticeDetail; needSchedule is forwarded unchanged.
     */
    public static Observable<NoticeResponse2> fetchPrice(String account, Integer messageId, Integer needSchedule) {
        return ApiManager.createService(ServiceApi.class)
                .getNoticeDetail(account,messageId,needSchedule)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * The service, department and pack-state filters are sent as null, and offset goes in the
     * sixth position.
     */
    public static Observable<List<Message2>> fetchPackagesByRange(String account, Integer serverState, Integer offset) {
        return ApiManager.createService(ServiceApi.class)
                .getMessages(account,null,null,null, serverState, offset)
                .compose(ApiManager.apiTransformer());
    }
}
