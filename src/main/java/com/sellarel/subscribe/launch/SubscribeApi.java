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
    public static e.d_2<List<SubscribeService>> fetchSubscriptions(String account, String s) {
        return getApi().getServiceListByType(account,s)
                .a(ApiManager.apiTransformer());
    }

    /**
     * Sends departmentId to getBanners.
     */
    public static e.d_2<List<SubscribeService>> fetchSubscriptionsPaged(String account, int departmentId) {
        return getApi().getBanners(account,departmentId)
                .a(ApiManager.apiTransformer());
    }

    /**
     * The only call here that uses hostResolverTransformer.
     */
    public  e.d_2<List<SubscribeService>> fetchAllSubscriptions(String account) {
        return getApi().getServiceList(account)
                .a(ApiManager.hostResolverTransformer());
    }

    public  e.d_2<List<ServiceModule>> fetchModules(String account, int selectedMessageId) {
        return getApi().getServiceMenu(account, selectedMessageId)
                .a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    /**
     * Backed by getFaceHistory.
     */
    public static e.d_2<List<SubscribeRecord>> fetchAvailability(String account, int selectedMessageId) {
        return getApi().getFaceHistory(account, selectedMessageId)
                .a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * Uses a new ApiManager instance rather than getInstance().
     */
    public static e.d_2<List<SubscribeService>> fetchFilteredSubscriptions(String account, String type, String name, Integer department) {
        return getApi().searchServices(account, type, name, department)
                .a(new ApiManager().hostAndSchedulerTransformer());
    }

    public static e.d_2<DepartmentList> fetchSubscriptionInfo(String account) {
        return getApi().getDepartments(account)
                .a(new ApiManager().hostAndSchedulerTransformer());
    }

    public static e.d_2<TaskResult> applySubscription(String account, int serviceId, String applyMessage) {
        return ApiManager.createService(ServiceApi.class)
                .acceptService(account, serviceId, applyMessage)
                .a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * Sent through deleteService, with true sent as "Y" and false as "N".
     */
    public static e.d_2<TaskResult> setSubscribeFlag(String account, int serviceId, boolean subscribed) {
        String flag = subscribed ? "Y" : "N";
        return ApiManager.createService(ServiceApi.class)
                .deleteService(account, serviceId, flag)
                .a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    /**
     * Like setSubscribeFlag, but it also sends an application message through addOrDeleteService.
     */
    public static e.d_2<TaskResult> submitApplication(String account, int serviceId, boolean subscribe, String applyMessage) {
        String flag = subscribe ? "Y" : "N";
        return ApiManager.createService(ServiceApi.class)
                .addOrDeleteService(account, serviceId, flag, applyMessage)
                .a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    public static e.d_2<SubscribeService> fetchSubscriptionDetail(String account, int serviceId) {
        return ApiManager.createService(ServiceApi.class)
                .getServiceData(account, serviceId)
                .a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    public static e.d_2<List<SubscribeService>> fetchSubscriptionsByRange(String account, String s1, String s2) {
        return ApiManager.createService(ServiceApi.class)
                .getServiceListByType(account, s1, s2)
                .a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    public static e.d_2<NoticeResponse> fetchSummary(String account, Integer serviceState, Integer serverState, Integer serviceId) {
        return ApiManager.createService(ServiceApi.class)
                .getNoticeList(account,serviceState,serverState,serviceId)
                .a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * Publishes a comment: mid, flowernum, content, anonymous and sourcetype are passed in that
     * order.
     */
    public static e.d_2<TaskResult> placeOrder(String account, Integer mid, Integer flowernum, String content, Integer anonymous,Integer sourcetype) {
        return ApiManager.createService(ServiceApi.class)
                .publishComment(account,mid,flowernum,content,anonymous,sourcetype)
                .a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * Calls likeNotice with the message id and the order id.
     */
    public static e.d_2<TaskResult> refreshOrder(String account, Integer messageid, Integer orderid) {
        return ApiManager.createService(ServiceApi.class)
                .likeNotice(account,messageid,orderid)
                .a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    /**
     * Calls getNoticeDetail; needSchedule is forwarded unchanged.
     */
    public static e.d_2<NoticeResponse2> fetchPrice(String account, Integer messageId, Integer needSchedule) {
        return ApiManager.createService(ServiceApi.class)
                .getNoticeDetail(account,messageId,needSchedule)
                .a(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * The service, department and pack-state filters are sent as null, and offset goes in the
     * sixth position.
     */
    public static e.d_2<List<Message2>> fetchPackagesByRange(String account, Integer serverState, Integer offset) {
        return ApiManager.createService(ServiceApi.class)
                .getMessages(account,null,null,null, serverState, offset)
                .a(ApiManager.apiTransformer());
    }
}
