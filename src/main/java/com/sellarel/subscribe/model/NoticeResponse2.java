/*
 * Gson wrapper whose notice field holds the response's "notice" object.
 */
package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NoticeResponse2 implements Serializable {
    @SerializedName("notice")
    Notice notice;

    public Notice getNotice() {
        return notice;
    }
}
