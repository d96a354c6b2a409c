package com.beldetix.flom.networking.models;

import java.util.List;

/**
 * One question of the user feedback form with the answers given to it.
 */
public class FeedbackQuestion {

    private final String question;
    private final List<String> answer;

    public FeedbackQuestion(String question, List<String> answer) {
        this.question = question;
        this.answer = answer;
    }

    public List<String> getAnswer() {
        return answer;
    }
}
