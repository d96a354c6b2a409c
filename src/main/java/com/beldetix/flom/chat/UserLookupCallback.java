package com.beldetix.flom.chat;

import android.content.Context;

import com.beldetix.flom.messenger.R;
import com.beldetix.flom.networking.models.UserDataModel;

import app.api.BaseResponseCallback;

import chat.DialogHelper;

import cp.b_2;
import cp.z_2;

/**
 * Shows member options for a registered number, otherwise a choice list of fallback actions for
 * the raw number.
 */
class UserLookupCallback extends BaseResponseCallback<UserDataModel> {

    final PhoneNumberEnteredListener phoneListener;
    final String phoneNumber;

    UserLookupCallback(PhoneNumberEnteredListener phoneListener, Context context, boolean showProgress, boolean showProgressDialog, String phoneNumber) {
        super(context, showProgress, showProgressDialog);
        this.phoneListener = phoneListener;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onFailure(b_2<UserDataModel> call, Throwable t) {
        super.onFailure(call, t);
        phoneListener.chatActivity.hideProgress();
    }

    @Override
    public void onResponse(b_2<UserDataModel> call, z_2<UserDataModel> response) {
        super.onResponse(call, response);
        phoneListener.chatActivity.hideProgress();

        // Counts as registered only when the body, data and user are all present and code is 1;
        // anything else falls through to the options list.
        if (response.a() != null && response.a().data != null && response.a().data.user != null && response.a().code == 1) {
            phoneListener.chatActivity.showMemberOptions(response.a().data.user);
        } else {//Not a registered user, offer other options
            // The option indices handled by ChatActionDialogListener follow the order of
            // R.array.onNumberClickOptions.
            DialogHelper.showSingleChoiceDialog(phoneListener.chatActivity.getActivity(), R.array.onNumberClickOptions, new ChatActionDialogListener(this));
        }
        phoneListener.chatActivity.hideProgress();
    }
}
