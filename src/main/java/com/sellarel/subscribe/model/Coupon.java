/*
 * A read-only Gson model: each field takes the JSON key in its annotation, and the getters return
 * what Gson filled in. There are no setters, so values come only from deserialization.
 */
package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One coupon of /api/serviceCoupon. status: 0 unused, 1 used, 2 expired.
 */
public class Coupon implements Serializable {

    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("period")
    private String period;
    /**
     * An absent status key leaves the default 0, which reads the same as an unused coupon.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("valid_content")
    private String validContent;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPeriod() {
        return period;
    }

    public int getStatus() {
        return status;
    }

    public String getValidContent() {
        return validContent;
    }
}
