/*
 * Declares the Retrofit endpoints for hemodialysis recipes as RxJava Observables, each sending a
 * form-encoded POST with an access token: one fetches the list, one fetches a recipe by id and one
 * uploads a recipe string.
 */
package com.sellarel.cloud.measure.hemodialysis.api;

import com.sellarel.cloud.measure.hemodialysis.bean.Recipe;
import com.sellarel.cloud.measure.hemodialysis.bean.RecipeHistory;
import com.sellarel.framework.task.TaskResult;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

import java.util.List;

public interface RecipeService {

    @FormUrlEncoded
    @POST("/api/hdRecipeList")
    Observable<List<RecipeHistory>> fetchRecipeList(@Field("access_token") String accessToken);

    @FormUrlEncoded
    @POST("/api/hdRecipe")
    Observable<Recipe> fetchRecipe(@Field("access_token") String accessToken, @Field("id") Integer recipeId);

    /**
     * Shares its path with fetchRecipe and differs only in sending an up_data field instead of id.
     */
    @FormUrlEncoded
    @POST("/api/hdRecipe")
    Observable<TaskResult> uploadRecipe(@Field("access_token") String accessToken, @Field("up_data") String recipe);

}
