/*
 * Retrofit callback for a message fetch. It replaces the activity's in-memory message list with
 * the response and saves the messages to the database. DatabaseFinishedListener then reloads them
 * from storage for display.
 */
package com.beldetix.flom.chat;

import android.content.Context;

import com.beldetix.flom.chat.models.GetMessagesModel;

import app.api.BaseResponseCallback;

import retrofit2.Call;
import retrofit2.Response;

import app.calllog.MessageRecord;

class MessagesLoadCallback extends BaseResponseCallback<GetMessagesModel> {

    final ChatActivity chatActivity;
    /**
     * Carried down to MessagesResponseCallback, where it chooses between updating messages in
     * place and inserting them at the bottom.
     */
    final boolean replace;

    MessagesLoadCallback(ChatActivity chatActivity, Context context, boolean useSwipeRefresh, boolean showProgress, boolean replace) {
        super(context, useSwipeRefresh, showProgress);
        this.chatActivity = chatActivity;
        this.replace = replace;
    }

    @Override
    public void onCustomSuccess(Call<GetMessagesModel> call, Response<GetMessagesModel> response) {
        super.onCustomSuccess(call, response);
        chatActivity.messages.clear();
        chatActivity.messages.addAll(response.body().data.messages);
        MessageRecord.saveMessages(response.body().data.messages, new DatabaseFinishedListener(this));
    }
}
