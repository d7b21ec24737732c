/*
 * Builds the RecommendationResponse service and returns its getNewCount call for the given id,
 * passed through the shared apiTransformer so that it yields a ServiceCount.
 */
package com.sellarel.cloud.home.recommend;

import com.sellarel.cloud.home.api.RecommendationResponse;
import com.sellarel.cloud.home.model.ServiceCount;
import com.sellarel.framework.net.ApiManager;

import rx.Observable;

/**
 * 用于获取服务统计数据
 */
public class RecommendationLoader {

	public static Observable<ServiceCount> fetchRecommendations(String id) {
		return ApiManager.createService(RecommendationResponse.class).getNewCount(id).compose(ApiManager.<ServiceCount>apiTransformer());
	}
}
