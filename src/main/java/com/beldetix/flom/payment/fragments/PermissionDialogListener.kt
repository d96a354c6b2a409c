/*
 * Button listener for the telephone permission dialog: positive asks the fragment for CALL_PHONE
 * with request code 13, the code onRequestPermissionsResult checks, then dismisses; negative only
 * dismisses.
 */
package com.beldetix.flom.payment.fragments

import android.Manifest
import app.chat.PermissionDialog

class PermissionDialogListener(private val fragment: PaymentMainFragment) : PermissionDialog.ButtonListener {
    override fun onNegativeClicked(dialog: PermissionDialog) {
        dialog.dismiss()
    }

    override fun onPositiveClicked(dialog: PermissionDialog) {
        // 13: call phone permission request
        fragment.requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 13)
        dialog.dismiss()
    }
}
