package com.sellarel.cloud.measure.extraneal.api;

import com.sellarel.cloud.measure.extraneal.response.ExtranealRecipeResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 腹透液配方API
 */
public interface PdRecipeApi
{

    /**
     * 腹透液配方接口
     */
    @POST("/api/pdRecipe")
    @FormUrlEncoded
    public Observable<ExtranealRecipeResponse> submitRecipe(@Field("access_token") String access_token);


    /**
     * 腹透液配方接口
     */
    @POST("/api/pdRecipe")
    @FormUrlEncoded
    public Observable<ExtranealRecipeResponse> submitRecipe(@Field("access_token") String access_token,
                                                     @Field("is_retention") String post_is_retention,
                                                     @Field("values") String post_packages);
}
