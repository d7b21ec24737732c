package com.sellarel.cloud.home.food.api;

import com.sellarel.cloud.home.food.bean.Food;
import com.sellarel.cloud.home.food.bean.FoodCategory;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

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
    @o(a = "api/foodList")
    @e_2
    Observable<List<FoodCategory>> getCategories(
            @c_2(a = "access_token") String accessToken);


    /*
     * 获取美食列表
     *
     * @param accessToken
     * @param categoryId
     * @param limit
     * @param offset
     * @return
     */
    @o(a = "api/foodList")
    @e_2
    Observable<List<Food>> getFoods(
            @c_2(a = "access_token") String accessToken,
            @c_2(a = "categoryid") Integer categoryId,
            @c_2(a = "limit") Integer limit,
            @c_2(a = "offset") Integer offset);

    /**
     * 搜索美食
     *
     * @param accessToken
     * @param keyword
     * @return
     */
    @o(a = "/api/foodSearch")
    @e_2
    Observable<List<Food>> searchFoods(
            @c_2(a = "access_token") String accessToken,
            @c_2(a = "keyword") String keyword);

}
