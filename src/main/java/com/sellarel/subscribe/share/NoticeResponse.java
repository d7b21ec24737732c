package com.sellarel.subscribe.share;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of /api/recordShareUrl: the page to share (url, title, description) and its thumbnail as
 * Base64 image bytes. code is the answer's errcode, 0 when the share was recorded.
 */
public class NoticeResponse implements Serializable {

    @SerializedName("errcode")
    private int code;
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("thumbnail")
    private String thumbnail;

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
