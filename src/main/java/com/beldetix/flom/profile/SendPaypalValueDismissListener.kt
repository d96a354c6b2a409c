/*
 * Finishes the given SendPaypalValueActivity when the success bottom sheet is dismissed; the
 * cancel and confirm buttons do nothing.
 */
package com.beldetix.flom.profile

import app.chat.BottomSheetDialogHelper

class SendPaypalValueDismissListener(private val activity: SendPaypalValueActivity) : BottomSheetDialogHelper.DialogListener {
    override fun onDismiss() {
        activity.finish()
    }
    override fun onCancelButton() {

    }
    override fun onConfirmButton() {

    }
}
