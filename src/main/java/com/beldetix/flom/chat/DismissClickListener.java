/*
 * Negative-button handler for the SMS dialog. Its onClick body is empty, so a click adds no action
 * here.
 */
package com.beldetix.flom.chat;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final ChatActionDialogListener dialogListener;

    DismissClickListener(ChatActionDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onClick(View v) {

    }
}
