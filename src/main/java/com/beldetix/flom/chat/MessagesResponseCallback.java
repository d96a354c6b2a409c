/*
 * Applies messages reloaded from the database to the chat list, then hides progress and resumes
 * any pending message on the UI thread.
 */
package com.beldetix.flom.chat;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.beldetix.flom.chat.models.Message;

import java.util.ArrayList;

import app.calllog.MessageRecord;

class MessagesResponseCallback implements MessageRecord.MessagesCallback {

    final DatabaseFinishedListener databaseListener;

    MessagesResponseCallback(DatabaseFinishedListener databaseListener) {
        this.databaseListener = databaseListener;
    }

    @Override
    public void onMessagesLoaded(final ArrayList<Message> data) {
        // Measured before the adapter changes. It is true when fewer than 5 items are shown or the
        // last visible row is the last item. For example, with 20 items, visible row 19 gives true
        // and row 15 gives false.
        boolean scrollDownBeforeUpdate = databaseListener.loadCallback.chatActivity.messageAdapter.getData().size() < 5 ||
                ((LinearLayoutManager) databaseListener.loadCallback.chatActivity.messageList.getLayoutManager()).findLastVisibleItemPosition() ==
                        databaseListener.loadCallback.chatActivity.messageList.getAdapter().getItemCount() - 1;

        if (databaseListener.loadCallback.replace) {
            databaseListener.loadCallback.chatActivity.messageAdapter.addOrUpdateMessages(data);
            databaseListener.loadCallback.chatActivity.adapterItemCount = data.size();
        }

        // Only read inside the !replace branch, where it is always true.
        final boolean insertAtBottom = !databaseListener.loadCallback.replace;
        if (!databaseListener.loadCallback.replace) {
            databaseListener.loadCallback.chatActivity.messageAdapter.insertMessages(data, insertAtBottom);
        }
        // Auto-scroll happens only on a replace with more than one item and no lastMessageId, and
        // only if the list was already at the bottom.
        if (databaseListener.loadCallback.replace && databaseListener.loadCallback.chatActivity.messageList.getAdapter().getItemCount() > 1 &&
                databaseListener.loadCallback.chatActivity.lastMessageId == null) {
            if (scrollDownBeforeUpdate) {
                databaseListener.loadCallback.chatActivity.scrollToBottom();
            }
        }
        databaseListener.loadCallback.chatActivity.hideProgress();
        databaseListener.loadCallback.chatActivity.runOnUiThread(new MessagesLoadedRunnable(this));

    }
}
