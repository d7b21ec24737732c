package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The article a notice of type 2 links to: a title and an image that open the url.
 */
public class Article implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("image_url")
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
