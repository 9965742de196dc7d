package com.norterix.entity.model;

/** A FAQ entry: its title and the page that answers it. */
public class EQuestion {

    private String QuestionTitle;
    private String QuestionUrl;

    public EQuestion(String questionTitle, String questionUrl) {
        QuestionTitle = questionTitle;
        QuestionUrl = questionUrl;
    }

    public String getQuestionTitle() {
        return QuestionTitle;
    }

    public String getQuestionUrl() {
        return QuestionUrl;
    }
}
