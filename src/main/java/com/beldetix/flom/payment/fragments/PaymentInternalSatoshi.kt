/*
 * Lets the user enter a satoshi amount to send to (requestType 1) or request from (requestType 2)
 * the contact chosen in the shared PaymentViewModel, and shows the conversion rate, an avatar and
 * a currency flag. On send, submitPayment checks the balance and asks the view model for
 * surcharges. The processingFeeData observer then opens a FeeBreakdownSheet, and confirming that
 * sheet stores the amount and starts the transfer. On request, the sheet opens straight away with
 * no fee. A 20-second timer restarts on every rate update; if the sheet is still open when it
 * ends, timedOut is set and submitPayment runs again, so the new fee is bound into the open sheet.
 */
package com.beldetix.flom.payment.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.activityViewModels
import app.chat.MessageSheetDialog
import app.payment2.FeeBreakdownSheet
import app.session.StartupRepository
import app.ui.binding.PaymentInternalSatoshiBinding
import app.util.AppUtils
import app.util.CurrencyConverter
import app.util.SimpleTextWatcher
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.balance.RequestSatoshiActivity
import com.beldetix.flom.balance.views.EditTextWithBackHandler
import com.beldetix.flom.balance.views.SatoshiEnterAmountView
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Country
import com.beldetix.flom.networking.models.ProcessingFee
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.views.BottomControls

class PaymentInternalSatoshi : BaseFragment() {
    var timedOut = false
    private var feeDialog: FeeBreakdownSheet? = null

    private val viewModel: PaymentViewModel by activityViewModels()
    lateinit var binding: PaymentInternalSatoshiBinding

    /**
     * Only onFinish does any work, and each timer.start() call from the rate observer restarts the
     * 20-second window.
     */
    private val timer = object : CountDownTimer(20 * 1000, 20 * 1000) {
        override fun onTick(millisUntilFinished: Long) = Unit
        override fun onFinish() {
            viewModel.clearTransferState()
            // Setting timedOut before submitPayment makes showFeeBreakdown rebind the open sheet
            // rather than stack a second one.
            if (feeSheet != null) {
                if (feeSheet!!.isShowing) {
                    timedOut = true
                    submitPayment()
                }
            }
        }
    }

    /**
     * Read-only view of feeDialog; it is null whenever no sheet is open because the dismiss
     * listener clears it.
     */
    val feeSheet: FeeBreakdownSheet?
        get() = feeDialog


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PaymentInternalSatoshiBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must be built before the flag lookup further down, since countryPicker is lateinit.
        countryPicker = CountryPicker.Builder().with(requireContext()).build()


