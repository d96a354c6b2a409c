/*
 * Shows a dialog built from the dialog_call_ussd layout, colours its card and text from the
 * current theme, and sends each button to the matching ShortCodeDialogListener method. Each
 * handler calls the listener first and then dismisses, so the callback runs while the dialog is
 * still open.
 */
package app.payment2

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.beldetix.flom.messenger.R

class UssdDialogs {
    interface ShortCodeDialogListener {
        fun onPositiveClick()
        fun onNegativeClick()
    }

    companion object {
        private fun handlePositiveClick(
            listener: ShortCodeDialogListener,
            dialog: Dialog,
            v: View
        ) {
            listener.onPositiveClick()
            dialog.dismiss()
        }

        private fun handleNegativeClick(
            listener: ShortCodeDialogListener,
            dialog: Dialog,
            v: View
        ) {
            listener.onNegativeClick()
            dialog.dismiss()
        }

        fun showShortCodeDialog(context: Context, listener: ShortCodeDialogListener) {
            val dialog = Dialog(context, R.style.Theme_Dialog).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.dialog_call_ussd)
                // Back or an outside tap closes the dialog without calling either listener method,
                // since no cancel listener is set.
                setCancelable(true)
            }
            // The !! throws if the layout has no view with this id. The same holds for the lookups
            // below.
            val cardElem: CardView = dialog.findViewById<CardView>(R.id.cv_dialog)!!
            val attribute = TypedValue()
            // References are resolved. The attribute must end in a colour resource for getColor to
            // accept its resourceId; otherwise getColor throws Resources.NotFoundException.
            context.theme.resolveAttribute(R.attr.backgroundSelected, attribute, true)
            cardElem.setCardBackgroundColor(ContextCompat.getColor(context, attribute.resourceId))

            val txtElem: TextView = dialog.findViewById<TextView>(R.id.tv_dialog_text)!!
            val textColor = TypedValue()
            context.theme.resolveAttribute(R.attr.textColor, textColor, true)
            txtElem.setTextColor(ContextCompat.getColor(context, textColor.resourceId))

            // btn_positive is wired to onPositiveClick and btn_negative to onNegativeClick,
            // whatever the local names suggest.
            val atmPinBtn: Button = dialog.findViewById<Button>(R.id.btn_positive)!!
            val manualSelection: Button = dialog.findViewById<Button>(R.id.btn_negative)!!

            atmPinBtn.setOnClickListener {
                handlePositiveClick(listener, dialog, it)
            }
            manualSelection.setOnClickListener {
                handleNegativeClick(listener, dialog, it)
            }

            dialog.show()
        }
    }
}
