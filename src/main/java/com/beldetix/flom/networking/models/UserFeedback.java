/*
 * Holds a list of feedback questions and a sendAirtime flag in final fields. The list reference is
 * stored and returned as given, so the caller and this object share the same list.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class UserFeedback {

    private final boolean sendAirtime;

    private final List<FeedbackQuestion> feedbacks;

    public UserFeedback(List<FeedbackQuestion> feedbacks, boolean sendAirtime) {
        this.feedbacks = feedbacks;
        this.sendAirtime = sendAirtime;
    }

    public List<FeedbackQuestion> getFeedbacks() {
        return feedbacks;
    }
}