        // Back finishes the whole activity instead of popping this fragment.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            requireActivity().finish()
        }

        viewModel.rawConvertedAmountData.observe(viewLifecycleOwner) {
            // A rate of 0.0 is skipped, so it never overwrites the view's conversion rate.
            if (it != 0.0) {
                binding.satoshiAmountView.conversionRate = it
                // Small rates keep four decimals and larger ones keep two, e.g. 0.00034 gives
                // "0.0003" while 1234.5 gives "1,234.50".
                val finalRate: String = if (it < 0.01) {
                    String.format("%,.4f", it)
                } else {
                    String.format("%,.2f", it)
                }
                val text = String.format(getString(R.string._1_sats_s_s), finalRate, CurrencyConverter.currencyCode)
                binding.conversionRateText.text = text
                timer.start()
            }
        }
        viewModel.satsFlagData.observe(viewLifecycleOwner) {
            // When the flag is true, the stored amount (0 if null) is pushed into the view, which
            // is then put in its loading state.
            if (it) {
                binding.satoshiAmountView.setSatAmount(viewModel.satsAmount ?: 0)
                binding.satoshiAmountView.setLoading(true)
            }
        }

        val contact = viewModel.selectedContact
        if (contact != null) {
            val serverUser = contact.userFromServer
            if (serverUser != null && serverUser.avatar != null) {
                binding.contactInfoButton.setAvatarUrl(AppUtils.getUserAvatarUrl(serverUser.avatar!!))
            }
            // see if we have the selected user identify and display their avatar instead
            contact.allUsersFromServer?.forEach { user ->
                if (user.phoneNumber == contact.selectedNumber) {
                    // Because this runs after the userFromServer avatar, a matching user's avatar
                    // replaces it; if several users match, the last one with an avatar wins.
                    if (user.avatar != null) {
                        binding.contactInfoButton.setAvatarUrl(AppUtils.getUserAvatarUrl(user.avatar!!))
                    }
                }
            }
        }

        // Used only when no contact is selected, so it never replaces a contact avatar set above.
        val currentUser = viewModel.currentUser
        if (currentUser != null && contact == null) {
            if (currentUser.avatar != null) {
                binding.contactInfoButton.setAvatarUrl(AppUtils.getUserAvatarUrl(currentUser.avatar!!))
            }
        }


        val displayName = viewModel.displayName()
        // Any requestType other than 1 or 2 leaves the contact label and the button text
        // unchanged.
        when (viewModel.requestType) {
            1 -> {
                binding.contactInfoButton.setText(String.format(getString(R.string.sats_to_s), displayName))
                binding.bottomControls.setPrimaryButtonText(getString(R.string.send))
            }
            2 -> {
                binding.contactInfoButton.setText(String.format(getString(R.string.sats_from_s), displayName))
                binding.bottomControls.setPrimaryButtonText(getString(R.string.request))
            }
        }

        // flag of the selected country
        val selectedCountry: Country? = StartupRepository.getSelectedCountry()
        // Stays -1 when there is no selected country or its ISO code is not found, and is passed
        // on to setCurrency as is.
        var flagResourceId = -1
        if (selectedCountry != null) {
            val country = countryPicker.getCountryByISO(selectedCountry.countryCode)
            if (country != null) {
                flagResourceId = country.flag
            }
        }


        binding.satoshiAmountView.setCurrency(CurrencyConverter.currencyCode, flagResourceId)
        binding.satoshiAmountView.setOnActionListener(object : EditTextWithBackHandler.SimpleActionListener() {
            override fun onBackPressed(editable: Editable?) {
                super.onBackPressed(editable)
                // Unlike onEditorDone, going back from the editor re-checks the balance but does
                // not store the amount in the view model.
                checkBalance()
            }

            override fun onEditorDone(editable: Editable?) {
                super.onEditorDone(editable)
                viewModel.updateSatsAmount(binding.satoshiAmountView.getSatsAmount())
                checkBalance()
            }
        }
        )

        binding.satoshiAmountView.setAfterTextChangeListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                // Only emptiness is checked here; the balance check runs on editor done, on back
                // and in submitPayment.
                if (editable == null || editable.isEmpty()) {
                    binding.bottomControls.setPrimaryButtonEnabled(false)
                } else {
                    binding.bottomControls.setPrimaryButtonEnabled(true)
                }
            }
        })

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                requireActivity().finish()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                // Sending goes through the surcharge fetch before the sheet appears, while
                // requesting opens the sheet at once with a null fee.
                when (viewModel.requestType) {
                    1 -> submitPayment()
                    2 -> showFeeBreakdown(null)
                }
            }
        })

        // Each non-null fee either opens a new sheet or, after a timeout, rebinds the open one;
        // null values are ignored.
        viewModel.processingFeeData.observe(viewLifecycleOwner) { fee ->
            fee?.let {
                showFeeBreakdown(it)
            }
        }


        if (requireActivity() is PaymentActivity) {
            (requireActivity() as PaymentActivity).endLoading()
        }
        // Also stop loading
        (requireActivity() as BaseActivity).hideProgress()
    }

    /**
     * The amount is read again from the view on confirm, so the transfer uses what is in the field
     * now, not the value from when the fee was fetched.
     */
    private val feeSheetListener = object : FeeBreakdownSheet.FeeSheetListener {
        override fun onConfirm() {
            when (viewModel.requestType) {
                1 -> {
                    viewModel.updateSatsAmount(binding.satoshiAmountView.getSatsAmount())
                    viewModel.executeSatoshiTransfer(requireActivity())
                }
                2 -> {
                    viewModel.updateSatsAmount(binding.satoshiAmountView.getSatsAmount())
                    viewModel.requestTransfer(requireActivity())
                }
            }
        }
    }

    /**
     * Returns true when the entered amount is larger than satsBalance, e.g. a balance of 500 with
     * 800 entered shows "500 sats", opens the dialog and disables the button. Otherwise it hides
     * the warning, enables the button and returns false.
     */
    fun checkBalance(): Boolean {
        var sats = binding.satoshiAmountView.getSatsAmount()
        if (sats > viewModel.satsBalance) {
            binding.lowSatsText.text = String.format("%d sats", viewModel.satsBalance)
            binding.lowSatsText.visibility = View.VISIBLE
            showNotEnoughSatsDialog()
            binding.bottomControls.setPrimaryButtonEnabled(false)
            return true
        } else {
            binding.lowSatsText.visibility = View.GONE
            binding.bottomControls.setPrimaryButtonEnabled(true)
        }
        return false
    }

    /**
     * Stops if the balance is too low. Otherwise only the value for the active input mode is sent
     * and the other is null; the fee comes back through processingFeeData.
     */
    fun submitPayment() {
        if (checkBalance()) {
            return
        }
        val sats = binding.satoshiAmountView.getSatsAmount()
        viewModel.updateSatsAmount(sats)
        val currencyAmount = binding.satoshiAmountView.getCurrencyAmount()
        if (binding.satoshiAmountView.mode == SatoshiEnterAmountView.Mode.SATS) {
            viewModel.fetchSatsSurcharges(requireActivity(), null, sats)
        } else {
            viewModel.fetchSatsSurcharges(requireActivity(), currencyAmount, null)
        }
    }

    fun showFeeBreakdown(fee: ProcessingFee?) {
        val currencyAmount = binding.satoshiAmountView.getCurrencyAmount()
        val sats = binding.satoshiAmountView.getSatsAmount()

        // timedOut is only true while a sheet opened here is still showing and the timer has
        // refetched the fee.
        if (this.timedOut) {
            // just bind the values
            this.feeSheet?.bindFee(fee, currencyAmount, sats)
        } else {
            // The dismiss listener resets the reference and timedOut, so the next fee opens a
            // fresh sheet.
            feeDialog = FeeBreakdownSheet(requireActivity(), feeSheetListener).apply {
                bindFee(fee, currencyAmount, sats)
                show()
                setOnDismissListener {
                    feeDialog = null
                    timedOut = false
                }
            }
        }

    }

    fun showNotEnoughSatsDialog() {
        val sats = binding.satoshiAmountView.getSatsAmount()
        // Positive here, since this is only called from checkBalance once the amount exceeds the
        // balance, e.g. 800 - 500 = 300.
        val missingSats = sats - viewModel.satsBalance
        MessageSheetDialog(
            requireActivity(),
            R.drawable.ic_sad_face,
            String.format(getString(R.string.not_enought_sat_you_are_missing_d_sat), missingSats),
            getString(R.string.add_sat),
            getString(R.string.request), object : BottomControls.BottomControlsListenerAdapter() {
                // The primary button opens the purchase screen and the secondary button opens
                // RequestSatoshiActivity; both then finish this activity.
                override fun onPrimaryBottomButton() {
                    super.onPrimaryBottomButton()
                    PaymentActivity.startPurchaseSats(requireActivity())
                    requireActivity().finish()
                }

                override fun onSecondaryBottomButton() {
                    super.onSecondaryBottomButton()
                    RequestSatoshiActivity.start(requireActivity())
                    requireActivity().finish()
                }
            }).show()
    }

    override fun onDestroyView() {
        // Cancelling stops onFinish from reaching the view model and the sheet after the view is
        // gone.
        timer.cancel()
        super.onDestroyView()
    }

    /**
     * Set in onViewCreated before its first use.
     */
    lateinit var countryPicker: CountryPicker
}
