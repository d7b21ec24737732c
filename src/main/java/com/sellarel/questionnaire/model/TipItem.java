package com.sellarel.questionnaire.model;

import java.io.Serializable;

/**
 * One tip of a follow-up questionnaire message: a title and its text. Passed on in an Intent,
 * hence Serializable.
 */
public class TipItem implements Serializable {

    private String title;
    private String content;

    public TipItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
