/*
 * A Gson model of a named link that holds the title and url keys as read-only strings; each is
 * null when its key is missing.
 */
package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 网址Model
 */

public class TitledLink implements Serializable {
    @SerializedName("title")
    private String title;// 名称
    @SerializedName("url")
    private String url;// 地址

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
