/*
 * Shows a themed error bottom sheet with a try-again primary button and a get-help secondary
 * button. Both functions build the same sheet, and showRetrySheetWithMessage can also replace the
 * error text. The back and primary buttons only close the sheet, while the secondary button opens
 * GetHelpActivity with the help message before closing.
 */
package app.payment2

import android.app.Activity
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.support.GetHelpActivity
import com.beldetix.flom.views.BottomControls
import app.ui.binding.PaymentErrorBottomSheetBinding

/**
 * Retry / payment error bottom sheets.
 */
class RetrySheets {

    companion object {

        fun showRetrySheet(activity: Activity, helpMessage: String?) {
            val bottomSheetDialog: BottomSheetDialog
            // An APP_THEME value of 1 selects the light style; any other value selects the dark
            // one.
            if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                bottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetLight)
            } else {
                bottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetDark)
            }

            val binding = PaymentErrorBottomSheetBinding.inflate(LayoutInflater.from(activity))
            bottomSheetDialog.setContentView(binding.root)
            bottomSheetDialog.setCancelable(true)
            bottomSheetDialog.dismissWithAnimation = true
            bottomSheetDialog.behavior.peekHeight = activity.resources.displayMetrics.heightPixels

            // Show button labels and visibility
            binding.bottomControls.setPrimaryButtonText(activity.getString(R.string.try_again))
            // Both buttons are labelled and made visible each time a sheet is built.
            binding.bottomControls.setPrimaryButtonVisibility(true)
            binding.bottomControls.setSecondaryButtonText(activity.getString(R.string.get_help))
            binding.bottomControls.setSecondaryButtonVisibility(true)

            binding.bottomControls.setListener(object : BottomControls.BottomControlsListener {
                override fun onBackBottomButton() {
                    bottomSheetDialog.dismiss()
                }

                // Try again only dismisses; this sheet starts no retry itself.
                override fun onPrimaryBottomButton() {
                    bottomSheetDialog.dismiss()
                }

                override fun onSecondaryBottomButton() {
                    // helpMessage may be null and is passed unchanged to GetHelpActivity.start;
                    // the activity is launched before the sheet is dismissed.
                    GetHelpActivity.start(activity, helpMessage)
                    bottomSheetDialog.dismiss()
                }
            })

            bottomSheetDialog.show()
        }

        /**
         * Builds the same sheet as showRetrySheet with an optional custom error text; any change
         * to the buttons or listener has to be made in both functions.
         */
        fun showRetrySheetWithMessage(activity: Activity, message: String?, helpMessage: String?) {
            val bottomSheetDialog: BottomSheetDialog
            if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                bottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetLight)
            } else {
                bottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetDark)
            }

            val binding = PaymentErrorBottomSheetBinding.inflate(LayoutInflater.from(activity))
            bottomSheetDialog.setContentView(binding.root)
            bottomSheetDialog.setCancelable(true)
            bottomSheetDialog.dismissWithAnimation = true
            bottomSheetDialog.behavior.peekHeight = activity.resources.displayMetrics.heightPixels

            // A null message leaves tvErrorMessage with its layout text, so the call then behaves
            // like showRetrySheet.
            if (message != null) {
                binding.tvErrorMessage.setText(message)
            }

            // Show proper button labels and visibility
            binding.bottomControls.setPrimaryButtonText(activity.getString(R.string.try_again))
            binding.bottomControls.setPrimaryButtonVisibility(true)
            binding.bottomControls.setSecondaryButtonText(activity.getString(R.string.get_help))
            binding.bottomControls.setSecondaryButtonVisibility(true)

            binding.bottomControls.setListener(object : BottomControls.BottomControlsListener {
                override fun onBackBottomButton() {
                    bottomSheetDialog.dismiss()
                }

                override fun onPrimaryBottomButton() {
                    bottomSheetDialog.dismiss()
                }

                override fun onSecondaryBottomButton() {
                    GetHelpActivity.start(activity, helpMessage)
                    bottomSheetDialog.dismiss()
                }
            })

            bottomSheetDialog.show()
        }
    }
}
