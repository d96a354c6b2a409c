/*
 * Handles the choice made in the options dialog for a phone number that did not resolve to a
 * registered user. Each listener in this chain keeps a reference to its creator, so actions reach
 * the chat activity and the number through userLookupCallback.phoneListener. The call and SMS
 * choices first open a confirmation dialog whose OK button hands the work to DialNumberListener or
 * SendSmsListener.
 */
package com.beldetix.flom.chat;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

import app.chat.DialogHelper;

import com.beldetix.flom.contacts.ContactModel;
import com.beldetix.flom.messenger.R;
import com.beldetix.flom.payment.PaymentActivity;

class ChatActionDialogListener implements MaterialDialog.ListCallback {

    final UserLookupCallback userLookupCallback;

    ChatActionDialogListener(UserLookupCallback userLookupCallback) {
        this.userLookupCallback = userLookupCallback;
    }

    @Override
    public void onSelection(MaterialDialog dialog, View view, int index, CharSequence content) {
        // index is the position in the list dialog, so cases 0 to 3 must stay in the same order as
        // the options array entries. Any other index does nothing.
        switch (index) {
            case 0:
                // Opens a contact room for a contact generated from the bare number, passing null
                // for the other two arguments.
                PaymentActivity.startUserContactRoom(userLookupCallback.phoneListener.chatActivity, null, ContactModel.generateFakeContactWithNumber(userLookupCallback.phoneNumber), null);
                break;
            case 1://Audio call
                DialogHelper.showNegativeRedDialog(userLookupCallback.phoneListener.chatActivity.getActivity(),
                        userLookupCallback.phoneListener.chatActivity.getString(R.string.user_offline_message_or_call),
                        userLookupCallback.phoneListener.chatActivity.getString(R.string.ok), new DialNumberListener(this),
                        userLookupCallback.phoneListener.chatActivity.getString(R.string.no), new NoActionListener(this));
                break;
            case 2://Video call
                DialogHelper.showCloseDialog(userLookupCallback.phoneListener.chatActivity.getActivity(), R.string.not_a_flom_user, R.string.unable_to_make_video_call);
                break;
            case 3://SMS to regular phone
                DialogHelper.showNegativeRedDialog(userLookupCallback.phoneListener.chatActivity.getActivity(),
                        userLookupCallback.phoneListener.chatActivity.getString(R.string.user_offline_message_or_call),
                        userLookupCallback.phoneListener.chatActivity.getString(R.string.ok), new SendSmsListener(this),
                        userLookupCallback.phoneListener.chatActivity.getString(R.string.no), new DismissClickListener(this));
                break;
        }
    }
}
