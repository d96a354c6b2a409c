/*
 * Shows status bottom sheets with a message, an icon and bottom controls, in three variants that
 * share one setup path. createSheet picks the light or dark style from APP_THEME, sets the layout,
 * makes the sheet cancelable and sets a full-height peek. Each show method then fills the views it
 * finds by id, installs a listener and shows the sheet. showSuccessOrError uses a fixed success or
 * error icon, showStatus takes any icon plus a dismiss listener, and showWithButtons adds an
 * optional icon, button labels, a caller listener and a choice of whether primary dismisses. In
 * every variant the back button dismisses and the secondary button never does.
 */
package app.chat

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls

object StatusSheets {

    val factory = StatusSheetFactory()

    /**
     * createSheet is public here, so callers can build a themed sheet with this layout and fill it
     * themselves.
     */
    class StatusSheetFactory internal constructor() {

        /** Base sheet setup with the app theme, sized to the screen height */
        fun createSheet(activity: Activity): BottomSheetDialog {
            // An APP_THEME value of 1 selects the light style and any other value selects the dark
            // one.
            val sheet = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                BottomSheetDialog(activity, R.style.BottomSheetLight)
            } else {
                BottomSheetDialog(activity, R.style.BottomSheetDark)
            }

            sheet.setContentView(R.layout.bottom_sheet_success_error_simple)
            sheet.setCancelable(true)
            sheet.setDismissWithAnimation(true)

            val displayMetrics = activity.resources.displayMetrics
            val height = displayMetrics.heightPixels
            // The peek height equals the screen height in pixels, so the collapsed sheet shows its
            // full content.
            sheet.getBehavior().setPeekHeight(height)

            return sheet
        }

        /** Shows success or error status message with icon */
        fun showSuccessOrError(activity: Activity, message: String, isSuccess: Boolean) {
            val sheet = createSheet(activity)
            val tvMessage = sheet.findViewById<TextView>(R.id.tvMessage)
            val statusIcon = sheet.findViewById<ImageView>(R.id.ivStatus)
            val bottomControls = sheet.findViewById<BottomControls>(R.id.bottom_controls)

            tvMessage?.text = message

            if (isSuccess) {
                statusIcon?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_success))
            } else {
                statusIcon?.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_error))
            }

            statusIcon?.visibility = View.VISIBLE

            // This method sets no button labels or visibility. Primary and secondary presses do
            // nothing, and only back closes the sheet.
            bottomControls?.setListener(object : BottomControls.BottomControlsListener {
                override fun onPrimaryBottomButton() {}

                override fun onSecondaryBottomButton() {}

                override fun onBackBottomButton() {
                    sheet.dismiss()
                }
            })

            // No dismiss listener is attached, so the caller is not told when this sheet closes.
            sheet.show()
        }

        /** Shows a status sheet with the given icon and an optional dismiss listener */
        fun showStatus(
            activity: Activity,
            message: String,
            iconRes: Int,
            dismissListener: DialogInterface.OnDismissListener?
        ) {
            val sheet = createSheet(activity)
            val tvMessage = sheet.findViewById<TextView>(R.id.tvMessage)
            val statusIcon = sheet.findViewById<ImageView>(R.id.ivStatus)

            val bottomControls = sheet.findViewById<BottomControls>(R.id.bottom_controls)

            tvMessage?.text = message
            // The icon is always made visible here, unlike showWithButtons, where a null icon
            // leaves the view untouched.
            statusIcon?.setImageDrawable(ContextCompat.getDrawable(activity, iconRes))
            statusIcon?.visibility = View.VISIBLE

            bottomControls?.setListener(object : BottomControls.BottomControlsListener {
                override fun onPrimaryBottomButton() {}

                override fun onSecondaryBottomButton() {}

                override fun onBackBottomButton() {
                    sheet.dismiss()
                }
            })

            // Because the sheet is cancelable, this listener fires on every close, including the
            // controls' back button and a user cancel.
            sheet.setOnDismissListener(dismissListener)
            sheet.show()
        }

        /** Shows a status dialog with optional icon, custom button texts, and custom listener */
        fun showWithButtons(
            activity: Activity,
            message: String,
            iconRes: Int?,
            primaryButtonText: String?,
            dismissOnPrimaryButton: Boolean,
            secondaryButtonText: String?,
            userListener: BottomControls.BottomControlsListener?,
            dismissListener: DialogInterface.OnDismissListener?
        ) {
            val sheet = createSheet(activity)
            val tvMessage = sheet.findViewById<TextView>(R.id.tvMessage)
            val statusIcon = sheet.findViewById<ImageView>(R.id.ivStatus)
            val bottomControls = sheet.findViewById<BottomControls>(R.id.bottom_controls)

            tvMessage?.text = message

            // Optional icon
            if (iconRes != null) {
                // With a null iconRes, the icon view keeps the visibility the layout gives it.
                statusIcon?.setImageDrawable(ContextCompat.getDrawable(activity, iconRes))
                statusIcon?.visibility = View.VISIBLE
            }

            // Optional primary button
            if (primaryButtonText != null) {
                // Each button is made visible only when its label is non-null.
                bottomControls?.setPrimaryButtonText(primaryButtonText)
                bottomControls?.setPrimaryButtonVisibility(true)
            }

            // Optional secondary button
            if (secondaryButtonText != null) {
                bottomControls?.setSecondaryButtonText(secondaryButtonText)
                bottomControls?.setSecondaryButtonVisibility(true)
            }

            // Wrapped listener

            bottomControls?.setListener(object : BottomControls.BottomControlsListener {
                override fun onPrimaryBottomButton() {
                    userListener?.onPrimaryBottomButton()
                    // The caller's listener runs first. With dismissOnPrimaryButton false, the
                    // sheet stays open until the caller or the back button closes it.
                    if (dismissOnPrimaryButton) sheet.dismiss()
                }

                override fun onSecondaryBottomButton() {
                    // Secondary never dismisses, whatever the value of dismissOnPrimaryButton.
                    userListener?.onSecondaryBottomButton()
                }

                override fun onBackBottomButton() {
                    userListener?.onBackBottomButton()
                    sheet.dismiss()
                }
            })

            // A null dismissListener clears the dismiss callback. Otherwise the listener fires for
            // every close path above and also for a user cancel.
            sheet.setOnDismissListener(dismissListener)
            sheet.show()
        }
    }
}
