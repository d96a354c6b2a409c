/*
 * Wraps a list of per-user online status entries, each pairing a user id with an integer status.
 */
package com.beldetix.flom.networking.models;

import java.util.List;

public class UserOnlineStatusData extends BaseModel {
    public List<UserOnlineDataInsideModel> data;

    public class UserOnlineDataInsideModel extends BaseModel {
        public String userId;
        public int onlineStatus;
    }
}
