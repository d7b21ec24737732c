/*
 * A response wrapper for the notices key. getNotices returns the list as read, or null when the
 * key is missing.
 */
package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NoticeResponse implements Serializable {
    @SerializedName("notices")
    private List<Notice> notices;

    public List<Notice> getNotices() {
        return notices;
    }
}
