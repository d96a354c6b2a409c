/*
 * Builds and shows a themed bottom sheet dialog with an optional icon, a message and up to two
 * labelled buttons, and reports the user's choice to a DialogListener. Callers usually go through
 * present, which builds a helper and calls show at once. show puts the layout, click handlers and
 * dismiss listener onto the dialog made at construction. Confirm and cancel notify the listener
 * first and then dismiss, so onDismiss comes after them. The back button, a swipe or an outside
 * tap only reach onDismiss.
 */
package app.chat

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import app.ui.binding.DialogBasicBottomBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R

class BottomSheetDialogHelper(
    private val context: Context,
    private val iconRes : Int?,
    private val confirmText : String?,
    private val cancelText: String?,
    private val message: String?,
    private val listener: DialogListener?
) {
    /**
     * The theme is fixed when the helper is built: a stored APP_THEME of 1 picks the light style,
     * and any other value picks the dark one.
     */
    private val dialog = if(FlomApplication.getPreferences().getInt(
            "APP_THEME") == 1){
        BottomSheetDialog(context, R.style.BottomSheetLight)
    }else{
        BottomSheetDialog(context, R.style.BottomSheetDark)
    }

    private val binding = DialogBasicBottomBinding
        .inflate(LayoutInflater.from(context))

    interface DialogListener{
        fun onConfirmButton()
        fun onCancelButton()

        fun onDismiss()
    }

    /**
     * Empty defaults let callers override only the callbacks they need.
     */
    abstract class DialogListenerAdapter: DialogListener{
        override fun onConfirmButton() {}
        override fun onCancelButton() {}
        override fun onDismiss() {}
    }

    private fun onCancelClicked(view: View){
        listener?.onCancelButton()
        dialog.dismiss()
    }

    private fun onConfirmClicked(view: View){
        listener?.onConfirmButton()
        dialog.dismiss()

    }

    private fun onCloseClicked(view: View){
        dialog.dismiss()
    }


    private fun onDialogDismissed(dialogInterface: DialogInterface){
        listener?.onDismiss()
    }

    fun show(){

        dialog.setContentView(binding.root)         //set your content view with your inflated layout
        dialog.setCancelable(true)
        dialog.setDismissWithAnimation(true)
        // Setting the peek height to the screen height makes the sheet open showing all of its
        // content rather than a partial peek.
        dialog.getBehavior().apply {  setPeekHeight(context.resources.displayMetrics.heightPixels) }

        binding.btnCancel.setOnClickListener { onCancelClicked(it) }
        binding.btnBack.setOnClickListener { onCloseClicked(it) }
        binding.btnConfirm.setOnClickListener { onConfirmClicked(it) }


        // The buttons and the icon are made visible only when their value is given; a null leaves
        // the view as the layout defines it.
        cancelText?.let {
            binding.btnCancel.visibility = View.VISIBLE
            binding.btnCancel.text = cancelText
        }

        confirmText?.let {
            binding.btnConfirm.visibility = View.VISIBLE
            binding.btnConfirm.text = confirmText
        }

        iconRes?.let {
            binding.imageView.visibility = View.VISIBLE
            binding.imageView.setImageResource( iconRes  )
        }

        // This is set before show so that dismissals by swipe, back or outside tap reach
        // onDismiss, not just button clicks.
        dialog.setOnDismissListener { onDialogDismissed(it) }

        binding.textView.text = message

        dialog.show()
    }

    companion object{
        @JvmStatic
        fun present(
            context: Context,
            iconRes : Int? = null,
            confirmText : String? = null,
            cancelText: String? = null,
            message: String? = null,
            listener: DialogListener? = null ){

            BottomSheetDialogHelper(
                context, iconRes, confirmText, cancelText, message, listener
            ).show()
        }

    }

}
