/*
 * Request body carrying the chat ids to delete as one string.
 */
package com.beldetix.flom.networking.post_models;

public class DeleteChatsPostModel {

    public String chatIds;

    public DeleteChatsPostModel(String chatIds) {
        this.chatIds = chatIds;
    }
}
