/*
 * Builds and shows a themed bottom sheet that starts a send or request payment for whichever
 * target was passed in, checking user first, then contact, then room. Each button maps its target
 * to a PaymentActivity entry point and then dismisses the sheet. The send button passes 1 and the
 * request button passes 2. For users and contacts the last argument is 6 only when the session has
 * a phone number and AppUtils.isNigerianNumber accepts the target's number; otherwise it is 10,
 * and rooms always get 10.
 */
package app.payment2

import android.app.Activity
import android.view.LayoutInflater
import app.session.UserSession
import app.ui.binding.TransferDirectionBinding
import app.util.AppUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.RoomModel
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.views.BottomControls

/**
 * Contact/payment direction bottom sheet.
 */
class ContactPaymentSheets {

    companion object {

        /**
         * Show the payment direction sheet (Send/Request).
         *
         * If only a room is given, it goes straight to the payment activity.
         * RecipientSheet is launched for contact-based sends/requests when number is missing.
         */
        fun showPaymentSheet(
            activity: Activity,
            user: UserModel?,
            contact: ContactModel?,
            room: RoomModel?
        ) {
            // An APP_THEME preference equal to 1 picks the light style; any other value picks the
            // dark one.
            val bottomSheetDialog: BottomSheetDialog
            if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                bottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetLight)
            } else {
                bottomSheetDialog = BottomSheetDialog(activity, R.style.BottomSheetDark)
            }

            val binding = TransferDirectionBinding.inflate(LayoutInflater.from(activity))
            bottomSheetDialog.setContentView(binding.root)
            bottomSheetDialog.setCancelable(true)
            bottomSheetDialog.dismissWithAnimation = true
            // Setting the peek height to the full screen height lets the sheet open at its full
            // content height instead of partly collapsed.
            bottomSheetDialog.behavior.peekHeight = activity.resources.displayMetrics.heightPixels

            // Order of checks decides the flow: a non-null user wins even when contact or room is
            // also given, and room is used only when both user and contact are null.
            binding.btnSend.setOnClickListener { view ->
                if (user != null) {
                    // The number check only runs when the session has a phone number; without one
                    // the code uses 10 without looking at the target's number. Example: the
                    // session has a number and user.phoneNumber passes isNigerianNumber, so
                    // startUserTransfer gets (1, 6).
                    if (UserSession.hasPhoneNumber()) {
                        val isNigerianViaPrefs = AppUtils.isNigerianNumber(user.phoneNumber)
                        if (isNigerianViaPrefs) {
                            PaymentActivity.startUserTransfer(activity, user, 1, 6)
                        } else {
                            PaymentActivity.startUserTransfer(activity, user, 1, 10)
                        }
                    } else {
                        PaymentActivity.startUserTransfer(activity, user, 1, 10)
                    }
                } else if (contact != null) {
                    // A contact with a null or empty selectedNumber is handed to RecipientSheet
                    // with the same direction value, and no payment activity is started here.
                    if (contact.selectedNumber.isNullOrEmpty()) {
                        // No number -> show RecipientSheet
                        RecipientSheet.show(activity, contact, 1)
                    } else {
                        // Number exists -> go to PaymentActivity
                        if (UserSession.hasPhoneNumber()) {
                            val isNigerianViaPrefs = AppUtils.isNigerianNumber(contact.selectedNumber)
                            if (isNigerianViaPrefs) {
                                PaymentActivity.startContactTransfer(activity, contact, 1, 6)
                            } else {
                                PaymentActivity.startContactTransfer(activity, contact, 1, 10)
                            }
                        } else {
                            PaymentActivity.startContactTransfer(activity, contact, 1, 10)
                        }
                    }
                } else if (room != null) {
                    PaymentActivity.startRoomTransfer(activity, room, 1, 10)
                } else {
                    // Reached only when user, contact and room are all null, so
                    // startTransferSelection receives null for all three targets.
                    PaymentActivity.startTransferSelection(activity, contact, user, 1, room)
                }
                // Dismissal runs after every branch, including the RecipientSheet one, so this
                // sheet closes whatever opens next.
                bottomSheetDialog.dismiss()
            }

            // Mirrors the send handler branch for branch, passing 2 instead of 1; a change to the
            // routing rules has to be made in both handlers.
            binding.btnRequest.setOnClickListener { view ->
                if (user != null) {
                    if (UserSession.hasPhoneNumber()) {
                        val isNigerianViaPrefs = AppUtils.isNigerianNumber(user.phoneNumber)
                        if (isNigerianViaPrefs) {
                            PaymentActivity.startUserTransfer(activity, user, 2, 6)
                        } else {
                            PaymentActivity.startUserTransfer(activity, user, 2, 10)
                        }
                    } else {
                        PaymentActivity.startUserTransfer(activity, user, 2, 10)
                    }
                } else if (contact != null) {
                    if (contact.selectedNumber.isNullOrEmpty()) {
                        // No number -> show RecipientSheet
                        RecipientSheet.show(activity, contact, 2)
                    } else {
                        // Number exists -> go to PaymentActivity
                        if (UserSession.hasPhoneNumber()) {
                            val isNigerianViaPrefs = AppUtils.isNigerianNumber(contact.selectedNumber)
                            if (isNigerianViaPrefs) {
                                PaymentActivity.startContactTransfer(activity, contact, 2, 6)
                            } else {
                                PaymentActivity.startContactTransfer(activity, contact, 2, 10)
                            }
                        } else {
                            PaymentActivity.startContactTransfer(activity, contact, 2, 10)
                        }
                    }
                } else if (room != null) {
                    PaymentActivity.startRoomTransfer(activity, room, 2, 10)
                } else {
                    PaymentActivity.startTransferSelection(activity, contact, user, 2, room)
                }
                bottomSheetDialog.dismiss()
            }

            // Only the back control acts here; the primary and secondary callbacks are empty, so
            // the send and request buttons are the only way forward.
            binding.bottomControls.setListener(object : BottomControls.BottomControlsListener {
                override fun onBackBottomButton() {
                    bottomSheetDialog.dismiss()
                }

                override fun onPrimaryBottomButton() {}

                override fun onSecondaryBottomButton() {}
            })

            bottomSheetDialog.show()
        }
    }
}
