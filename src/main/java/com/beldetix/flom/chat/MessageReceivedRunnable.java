/*
 * Runs on the UI thread and gives the chat activity both the locally sent message and the server's
 * parsed version of it.
 */
package com.beldetix.flom.chat;

import com.beldetix.flom.chat.models.Message;

class MessageReceivedRunnable implements Runnable {

    final MessageSocketListener listener;
    final Message receivedMessage;

    MessageReceivedRunnable(MessageSocketListener listener, Message receivedMessage) {
        this.listener = listener;
        this.receivedMessage = receivedMessage;
    }

    @Override
    public void run() {
        listener.chatActivity.onMessageSent(listener.sentMessage, receivedMessage);
    }
}
