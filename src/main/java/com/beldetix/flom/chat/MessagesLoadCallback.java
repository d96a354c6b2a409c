package com.beldetix.flom.chat;

import android.content.Context;

import com.beldetix.flom.chat.models.GetMessagesModel;

import app.api.BaseResponseCallback;

import cp.b_2;
import cp.z_2;

import calllog.MessageRecord;

/**
 * Starts the load chain: server response, then database save, then database reload, then adapter
 * update.
 */
class MessagesLoadCallback extends BaseResponseCallback<GetMessagesModel> {

    final ChatActivity chatActivity;
    final boolean replace;

    MessagesLoadCallback(ChatActivity chatActivity, Context context, boolean useSwipeRefresh, boolean showProgress, boolean replace) {
        super(context, useSwipeRefresh, showProgress);
        this.chatActivity = chatActivity;
        this.replace = replace;
    }

    @Override
    public void onCustomSuccess(b_2<GetMessagesModel> call, z_2<GetMessagesModel> response) {
        super.onCustomSuccess(call, response);
        // The activity's list is replaced, not appended, with the server page.
        chatActivity.messages.clear();
        chatActivity.messages.addAll(response.a().data.messages);
        MessageRecord.saveMessages(response.a().data.messages, new DatabaseFinishedListener(this));
    }
}
