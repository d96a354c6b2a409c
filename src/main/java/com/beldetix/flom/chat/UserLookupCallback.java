/*
 * Handles the server reply to a user lookup by phone number. A registered user leads to the chat
 * activity's member options. Anything else leads to a list of fallback actions handled by
 * ChatActionDialogListener. Progress is hidden on both failure and response.
 */
package com.beldetix.flom.chat;

import android.content.Context;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserDataModel;

import app.api.BaseResponseCallback;

import app.chat.DialogHelper;

import retrofit2.Call;
import retrofit2.Response;

class UserLookupCallback extends BaseResponseCallback<UserDataModel> {

    final PhoneNumberEnteredListener phoneListener;
    final String phoneNumber;

    UserLookupCallback(PhoneNumberEnteredListener phoneListener, Context context, boolean showProgress, boolean showProgressDialog, String phoneNumber) {
        super(context, showProgress, showProgressDialog);
        this.phoneListener = phoneListener;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onFailure(Call<UserDataModel> call, Throwable t) {
        super.onFailure(call, t);
        phoneListener.chatActivity.hideProgress();
    }

    @Override
    public void onResponse(Call<UserDataModel> call, Response<UserDataModel> response) {
        super.onResponse(call, response);
        phoneListener.chatActivity.hideProgress();

        // The checks short-circuit left to right, so a missing body, data or user goes to the
        // fallback dialog instead of throwing. A reply that has a user but a code other than 1
        // also falls back.
        if (response.body() != null && response.body().data != null && response.body().data.user != null && response.body().code == 1) {
            phoneListener.chatActivity.showMemberOptions(response.body().data.user);
        } else {//Not a registered user, offer other options
            DialogHelper.showSingleChoiceDialog(phoneListener.chatActivity.getActivity(), R.array.onNumberClickOptions, new ChatActionDialogListener(this));
        }
        phoneListener.chatActivity.hideProgress();
    }
}
