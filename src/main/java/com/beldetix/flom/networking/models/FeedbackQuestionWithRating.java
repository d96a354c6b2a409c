/*
 * Extends FeedbackQuestion with an integer rating that is set once in the constructor, cannot
 * change afterwards, and is read through getRate.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class FeedbackQuestionWithRating extends FeedbackQuestion {

    private final int rate;

    public FeedbackQuestionWithRating(
            String question,
            List<String> answers,
            int rate
    ) {
        super(question, answers);
        this.rate = rate;
    }

    public int getRate() {
        return rate;
    }
}
