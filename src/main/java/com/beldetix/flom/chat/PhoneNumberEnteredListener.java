/*
 * Receives the entered number through the adapter's LocationPickListener and shows progress. It
 * then looks the number up as a user on the server and hands the reply to UserLookupCallback.
 */
package com.beldetix.flom.chat;

import app.api.RequestHeaders;
import app.api.RetrofitServices;

import app.chat.adapter.MessageAdapter;

class PhoneNumberEnteredListener implements MessageAdapter.LocationPickListener {

    final ChatActivity chatActivity;

    PhoneNumberEnteredListener(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public void onLocationPicked(String location) {
        chatActivity.showProgress();
        RetrofitServices.getRetrofitV1Service().getUserByPhone(location, RequestHeaders.getHeaders(chatActivity.getActivity())).enqueue(new UserLookupCallback(this, chatActivity.getActivity(), true, false, location));
    }
}
