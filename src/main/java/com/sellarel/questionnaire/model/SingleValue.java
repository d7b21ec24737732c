/*
 * Wraps one string read from the value1 key. toString writes it back as JSON, such as
 * {"value1":"x"}.
 */
package com.sellarel.questionnaire.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SingleValue implements Serializable {
    public String getValue1() {
        return value1;
    }

    @SerializedName("value1")
    private String value1;

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
