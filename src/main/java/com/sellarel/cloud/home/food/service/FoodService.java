/*
 * Wraps each FoodApi call in a static method that gets the Retrofit-backed FoodApi from ApiManager
 * and passes the response through ApiManager's shared transformer. Callers receive an Observable
 * of food categories, foods for one category and page, or keyword search results.
 */
package com.sellarel.cloud.home.food.service;

import com.sellarel.cloud.home.food.api.FoodApi;
import com.sellarel.cloud.home.food.model.Food;
import com.sellarel.cloud.home.food.model.FoodCategory;
import com.sellarel.framework.net.ApiManager;

import retrofit2.http.Field;

import rx.Observable;

import java.util.List;

public class FoodService {

    /**
     * Synchronized, and no instance is kept here: every request asks ApiManager for the service
     * again.
     */
    private static synchronized FoodApi getApi() {
        return ApiManager.createService(FoodApi.class);
    }

    public static Observable<List<FoodCategory>> getCategories(String accessToken) {
        return getApi().getCategories(accessToken).compose(ApiManager.<List<FoodCategory>>apiTransformer());
    }

    /**
     * Passes limit and offset through unchanged, so paging (for example limit 20, offset 40 for
     * the third page) is left to the caller and the server.
     */
    public static Observable<List<Food>> getFoods(String accessToken, Integer categoryId, Integer limit, Integer offset) {
        return getApi().getFoods(accessToken, categoryId, limit, offset).compose(ApiManager.<List<Food>>apiTransformer());
    }

    public static Observable<List<Food>> searchFoods(@Field("access_token") String accessToken, @Field("keyword") String keyword) {
        return getApi().searchFoods(accessToken, keyword).compose(ApiManager.<List<Food>>apiTransformer());
    }
}
