/*
 * Opens an SMS app addressed to the looked-up number when the user confirms the SMS dialog.
 */
package com.beldetix.flom.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Tries an ACTION_SENDTO to smsto:, then falls back to ACTION_VIEW on sms:.
 */
class SendSmsListener implements View.OnClickListener {

    final ChatActionDialogListener dialogListener;

    SendSmsListener(ChatActionDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {
        //Try to send sms from here...
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:" + dialogListener.userLookupCallback.phoneNumber));

        // resolveActivity checks that some app handles the smsto intent before it is started,
        // since startActivity would otherwise throw.
        if (smsIntent.resolveActivity(dialogListener.userLookupCallback.phoneListener.chatActivity.getPackageManager()) != null) {
            dialogListener.userLookupCallback.phoneListener.chatActivity.startActivity(smsIntent);
        } else {
            // If no app handles the sms: view either, the ActivityNotFoundException is swallowed
            // and the click has no visible effect.
            try {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                // An empty sms_body extra opens the compose screen with no prefilled text.
                sendIntent.putExtra("sms_body", "");
                sendIntent.setData(Uri.parse("sms:" + dialogListener.userLookupCallback.phoneNumber));
                dialogListener.userLookupCallback.phoneListener.chatActivity.startActivity(sendIntent);
            } catch (ActivityNotFoundException ex) {
            }
        }
    }
}
