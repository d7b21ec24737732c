/*
 * Gson maps the JSON key "values" to a list of ExtranealRecipeValue and the key "is_retention" to
 * a String, and toString prints both under those JSON names.
 */
package com.sellarel.cloud.measure.extraneal.response;

import com.google.gson.annotations.SerializedName;
import com.sellarel.cloud.measure.extraneal.bean.ExtranealRecipeValue;

import java.util.List;

/**
 * @ClassName: ExtranealRecipeResponse
 * @Description: 腹膜透析治疗方案。
 */
public class ExtranealRecipeResponse {

    @SerializedName("values")
    List<ExtranealRecipeValue> values;

    /**
     * Kept as the raw JSON string with no conversion, so getRetention returns whatever text the
     * server sent, or null when the key is absent.
     */
    @SerializedName("is_retention")
    String retention;

    public List<ExtranealRecipeValue> getValues() {
        return values;
    }

    public String getRetention() {
        return retention;
    }

    @Override
    public String toString() {
        return "ExtranealRecipeResponse{" +
                "values=" + values +
                ", is_retention='" + retention + '\'' +
                '}';
    }
}
