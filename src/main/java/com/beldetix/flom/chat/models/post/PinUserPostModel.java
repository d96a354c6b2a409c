/*
 * Holds a pin string and a chat id, both set by the constructor.
 */
package com.beldetix.flom.chat.models.post;

public class PinUserPostModel {

    public String pin;
    public String chatId;

    public PinUserPostModel(String pin, String chatId) {
        this.pin = pin;
        this.chatId = chatId;
    }
}
