/*
 * Delayed step of DelayedOpenMessage. It builds a JSON payload from the message id and the chat
 * user's id and sends it as an openMessage socket event.
 */
package com.beldetix.flom.chat;

import app.chat.messaging.MessageJsonBuilder;

import app.socket.SocketService;

import org.json.JSONObject;

class OpenMessageRunnable implements Runnable {

    final DelayedOpenMessage delayed;

    OpenMessageRunnable(DelayedOpenMessage delayed) {
        this.delayed = delayed;
    }

    @Override
    public void run() {
        JSONObject object = MessageJsonBuilder.buildMessageUserJson(delayed.messageId,
                delayed.chatActivity.chatUser.userID);
        SocketService.getInstance().sendEnterpriseEvent("openMessage", object);
    }
}
