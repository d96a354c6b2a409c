/*
 * Socket.IO acknowledgement for a sent message. It parses the first ack argument into a Message
 * with Gson and hands it to the UI thread.
 */
package com.beldetix.flom.chat;

import com.beldetix.flom.chat.models.Message;

import io.socket.client.Ack;

import com.google.gson.Gson;

class MessageSocketListener implements Ack {

    final ChatActivity chatActivity;
    final Message sentMessage;

    MessageSocketListener(ChatActivity chatActivity, Message sentMessage) {
        this.chatActivity = chatActivity;
        this.sentMessage = sentMessage;
    }

    @Override
    public void call(Object... args) {
        try {
            Object response = args[0];
            Message receivedMessage = new Gson().fromJson(response.toString(), Message.class);
            if (receivedMessage != null) {
                chatActivity.runOnUiThread(new MessageReceivedRunnable(this, receivedMessage));
            }
        } catch (Exception e) {
            // Empty ack arguments or malformed JSON end up here and are only logged, so
            // onMessageSent is not called.
            e.printStackTrace();
        }
    }
}
