/*
 * Wraps a single message id string in one public field.
 */
package com.beldetix.flom.chat.models.post;

public class JustMessageIdModel {
    public String messageId;

    public JustMessageIdModel(String messageId) {
        this.messageId = messageId;
    }
}
