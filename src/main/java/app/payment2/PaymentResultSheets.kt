/*
 * Builds and shows the result bottom sheet that follows a completed payment or transfer, and
 * closes the hosting activity once that sheet goes away. Both public entry points get a themed
 * sheet opened to full height from createSheet. They look up the optional views in its layout,
 * wire the bottom buttons, and then fill in the headline text according to a numeric type.
 * showPaymentResult reads its types and receipt data from a PaymentViewModel, while
 * showTransferResult takes them as arguments. Every sheet finishes the activity on dismiss, so any
 * button that closes the sheet also ends the screen.
 */
package app.payment2

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.PretransferResponse
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.payment.ReceiptActivity
import com.beldetix.flom.payment.utils.PaymentFlowType
import com.beldetix.flom.views.BottomControls

/** Bottom sheets shown once a payment or transfer has completed. */
class PaymentResultSheets {

    /**
     * Holds only stateless helpers; each call builds its own sheet and listeners, so separate
     * calls share nothing but the stored theme preference.
     */
    companion object ResultSheetFactory {

        /**
         * Picks the style from the APP_THEME preference and the layout from the transaction type.
         * Any theme value other than 1 gets the dark style. A null transaction is not equal to 3,
         * so it gets the standard success layout.
         */
        private fun createSheet(activity: Activity, transaction: Int?): BottomSheetDialog {
            val theme = FlomApplication.getPreferences().getInt("APP_THEME")

            // Theme 1 is the light theme
            val sheet = if (theme == 1) {
                BottomSheetDialog(activity, R.style.BottomSheetLight)
            } else {
                BottomSheetDialog(activity, R.style.BottomSheetDark)
            }

            // Transaction type 3 has its own success layout
            val layoutId = if (transaction != 3) {
                R.layout.bottom_sheet_payment_success
            } else {
                R.layout.bottom_sheet_payment_bless_success
            }

            sheet.setContentView(layoutId)
            sheet.setCancelable(true)
            sheet.dismissWithAnimation = true
            // A peek height equal to the full display height makes the sheet open at full height
            // rather than in a partially collapsed state.
            sheet.behavior.peekHeight = activity.resources.displayMetrics.heightPixels
            return sheet
        }

        /**
         * Both dismiss handlers only finish the activity, so dismissing by button, back press or
         * outside tap (the sheet is cancelable) all end the screen.
         */
        private fun finishOnDismissPayment(activity: Activity, di: DialogInterface) = activity.finish()
        private fun finishOnDismissTransfer(activity: Activity, di: DialogInterface) = activity.finish()

        /**
         * Text and button visibility are chosen by paymentType, then by requestType.
         * Combinations not listed keep whatever the layout defines.
         */
        fun showPaymentResult(activity: Activity, sharedVM: PaymentViewModel) {
            // Views are looked up as nullable, so if the chosen layout lacks one of them, the
            // calls on it below are skipped instead of failing.
            val sheet = createSheet(activity, sharedVM.paymentType)
            val bottomControls: BottomControls? = sheet.findViewById(R.id.bottomControls)
            val tvSent: TextView? = sheet.findViewById(R.id.tvSent)
            val tvInfo: TextView? = sheet.findViewById(R.id.tvInfo)

            // Labels are set before the type switch; type 4 later overwrites the primary label
            // with the done text.
            bottomControls?.setPrimaryButtonText(activity.getString(R.string.view_receipt))
            bottomControls?.setSecondaryButtonText(R.string.new_)

            // This default listener opens the receipt from the primary button; type 4 replaces it
            // with a listener that only dismisses.
            bottomControls?.setListener(object : BottomControls.BottomControlsListener {
                override fun onBackBottomButton() {
                    sheet.dismiss()
                }

                override fun onPrimaryBottomButton() {
                    // Uses the single transferId when present, otherwise the group transfer id.
                    // The pretransfer value is cast to PretransferData, so this button expects
                    // pretransfer data to be loaded by the time it is tapped.
                    val transferId = (sharedVM.pretransferData.value as PretransferResponse.PretransferData).transferId
                        ?: (sharedVM.pretransferData.value as PretransferResponse.PretransferData).groupTransferId!!
                    // The receipt is treated as a group receipt only when the flow type is
                    // GROUP_PAYMENT, regardless of which id was chosen above.
                    ReceiptActivity.startReceipt(activity, transferId, sharedVM.flowType == PaymentFlowType.GROUP_PAYMENT)
                    sheet.dismiss()
                }

                override fun onSecondaryBottomButton() {
                    sheet.dismiss()
                }
            })

            // Example: paymentType 2 with requestType 1 sets data_sent and shows both buttons.
            // With requestType 2 only the text changes, so button visibility stays as the layout
            // defines. A null paymentType, or an unlisted one such as 3, leaves the text as laid
            // out.
            when (sharedVM.paymentType) {
                1 -> {
                    when (sharedVM.requestType) {
                        1 -> {
                            tvSent?.setText(activity.getString(R.string.topup_sent))
                            bottomControls?.setPrimaryButtonVisibility(true)
                            bottomControls?.setSecondaryButtonVisibility(true)
                        }
                        2 -> {
                            tvSent?.setText(activity.getString(R.string.topup_requested))
                        }
                    }
                }
                2 -> {
                    when (sharedVM.requestType) {
                        1 -> {
                            tvSent?.setText(activity.getString(R.string.data_sent))
                            bottomControls?.setPrimaryButtonVisibility(true)
                            bottomControls?.setSecondaryButtonVisibility(true)
                        }
                        2 -> {
                            tvSent?.setText(activity.getString(R.string.data_requested))
                        }
                    }
                }
                6 -> {
                    when (sharedVM.requestType) {
                        1 -> {
                            tvSent?.setText(activity.getString(R.string.cash_sent))
                            bottomControls?.setPrimaryButtonVisibility(true)
                            bottomControls?.setSecondaryButtonVisibility(true)
                        }
                        2 -> {
                            tvSent?.setText(activity.getString(R.string.cash_requested))
                        }
                    }
                }
                5 -> {
                    tvSent?.setText(activity.getString(R.string.successfully_joined))
                }
                // Type 4 shows the extra info text and turns the primary button into a plain done
                // button. Setting a new listener replaces the receipt listener installed above.
                4 -> {
                    tvSent?.setText(activity.getString(R.string.all_done))
                    tvInfo?.visibility = View.VISIBLE
                    bottomControls?.setPrimaryButtonVisibility(true)
                    bottomControls?.setPrimaryButtonText(activity.getString(R.string.done))
                    bottomControls?.setListener(object : BottomControls.BottomControlsListener {
                        override fun onBackBottomButton() {
                            sheet.dismiss()
                        }

                        override fun onPrimaryBottomButton() {
                            sheet.dismiss()
                        }

                        override fun onSecondaryBottomButton() {
                            sheet.dismiss()
                        }
                    })
                }
                7 -> {
                    tvSent?.setText(activity.getString(R.string.credits_purchased))
                }
                // Types 8 and 10 change only the text, never button visibility, even for
                // requestType 1.
                8 -> {
                    when (sharedVM.requestType) {
                        1 -> {
                            tvSent?.setText(activity.getString(R.string.credit_sent))
                        }
                        2 -> {
                            tvSent?.setText(activity.getString(R.string.credits_requested))
                        }
                    }
                }
                10 -> {
                    when (sharedVM.requestType) {
                        1 -> {
                            tvSent?.setText(activity.getString(R.string.global_transfer_sent))
                        }
                        2 -> {
                            tvSent?.setText(activity.getString(R.string.global_transfer_requested))
                        }
                    }
                }
            }

            // Registered just before show, so every way of closing the sheet finishes the
            // activity.
            sheet.setOnDismissListener { di -> finishOnDismissPayment(activity, di) }
            sheet.show()
        }

        /**
         * Used by callers that already hold the transfer id; the transaction type alone picks the
         * text, since there is no request type here. JvmStatic lets Java call it directly on
         * PaymentResultSheets.
         */
        @JvmStatic
        fun showTransferResult(activity: Activity, transferId: String, transferGroup: Boolean, transaction: Int) {
            val sheet = createSheet(activity, transaction)
            val bottomControls: BottomControls? = sheet.findViewById(R.id.bottomControls)
            val tvSent: TextView? = sheet.findViewById(R.id.tvSent)
            val tvInfo: TextView? = sheet.findViewById(R.id.tvInfo)

            // Only the primary label is set; onSecondaryBottomButton is not overridden here, and
            // no secondary label is given.
            bottomControls?.setPrimaryButtonText(activity.getString(R.string.view_receipt))
            bottomControls?.setListener(object : BottomControls.BottomControlsListenerAdapter() {
                override fun onBackBottomButton() {
                    super.onBackBottomButton()
                    sheet.dismiss()
                }

                override fun onPrimaryBottomButton() {
                    super.onPrimaryBottomButton()
                    ReceiptActivity.startReceipt(activity, transferId, transferGroup)
                    sheet.dismiss()
                }
            })

            // Default headline for transaction types not listed below. For example, transaction 3
            // keeps this text instead of the layout's own.
            tvSent?.setText(activity.getString(R.string.transaction_completed))

            when (transaction) {
                1 -> {
                    tvSent?.setText(activity.getString(R.string.topup_sent))
                    bottomControls?.setPrimaryButtonVisibility(true)
                }
                2 -> {
                    tvSent?.setText(activity.getString(R.string.data_sent))
                    bottomControls?.setPrimaryButtonVisibility(true)
                }
                6 -> {
                    tvSent?.setText(activity.getString(R.string.cash_sent))
                    bottomControls?.setPrimaryButtonVisibility(true)
                }
                5 -> {
                    tvSent?.setText(activity.getString(R.string.successfully_joined))
                }
                // As in showPaymentResult, type 4 swaps in a listener whose primary button only
                // dismisses, which drops the receipt action.
                4 -> {
                    tvSent?.setText(activity.getString(R.string.all_done))
                    tvInfo?.visibility = View.VISIBLE
                    bottomControls?.setPrimaryButtonVisibility(true)
                    bottomControls?.setPrimaryButtonText(activity.getString(R.string.done))
                    bottomControls?.setListener(object : BottomControls.BottomControlsListenerAdapter() {
                        override fun onBackBottomButton() {
                            sheet.dismiss()
                        }

                        override fun onPrimaryBottomButton() {
                            sheet.dismiss()
                        }
                    })
                }
                7 -> {
                    tvSent?.setText(activity.getString(R.string.credits_purchased))
                }
                8 -> {
                    tvSent?.setText(activity.getString(R.string.credit_sent))
                }
                10 -> {
                    tvSent?.setText(activity.getString(R.string.global_transfer_sent))
                }
            }

            sheet.setOnDismissListener { di -> finishOnDismissTransfer(activity, di) }
            sheet.show()
        }
    }
}
