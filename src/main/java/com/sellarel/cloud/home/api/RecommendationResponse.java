package com.sellarel.cloud.home.api;

import com.sellarel.cloud.home.model.ServiceCount;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

import e.d_2;

/**
 * Declares the new-count request; the token is sent as access_token.
 */
public interface RecommendationResponse {
	
	@e_2
	@o(a = "/api/newCount")
	d_2<ServiceCount> getNewCount(@c_2(a = "access_token") String accessToken);
	
}
