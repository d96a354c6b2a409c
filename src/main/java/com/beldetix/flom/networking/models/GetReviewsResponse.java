/*
 * One page of reviews: the list, a hasNext flag, the user's own review, a canWriteReview integer
 * and a result count.
 */
package com.beldetix.flom.networking.models;

import java.util.ArrayList;

public class GetReviewsResponse extends BaseModel {

    public GetReviewData data;

    public class GetReviewData {

        public ArrayList<Review> reviews;

        public boolean hasNext;

        public Review myReview;

        public int canWriteReview;

        public int countResult;
    }
}
