/*
 * Pairs a type name with a string value for display. Both fields are set once in the constructor
 * and serialize under the typename and value keys.
 */
package com.sellarel.questionnaire.model;

import com.google.gson.annotations.SerializedName;
import com.sellarel.framework.util.StringUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * 带类型名称的值，toString 输出“类型名：值”
 */
public class NamedValue implements Serializable {

    @SerializedName("typename")
    private String typeName;
    @SerializedName("value")
    private String value;

    public NamedValue(String typeName, String value) {
        this.typeName = typeName;
        this.value = value;
    }

    /**
     * A value that StringUtils.isEmpty reports as empty prints as 未填写. The separator is a
     * full-width colon.
     */
    @Override
    public String toString() {
        return String.format(Locale.CHINA, "%s：%s", typeName, StringUtils.isEmpty(value) ? "未填写" : value);
    }
}
