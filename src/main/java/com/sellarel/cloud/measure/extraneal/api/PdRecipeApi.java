package com.sellarel.cloud.measure.extraneal.api;

import com.sellarel.cloud.measure.extraneal.response.ExtranealRecipeResponse;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

import e.d_2;

/**
 * 腹透液配方API
 */
public interface PdRecipeApi
{

    /**
     * 腹透液配方接口
     */
    @o(a = "/api/pdRecipe")
    @e_2
    public d_2<ExtranealRecipeResponse> submitRecipe(@c_2(a = "access_token") String access_token);


    /**
     * 腹透液配方接口
     */
    @o(a = "/api/pdRecipe")
    @e_2
    public d_2<ExtranealRecipeResponse> submitRecipe(@c_2(a = "access_token") String access_token,
                                                     @c_2(a = "is_retention") String post_is_retention,
                                                     @c_2(a = "values") String post_packages);
}
