/*
 * A cancelable bottom sheet with one text field. The primary control hands the non-empty text,
 * together with the dialog, to a NoteListener, which decides when to close it. The dialog and
 * binding are created at construction, so show() only wires the controls and displays them.
 */
package com.beldetix.flom.dashboard

import android.content.Context
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls
import app.ui.binding.EnterPaypalBottomBinding

class PayoutNoteSheet(
    private val context: Context,
    private var amountSheet: NoteListener?
) {
    private val dialog: BottomSheetDialog = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1)
        BottomSheetDialog(context, R.style.BottomSheetLight)
    else
        BottomSheetDialog(context, R.style.BottomSheetDark)
    private val binding: EnterPaypalBottomBinding = EnterPaypalBottomBinding.inflate(LayoutInflater.from(context))

    fun interface NoteListener {
        // The dialog is passed so the receiver can dismiss it; the sheet never dismisses itself
        // after a submit.
        fun onNoteSubmitted(note: String, dialog: BottomSheetDialog)
    }

    private fun submitNote() {
        val note = binding.paypalEmail.getText()
        // Empty text is ignored and the sheet stays open; whitespace-only text is passed on as is.
        if (note.isEmpty()) return
        amountSheet?.onNoteSubmitted(note, dialog)
    }

    fun show() {
        dialog.setContentView(binding.root)
        // Unlike the amount sheet, an outside tap or system back closes this one without notifying
        // the listener.
        dialog.setCancelable(true)
        dialog.setDismissWithAnimation(true)

        // Set height
        dialog.getBehavior().setPeekHeight(context.resources.displayMetrics.heightPixels)

        binding.controls.setPrimaryButtonText(context.getString(R.string.next))
        binding.controls.setPrimaryButtonVisibility(true)
        binding.controls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                dialog.dismiss()
            }

            override fun onPrimaryBottomButton() {
                submitNote()
            }
        })

        dialog.show()
    }

    companion object {
        fun show(context: Context, listener: NoteListener?) {
            PayoutNoteSheet(context, listener).show()
        }
    }
}
