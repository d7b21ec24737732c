package com.sellarel.questionnaire.model;

import java.io.Serializable;

/**
 * One reading of a follow-up data message: its type name (key) and value.
 */
public class DataItem implements Serializable {

    private String key;
    private String value;

    public DataItem(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
