/*
 * When the user confirms the call dialog, places a call to the looked-up number directly with
 * ACTION_CALL.
 */
package com.beldetix.flom.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DialNumberListener implements View.OnClickListener {

    final ChatActionDialogListener dialogListener;

    DialNumberListener(ChatActionDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // The '#' is URI-encoded because a raw '#' would start the URI fragment and drop out of
        // the dialed number.
        callIntent.setData(Uri.parse("tel:" + dialogListener.userLookupCallback.phoneNumber + Uri.encode("#")));
        dialogListener.userLookupCallback.phoneListener.chatActivity.getActivity().startActivity(callIntent);
    }
}
