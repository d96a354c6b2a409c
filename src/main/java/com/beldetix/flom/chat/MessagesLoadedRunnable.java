/*
 * Final step of message loading, run through runOnUiThread, which asks the chat activity to resume
 * its pending message.
 */
package com.beldetix.flom.chat;

class MessagesLoadedRunnable implements Runnable {

    final MessagesResponseCallback responseCallback;

    MessagesLoadedRunnable(MessagesResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    @Override
    public void run() {
        responseCallback.databaseListener.loadCallback.chatActivity.resumePendingMessage();
    }
}
