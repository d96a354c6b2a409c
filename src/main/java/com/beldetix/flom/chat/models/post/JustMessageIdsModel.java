/*
 * Wraps one string of message ids in a public field set by the constructor.
 */
package com.beldetix.flom.chat.models.post;

public class JustMessageIdsModel {
    public String messageIds;

    public JustMessageIdsModel(String messageIds) {
        this.messageIds = messageIds;
    }
}
