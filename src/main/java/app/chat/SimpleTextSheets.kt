/*
 * Shows a bottom sheet with a message, an icon and up to two optional buttons. show is a static
 * entry point for Java callers that passes every argument by name to the single factory. The
 * factory's showSimpleText builds the sheet, fills the views it finds by id, wraps the caller's
 * listener and shows the sheet. Primary and back forward the press and then dismiss; secondary
 * only forwards, so the sheet stays open unless the caller closes it.
 */
package app.chat

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls

object SimpleTextSheets {

    val factory = SimpleSheetFactory()

    class SimpleSheetFactory internal constructor() {

        /** Base sheet setup */
        private fun createSheet(activity: Activity): BottomSheetDialog {
            val sheet = BottomSheetDialog(activity, R.style.BottomSheetDialog)
            // The layout is set here because showSimpleText looks up its views by id right after
            // this returns.
            sheet.setContentView(R.layout.bottom_sheet_simple_text_with_image)
            sheet.setCancelable(true)
            sheet.setDismissWithAnimation(true)

            val displayMetrics = activity.resources.displayMetrics
            val height = displayMetrics.heightPixels
            // The peek height equals the screen height, so the collapsed sheet can show its full
            // content.
            sheet.getBehavior().setPeekHeight(height)

            return sheet
        }

        /** Shows a simple text bottom sheet with optionally centered text */
        fun showSimpleText(
            activity: Activity,
            message: String,
            iconRes: Int,
            isCentered: Boolean,
            primaryButtonText: String? = null,
            secondaryButtonText: String? = null,
            listener: BottomControls.BottomControlsListener? = null,
            dismissListener: DialogInterface.OnDismissListener? = null,
            limitEms: Boolean = true
        ) {
            val sheet = createSheet(activity)
            // These lookups may return null, so each use below is guarded with ?. and a missing
            // view is skipped rather than causing a throw.
            val tvMessage = sheet.findViewById<TextView>(R.id.tvMessage)
            val statusIcon = sheet.findViewById<ImageView>(R.id.ivStatus)
            val bottomControls = sheet.findViewById<BottomControls>(R.id.bottom_controls)

            tvMessage?.text = message

            if (isCentered) {
                // With isCentered and limitEms both true, the text wraps at 10 ems. With limitEms
                // false, the text is centered at full width.
                if(limitEms) tvMessage?.maxEms = 10
                tvMessage?.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }

            statusIcon?.setImageDrawable(ContextCompat.getDrawable(activity, iconRes))
            statusIcon?.visibility = View.VISIBLE

            // A button is shown only when its label is non-null; otherwise it keeps the visibility
            // the layout gives it.
            primaryButtonText?.let {
                bottomControls?.setPrimaryButtonVisibility(true)
                bottomControls?.setPrimaryButtonText(it)
            }

            secondaryButtonText?.let {
                bottomControls?.setSecondaryButtonVisibility(true)
                bottomControls?.setSecondaryButtonText(it)
            }

            bottomControls?.setListener(object : BottomControls.BottomControlsListener {
                override fun onPrimaryBottomButton() {
                    listener?.onPrimaryBottomButton()
                    sheet.dismiss()
                }

                override fun onSecondaryBottomButton() {
                    listener?.onSecondaryBottomButton()
                }

                override fun onBackBottomButton() {
                    listener?.onBackBottomButton()
                    sheet.dismiss()
                }
            })

            // This is set even when null, so a null dismissListener leaves the sheet with no
            // dismiss callback.
            sheet.setOnDismissListener(dismissListener)
            sheet.show()
        }
    }

    @JvmStatic
    fun show(
        activity: Activity,
        message: String,
        iconRes: Int,
        isCentered: Boolean,
        primaryButtonText: String?,
        secondaryButtonText: String?,
        listener: BottomControls.BottomControlsListener?,
        dismissListener: DialogInterface.OnDismissListener?,
        limitEms: Boolean
    ) {
        factory.showSimpleText(
            activity = activity,
            message = message,
            iconRes = iconRes,
            isCentered = isCentered,
            primaryButtonText = primaryButtonText,
            secondaryButtonText = secondaryButtonText,
            listener = listener,
            dismissListener = dismissListener,
            limitEms = limitEms
        )
    }
}
