package com.sellarel.api;

import com.sellarel.framework.net.ApiManager;
import com.sellarel.framework.task.TaskResult;
import com.sellarel.profile.base.WorkshopItem;

import java.util.List;

import rx.Observable;

/**
 * The studio search and follow calls of the guide, on the profile's service interface, answered on
 * the main thread.
 */
public class ServiceApi {

    private final com.sellarel.profile.service.ServiceApi api =
            ApiManager.createService(com.sellarel.profile.service.ServiceApi.class);

    public Observable<List<WorkshopItem>> searchServices(String accessToken, String keyword, Integer count) {
        return api.searchService(accessToken, keyword, count).compose(ApiManager.<List<WorkshopItem>>apiTransformer());
    }

    /** delete true unfollows the studio, false follows it. */
    public Observable<TaskResult> changeFollow(String accessToken, int serviceId, boolean delete) {
        return api.addOrDeleteService(accessToken, serviceId, delete ? "Y" : "N")
                .compose(ApiManager.<TaskResult>apiTransformer());
    }
}
