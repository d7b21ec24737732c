/*
 * Carries the score string from the queryScore response, on top of whatever TaskResult holds.
 */
package com.sellarel.questionnaire.model;

import com.google.gson.annotations.SerializedName;
import com.sellarel.framework.task.TaskResult;

/**
 * 量表分值结果
 */
public class ScoreResult extends TaskResult {

    @SerializedName("score")
    private String score;

    public String getScore() {
        return score;
    }
}
