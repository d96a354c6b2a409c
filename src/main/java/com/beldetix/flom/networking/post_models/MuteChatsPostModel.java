/*
 * Request body for muting chats, pairing an action string with a target string.
 */
package com.beldetix.flom.networking.post_models;

public class MuteChatsPostModel {

    public String action;
    public String target;

    public MuteChatsPostModel(String action, String target) {
        this.action = action;
        this.target = target;
    }
}
