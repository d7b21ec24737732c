/*
 * A Comment that also holds the AtComment list from the at_comments key. getAtComments returns
 * that list itself, or null when the key is missing.
 */
package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommentWithMentions extends Comment implements Serializable {

    @SerializedName("at_comments")
    private List<AtComment> atComments;

    public List<AtComment> getAtComments() {
        return atComments;
    }

}
