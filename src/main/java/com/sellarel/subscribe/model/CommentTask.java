/*
 * A task result that adds a string read from the comment key. The field is protected, so
 * subclasses can set it.
 */
package com.sellarel.subscribe.model;

import com.google.gson.annotations.SerializedName;
import com.sellarel.framework.task.TaskResult;

public class CommentTask extends TaskResult {

    @SerializedName("comment")
    protected String comment;

    public String getComment() {
        return comment;
    }
}
