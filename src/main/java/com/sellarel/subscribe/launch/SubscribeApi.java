/*
 * Wraps the subscription, banner, notice and message endpoints as Rx Observables. List, banner,
 * module, history, search and department calls share one lazily created ServiceListApi proxy.
 * Accept, delete, detail, notice and message calls build a new ServiceApi proxy each time. The
 * finishing ApiManager transformer differs per method: apiTransformer, hostResolverTransformer, or
 * hostAndSchedulerTransformer from the shared instance or from a new ApiManager.
 * fetchAllSubscriptions and fetchModules are instance methods, so they need a SubscribeApi object.
 */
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
     * Cached proxy, filled on first use by getApi; read it only through getApi.
     */
    private static ServiceListApi api;
    /**
     * It is protected so subclasses share the same cache, and synchronized so concurrent first
     * calls create just one proxy.
     */
    protected static synchronized ServiceListApi getApi(){
        if(api == null ){
            api = ApiManager.createService(ServiceListApi.class);
        }
        return api;
    }

    /**
     * s is passed unchanged as the second argument of the two-argument getServiceListByType on
     * ServiceListApi.
     */
    public static Observable<List<SubscribeService>> fetchSubscriptions(String account, String s) {
        return getApi().getServiceListByType(account,s)
                .compose(ApiManager.apiTransformer());
    }

    /**
     * Sends location to getBanners.
     */
    public static Observable<List<SubscribeService>> fetchBanners(String account, int location) {
        return getApi().getBanners(account,location)
                .compose(ApiManager.apiTransformer());
    }

    /**
     * Unlike the static list calls, this one is finished by hostResolverTransformer.
     */
    public  Observable<List<SubscribeService>> fetchAllSubscriptions(String account) {
        return getApi().getServiceList(account)
                .compose(ApiManager.hostResolverTransformer());
    }

    /**
     * Returns the modules of one service, each read as a ServiceModule.
     */
    public  Observable<List<ServiceModule>> fetchModules(String account, int serviceId) {
        return getApi().getServiceMenu(account, serviceId)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    public static Observable<List<SubscribeRecord>> fetchFaceHistory(String account, int serviceId) {
        return getApi().getFaceHistory(account, serviceId)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    public static Observable<List<SubscribeService>> searchServices(String account, String keyword, String departmentName, Integer limit) {
        // These two calls take the transformer from a newly built ApiManager instead of
        // getInstance.
        return getApi().searchServices(account, keyword, departmentName, limit)
                .compose(new ApiManager().hostAndSchedulerTransformer());
    }

    public static Observable<DepartmentList> fetchDepartments(String account) {
        return getApi().getDepartments(account)
                .compose(new ApiManager().hostAndSchedulerTransformer());
    }

    /**
     * isAccept is sent as the caller gives it. deleteService and addOrDeleteService instead map a
     * boolean to "Y" for true and "N" for false.
     */
    public static Observable<TaskResult> acceptService(String account, int serviceId, String isAccept) {
        return ApiManager.createService(ServiceApi.class)
                .acceptService(account, serviceId, isAccept)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    public static Observable<TaskResult> deleteService(String account, int serviceId, boolean delete) {
        String flag = delete ? "Y" : "N";
        return ApiManager.createService(ServiceApi.class)
                .deleteService(account, serviceId, flag)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    /**
     * Like deleteService, but it also sends a reason through addOrDeleteService.
     */
    public static Observable<TaskResult> addOrDeleteService(String account, int serviceId, boolean delete, String reason) {
        String flag = delete ? "Y" : "N";
        return ApiManager.createService(ServiceApi.class)
                .addOrDeleteService(account, serviceId, flag, reason)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    /**
     * Returns a single SubscribeService rather than a list.
     */
    public static Observable<SubscribeService> fetchSubscriptionDetail(String account, int serviceId) {
        return ApiManager.createService(ServiceApi.class)
                .getServiceData(account, serviceId)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * This getServiceListByType belongs to ServiceApi and takes a third serviceType argument,
     * unlike the ServiceListApi one used by fetchSubscriptions.
     */
    public static Observable<List<SubscribeService>> fetchSubscriptionsByType(String account, String type, String serviceType) {
        return ApiManager.createService(ServiceApi.class)
                .getServiceListByType(account, type, serviceType)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    /**
     * limit and endTime are boxed Integers and are forwarded as given.
     */
    public static Observable<NoticeResponse> fetchNoticeList(String account, Integer serviceId, Integer limit, Integer endTime) {
        return ApiManager.createService(ServiceApi.class)
                .getNoticeList(account,serviceId,limit,endTime)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * Publishes a comment: serviceId, noticeId, content, commentId and atCommentId are passed in
     * that order.
     */
    public static Observable<TaskResult> publishComment(String account, Integer serviceId, Integer noticeId, String content, Integer commentId,Integer atCommentId) {
        return ApiManager.createService(ServiceApi.class)
                .publishComment(account,serviceId,noticeId,content,commentId,atCommentId)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * Calls likeNotice with the service id and the notice id.
     */
    public static Observable<TaskResult> likeNotice(String account, Integer serviceId, Integer noticeId) {
        return ApiManager.createService(ServiceApi.class)
                .likeNotice(account,serviceId,noticeId)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }


    /**
     * Calls getNoticeDetail; noticeId is forwarded unchanged.
     */
    public static Observable<NoticeResponse2> fetchNoticeDetail(String account, Integer serviceId, Integer noticeId) {
        return ApiManager.createService(ServiceApi.class)
                .getNoticeDetail(account,serviceId,noticeId)
                .compose(ApiManager.getInstance().hostAndSchedulerTransformer());
    }

    /**
     * The service and message-type filters and the limit are sent as null, and offset goes in the
     * sixth position.
     */
    public static Observable<List<Message2>> fetchAllMessages(String account, Integer endTime, Integer offset) {
        return ApiManager.createService(ServiceApi.class)
                .getMessages(account,null,null,null, endTime, offset)
                .compose(ApiManager.apiTransformer());
    }
}
