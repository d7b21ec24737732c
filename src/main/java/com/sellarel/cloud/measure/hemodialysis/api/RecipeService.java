package com.sellarel.cloud.measure.hemodialysis.api;

import com.sellarel.cloud.measure.hemodialysis.bean.Recipe;
import com.sellarel.cloud.measure.hemodialysis.bean.RecipeHistory;
import com.sellarel.framework.task.TaskResult;

import d.b.c_2;
import d.b.e_2;
import d.b.o;

import e.d_2;

import java.util.List;

public interface RecipeService {

    @e_2
    @o(a = "/api/hdRecipeList")
    d_2<List<RecipeHistory>> fetchRecipeList(@c_2(a = "access_token") String accessToken);

    @e_2
    @o(a = "/api/hdRecipe")
    d_2<Recipe> fetchRecipe(@c_2(a = "access_token") String accessToken, @c_2(a = "id") Integer recipeId);

    /**
     * Shares its path with fetchRecipe; the two differ only in their fields. id reads a recipe,
     * and up_data carries a recipe to upload as a string.
     */
    @e_2
    @o(a = "/api/hdRecipe")
    d_2<TaskResult> uploadRecipe(@c_2(a = "access_token") String accessToken, @c_2(a = "up_data") String recipe);

}
