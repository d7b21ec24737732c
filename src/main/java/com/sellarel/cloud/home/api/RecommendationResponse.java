/*
 * Declares the Retrofit call that posts the access token as a form field to /api/newCount and
 * emits the parsed ServiceCount through an RxJava Observable.
 */
package com.sellarel.cloud.home.api;

import com.sellarel.cloud.home.model.ServiceCount;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface RecommendationResponse {
	
	@FormUrlEncoded
	@POST("/api/newCount")
	Observable<ServiceCount> getNewCount(@Field("access_token") String accessToken);
	
}
