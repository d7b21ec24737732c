/*
 * Carries an attachment's type name, display name and URL, all set once in the constructor. It
 * exposes no getters, and its SerializedName keys map typeName to typename.
 */
package com.sellarel.questionnaire.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttachmentInfo implements Serializable {
    @SerializedName("typename")
    private String typeName;
    private String name;
    @SerializedName(value = "url")
    private String url;

    public AttachmentInfo(String typeName, String name, String url) {
        this.typeName = typeName;
        this.name = name;
        this.url = url;
    }
}
