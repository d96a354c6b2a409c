/*
 * Request body carrying only a push token string.
 */
package com.beldetix.flom.networking.post_models;

public class JustPushTokenModel {

    public String pushToken;

    public JustPushTokenModel(String pushToken) {
        this.pushToken = pushToken;
    }
}
