/*
 * Request body wrapping the SendMessageModel list to forward; the list is stored as passed, not
 * copied.
 */
package com.beldetix.flom.networking.post_models;

import com.beldetix.flom.chat.models.post.SendMessageModel;

import java.util.List;

public class ForwardMessagesPostModel {

    public List<SendMessageModel> messages;

    public ForwardMessagesPostModel(List<SendMessageModel> messages) {
        this.messages = messages;
    }
}
