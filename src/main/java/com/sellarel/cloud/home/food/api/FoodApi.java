package com.sellarel.cloud.home.food.api;

import com.sellarel.cloud.home.food.model.Food;
import com.sellarel.cloud.home.food.model.FoodCategory;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

/**
 * 美食接口
 **/
public interface FoodApi {

    /**
     * 获取美食分类
     *
     * @param accessToken
     * @return
     */
    @POST("api/foodList")
    @FormUrlEncoded
    Observable<List<FoodCategory>> getCategories(
            @Field("access_token") String accessToken);


    /*
     * 获取美食列表
     *
     * @param accessToken
     * @param categoryId
     * @param limit
     * @param offset
     * @return
     */
    @POST("api/foodList")
    @FormUrlEncoded
    Observable<List<Food>> getFoods(
            @Field("access_token") String accessToken,
            @Field("categoryid") Integer categoryId,
            @Field("limit") Integer limit,
            @Field("offset") Integer offset);

    /**
     * 搜索美食
     *
     * @param accessToken
     * @param keyword
     * @return
     */
    @POST("/api/foodSearch")
    @FormUrlEncoded
    Observable<List<Food>> searchFoods(
            @Field("access_token") String accessToken,
            @Field("keyword") String keyword);

}
