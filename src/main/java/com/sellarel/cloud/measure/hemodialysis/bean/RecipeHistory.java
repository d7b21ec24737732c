/*
 * Holds one entry of the recipe history list as Gson reads it from the id, createtime and tip
 * keys. The fields are exposed only through getters, and toString prints all three.
 */
package com.sellarel.cloud.measure.hemodialysis.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecipeHistory implements Serializable {

    /**
     * Kept as a String; RecipeHistoryAdapter parses it to an int when an entry is tapped.
     */
    @SerializedName("id")
    private String id;
    /**
     * 创建时间
     */
    @SerializedName("createtime")
    private String createTime;
    /**
     * 医嘱内容
     */
    @SerializedName("tip")
    private String tip;

    public String getId() {
        return id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTip() {
        return tip;
    }


    @Override
    public String toString() {
        return "HemodialysisRecipeHistory{" +
                "id='" + id + '\'' +
                ", createtime='" + createTime + '\'' +
                ", tip='" + tip + '\'' +
                '}';
    }
}
