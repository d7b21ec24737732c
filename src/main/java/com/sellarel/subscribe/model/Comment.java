/*
 * A Gson-mapped comment whose id, text and author come from the commentid, content and username
 * keys, with getters only. commentId is an Integer, so it stays null when the key is missing.
 */
package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Serializable {

    @SerializedName("commentid")
    private Integer commentId;

    @SerializedName("content")
    private String content;

    @SerializedName("username")
    private String username;

    public Integer getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getUsername() {
        return username;
    }
}
