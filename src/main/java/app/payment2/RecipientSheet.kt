/*
 * Shows a bottom sheet that lists a contact's phone numbers, each with the flag of the country it
 * belongs to, and starts a payment flow for the one the user taps. Country data comes from
 * StartupRepository. Numbers it cannot place yet are fetched first, and the list is built once
 * that request finishes, whether it succeeded or failed. Each row's click handler records the
 * chosen number on the contact, starts the matching activity, and closes the sheet. The sheet is
 * shown only after its rows are added and any progress indicator is hidden.
 */
package app.payment2

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import app.session.DownloadCallback
import app.session.StartupRepository
import app.session.UserSession
import app.ui.TextFormatter.maskNumber
import app.util.AppUtils
import app.ui.binding.BottomSheetBasicSelectionBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.contacts.PhoneModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.payment.SelectTransferTypeActivity
import com.beldetix.flom.views.BottomControls
import ui.widget.RadioItemView

class RecipientSheet {

    companion object {

        /**
         * isRecharge chooses the transfer-type screen over a direct contact transfer;
         * canRequestFund is passed through unchanged to PaymentActivity.
         */
        @JvmStatic
        fun show(
            activity: Activity,
            contact: ContactModel,
            canRequestFund: Int,
            isRecharge: Boolean = false,
        ) {
            // A stored APP_THEME of 1 selects the light sheet style; any other value, including a
            // missing one, selects the dark style.
            val dialog = if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                BottomSheetDialog(activity, R.style.BottomSheetLight)
            } else {
                BottomSheetDialog(activity, R.style.BottomSheetDark)
            }

            val inflater = LayoutInflater.from(activity)
            val binding = BottomSheetBasicSelectionBinding.inflate(inflater)
            dialog.setContentView(binding.root)
            dialog.setCancelable(true)
            dialog.dismissWithAnimation = true
            // A peek height equal to the screen height makes the sheet open fully expanded.
            dialog.behavior.peekHeight = activity.resources.displayMetrics.heightPixels

            val countryPicker = CountryPicker.Builder().with(activity).build()

            binding.stTitle.setText(activity.getString(R.string.select_a_number))

            binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
                override fun onBackBottomButton() {
                    dialog.dismiss()
                }
            })

            // Collects the numbers StartupRepository cannot yet place in a country, so the network
            // request happens only when at least one is unknown.
            val unknownNumbers: MutableList<String> = ArrayList()
            for (phoneModel in contact.numbers) {
                if (!StartupRepository.hasCountryForNumber(phoneModel.formattedNumber)) {
                    unknownNumbers.add(phoneModel.formattedNumber)
                }
            }

            if (unknownNumbers.isNotEmpty()) {
                StartupRepository.requestStartupData(
                    unknownNumbers,
                    object : DownloadCallback {
                        override fun onSuccess() {
                            // A row is added for each pair of phone number and country whose
                            // phoneNumbers list contains that number. A number no country lists
                            // gets no row, and when countries is null no rows are added at all.
                            for (phone in contact.numbers) {
                                StartupRepository.countries?.let {
                                    for (country in it) {
                                        if (country.phoneNumbers.contains(phone.formattedNumber)) {
                                            val radioItemView = RadioItemView(activity, null)
                                            radioItemView.setRadioButtonVisible(false)
                                            radioItemView.setText(phone.formattedNumber.maskNumber())
                                            radioItemView.setIcon(
                                                countryPicker.getCountryByISO(country.countryCode)
                                                    .flag
                                                )
                                            radioItemView.setOnClickListener { view ->
                                                openPayment(
                                                    contact,
                                                    phone,
                                                    isRecharge,
                                                    activity,
                                                    canRequestFund,
                                                    dialog,
                                                    view,
                                                )
                                            }
                                            binding.llOptions.addView(radioItemView)
                                        }
                                    }
                                }
                            }

                            if (activity is BaseActivity) {
                                activity.hideProgress()
                            }
                            dialog.show()
                        }

                        // A failure takes the same path as success, so the sheet still opens using
                        // whatever country data is already cached.
                        override fun onFailure() {
                            onSuccess()
                        }
                    },
                )
            } else {
                // Every number is already known here, so this branch builds the same rows as
                // onSuccess right away, with no request.
                for (phone in contact.numbers) {
                    StartupRepository.countries?.let {
                        for (country in it) {
                            if (country.phoneNumbers.contains(phone.formattedNumber)) {
                                val radioItemView = RadioItemView(activity, null)
                                radioItemView.setRadioButtonVisible(false)
                                radioItemView.setText(phone.formattedNumber.maskNumber())
                                radioItemView.setIcon(countryPicker.getCountryByISO(country.countryCode).flag)
                                radioItemView.setOnClickListener { view ->
                                    openPayment(
                                        contact,
                                        phone,
                                        isRecharge,
                                        activity,
                                        canRequestFund,
                                        dialog,
                                        view,
                                    )
                                }
                                binding.llOptions.addView(radioItemView)
                            }
                        }
                    }
                }
                // The progress indicator is hidden only when the host is a BaseActivity; the
                // dialog is shown either way, even if it has no rows.
                if (activity is BaseActivity) {
                    activity.hideProgress()
                }
                dialog.show()
            }
        }

        /**
         * Stores the tapped number on the contact before starting any activity, so the next screen
         * reads contact.selectedNumber. The sheet is dismissed afterwards in every branch.
         */
        private fun openPayment(
            contact: ContactModel,
            model: PhoneModel,
            isRecharge: Boolean,
            activity: Activity,
            canRequestFund: Int,
            dialog: BottomSheetDialog,
            view: View,
        ) {
            contact.selectedNumber = model.formattedNumber
            if (isRecharge) {
                SelectTransferTypeActivity.start(activity, null, contact)
            } else if (UserSession.hasPhoneNumber()) {
                val isNigerian = AppUtils.isNigerianNumber(contact.selectedNumber)
                if (isNigerian) {
                    PaymentActivity.startContactTransfer(activity, contact, canRequestFund, 6)
                } else {
                    PaymentActivity.startContactTransfer(activity, contact, canRequestFund, 10)
                }
            } else {
                PaymentActivity.startContactTransfer(activity, contact, canRequestFund, 10)
            }

            dialog.dismiss()
        }
    }
}
