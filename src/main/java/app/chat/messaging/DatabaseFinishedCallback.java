/*
 * Runs after a sent message has been saved: it broadcasts the message as sent, drops it from the
 * head of the shared queue list, and hands the rest back to sendQueue.
 */
package app.chat.messaging;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import database.DatabaseCallback;

class DatabaseFinishedCallback implements DatabaseCallback {
    final SendMessageCallback sendCallback;

    DatabaseFinishedCallback(SendMessageCallback sendMessageCallback) {
        sendCallback = sendMessageCallback;
    }

    @Override
    public void onDatabaseFinished() {
        LocalBroadcastManager.getInstance(sendCallback.broadcastContext)
                .sendBroadcast(new Intent("UNDELIVERED_MESSAGE_SENT_FROM_CONNECTIVITY_RECEIVER").putExtra("MESSAGE_MODEL", sendCallback.message));
        // The head is the message just sent, because sendQueue always works on list.get(0). The
        // guard keeps remove(0) from failing on an empty list.
        if (!sendCallback.list.isEmpty()) {
            sendCallback.list.remove(0);
        }
        sendCallback.undeliveredResender.sendQueue(sendCallback.list, sendCallback.broadcastContext, sendCallback.notifyWhenDone);
    }
}
