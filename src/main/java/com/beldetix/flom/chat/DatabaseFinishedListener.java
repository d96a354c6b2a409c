/*
 * Runs after fetched messages are saved to the database, then reads the room's messages back from
 * storage and passes them to MessagesResponseCallback.
 */
package com.beldetix.flom.chat;

import app.calllog.MessageRecord;

import database.DatabaseCallback;

class DatabaseFinishedListener implements DatabaseCallback {

    final MessagesLoadCallback loadCallback;

    DatabaseFinishedListener(MessagesLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onDatabaseFinished() {
        MessageRecord.loadMessages(loadCallback.chatActivity.chatUser.roomID, new MessagesResponseCallback(this));
    }
}
