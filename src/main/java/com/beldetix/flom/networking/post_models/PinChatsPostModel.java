/*
 * Request body that sets an int pin value for one chat id.
 */
package com.beldetix.flom.networking.post_models;

public class PinChatsPostModel {

    public int pin;
    public String chatId;

    public PinChatsPostModel(int pin, String chatId) {
        this.pin = pin;
        this.chatId = chatId;
    }
}
