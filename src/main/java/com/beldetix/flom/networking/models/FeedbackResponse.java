/*
 * Response model whose data reports a sentGift integer alongside the inherited code fields.
 */
package com.beldetix.flom.networking.models;

public class FeedbackResponse extends BaseModel {

    public FeedbackData data;

    public class FeedbackData {
        public int sentGift;
    }
}
