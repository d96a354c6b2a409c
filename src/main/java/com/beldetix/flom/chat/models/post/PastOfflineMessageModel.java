/*
 * Pairs a room id and message text with a created time held as a long.
 */
package com.beldetix.flom.chat.models.post;

public class PastOfflineMessageModel {

    public String roomID;
    public String message;
    public long created;

    public PastOfflineMessageModel(String roomID, String message, long created) {
        this.roomID = roomID;
        this.message = message;
        this.created = created;
    }
}
