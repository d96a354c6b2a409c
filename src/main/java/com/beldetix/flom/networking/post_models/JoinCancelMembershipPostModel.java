/*
 * Response for joining or cancelling a membership: a BaseModel whose data holds a single complete
 * flag.
 */
package com.beldetix.flom.networking.post_models;

import com.beldetix.flom.networking.models.BaseModel;

public class JoinCancelMembershipPostModel extends BaseModel {

    public Status data;

    public class Status {

        public boolean complete;
    }
}
