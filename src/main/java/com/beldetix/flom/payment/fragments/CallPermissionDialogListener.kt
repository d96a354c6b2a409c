/*
 * Handles a PermissionDialog's buttons for a PaymentGroupMain fragment: positive asks the system
 * for CALL_PHONE through the fragment with request code 13, and both buttons dismiss the dialog.
 */
package com.beldetix.flom.payment.fragments

import android.Manifest
import app.chat.PermissionDialog

/**
 * Call permission dialog listener
 */
class CallPermissionDialogListener(private val fragment:PaymentGroupMain) : PermissionDialog.ButtonListener {
    override fun onPositiveClicked(dialog: PermissionDialog) {
        //Request phone permission 13
        fragment.requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 13)
        //Close the dialog
        dialog.dismiss()
    }

    override fun onNegativeClicked(dialog: PermissionDialog) {
        dialog.dismiss()
    }
}
