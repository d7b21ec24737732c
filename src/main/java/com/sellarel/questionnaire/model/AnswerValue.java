/*
 * Holds an answer split into a type string, a date, a file reference and a list of
 * CheckListFactor.CheckFactor entries. Gson fills these fields through the SerializedName keys.
 * Question.parseAnswerValue and Question.parseAnswerValueFromValidator create instances of it.
 */
package com.sellarel.questionnaire.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sellarel.mcloud.data.bean.dbtable.CheckListFactor;

import java.io.Serializable;
import java.util.List;

/**
 * 答案值：值类型、日期、文件以及检查项列表
 */
public class AnswerValue implements Serializable {
    @SerializedName("value_type")
    private String valueType;
    @SerializedName("value_date")
    private String valueDate;
    @SerializedName("value_file")
    private String valueFile;
    @SerializedName("values")
    private List<CheckListFactor.CheckFactor> values;

    public String getValueType() {
        return valueType;
    }

    public String getValueDate() {
        return valueDate;
    }

    public void setValueDate(String valueDate) {
        this.valueDate = valueDate;
    }

    public String getValueFile() {
        return valueFile;
    }

    public void setValueFile(String valueFile) {
        this.valueFile = valueFile;
    }

    public List<CheckListFactor.CheckFactor> getValues() {
        return values;
    }

    /**
     * Builds a new Gson on each call and returns this object's JSON form. The output uses the
     * serialized key names, such as value_type, rather than the field names.
     */
    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
