/*
 * Lets the user buy satoshis. On view creation it loads the sats balance, then the rate for one
 * SAT in the current currency, and only then builds the amount input and buttons. The primary
 * button copies the entered amount into the shared PaymentViewModel and starts pretransfer. From
 * there, control moves through LiveData observers that open the payment method sheet, select a
 * method, dial a USSD code or show the fee confirmation sheet. Three listener objects turn sheet
 * and dialog choices back into view model calls, so the activity-scoped view model carries the
 * transfer state between these steps.
 */
package com.beldetix.flom.payment.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels

import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.balance.models.SatoshiBalanceResponse
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.ConversationApiResponse
import com.beldetix.flom.networking.models.PretransferResponse
import com.beldetix.flom.networking.post_models.ConversationRatePostModel
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.payment.utils.PaymentFlowType
import com.beldetix.flom.views.BottomControls

import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import retrofit2.Call
import retrofit2.Response
import app.chat.PermissionDialog
import app.chat.StatusSheets
import app.payment2.PaymentConfirmSheet
import app.payment2.PaymentSheet
import app.payment2.UssdDialogs
import app.session.StartupRepository
import app.ui.binding.FragmentPaymentPurchaseSatoshiBinding
import app.util.CurrencyConverter
import app.util.SimpleTextWatcher

import androidx.navigation.fragment.NavHostFragment

class PaymentPurchaseSatoshiFragment : BaseFragment() {

    lateinit var binding: FragmentPaymentPurchaseSatoshiBinding
    /**
     * Scoped to the activity, so fragments reached by navigation from here, such as the card entry
     * screen, work on the same amount, method and card state.
     */
    private val viewModel: PaymentViewModel by activityViewModels()
    /**
     * Built in onViewCreated before the fetch chain starts, which updateView relies on when it
     * looks up the flag.
     */
    lateinit var countryPicker: CountryPicker
    /**
     * Filled from the balance response and left at 0 when that call fails.
     */
    private var satsBalance = 0
    /**
     * Price of one sat in the local currency. It stays 0.0 if the rate call fails, and the label
     * then reads 0.0000.
     */
    private var conversionRate = 0.0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentPaymentPurchaseSatoshiBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        countryPicker = CountryPicker.Builder().with(requireActivity()).build()
        // Observers are bound to viewLifecycleOwner, so they stop with the view, and each one
        // skips null values.
        viewModel.pretransferData.observe(viewLifecycleOwner) {
            if (it != null) {
                PaymentSheet.showPaymentSheet(
                    requireActivity(), it, paymentMethodListener
                )
            }
        }
        // Every stored method of type 1 is selected, so selectPaymentMethod runs once per matching
        // entry if several share that type.
        viewModel.creditCardDetailsData.observe(viewLifecycleOwner) {
            if (it != null) {
                val paymentMethods = StartupRepository.getPaymentMethods()
                if (paymentMethods != null) {
                    for (paymentMethod in paymentMethods) {
                        // type 1 is the card payment method
                        if (paymentMethod.type == 1) {
                            viewModel.selectPaymentMethod(requireActivity(), paymentMethod)
                        }
                    }
                }
            }
        }
        // Dialing needs CALL_PHONE. Without it, nothing is dialed here, and the short code dialog
        // hands over to permissionListener.
        viewModel.dialNumberData.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) {
                if (ContextCompat.checkSelfPermission(requireActivity(),
                        Manifest.permission.CALL_PHONE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {

                    UssdDialogs.showShortCodeDialog(
                        requireActivity(), permissionListener
                    )
                } else {
                    (requireActivity() as BaseActivity).showProgress()
                    viewModel.dialNumber(requireActivity())
                    // after a delay, ask the user whether the PIN was entered
                    Handler().postDelayed({
                        // The fragment may have been removed during the wait, and requireActivity
                        // would throw once it is detached.
                        if (!isAdded) return@postDelayed
                        (requireActivity() as BaseActivity).hideProgress()
                        val title = getString(R.string.did_you_enter_pin)
                        // Both the OK button and the trailing lambda finish the activity, so this
                        // sheet always ends the flow.
                        StatusSheets.factory.showWithButtons(requireActivity(),
                            title,
                            null,
                            getString(R.string.ok),
                            true,
                            null,
                            object : BottomControls.BottomControlsListener {
                                override fun onBackBottomButton() {}
                                override fun onPrimaryBottomButton() {
                                    requireActivity().finish()
                                }

                                override fun onSecondaryBottomButton() {}
                            },
                            { requireActivity().finish() })
                    }, 10000)
                }
            }
        }
        viewModel.processingFeeData.observe(viewLifecycleOwner) {
            if (it != null) {
                // The confirm sheet reads the view model directly, and its choices come back
                // through feeListener.
                PaymentConfirmSheet.show(requireActivity(), viewModel, feeListener)
            }
        }
        // The cast assumes the host is PaymentActivity.
        if (!viewModel.skipConfirmation) {
            (requireActivity() as PaymentActivity).endLoading()
        }
        // Starts the chain: balance, then rate, then updateView. The progress shown in
        // fetchSatoshiBalance is hidden only at the end of updateView.
        fetchSatoshiBalance()
    }

    private fun fetchSatoshiBalance() {
        showProgress()
        val call = RetrofitServices.getSatoshiService().getSatoshiBalance(
            RequestHeaders.getHeaders(
                requireActivity()
            )
        )
        call.enqueue(object : BaseResponseCallback<SatoshiBalanceResponse>(requireActivity()) {
            override fun onCustomSuccess(
                call: Call<SatoshiBalanceResponse>?, success: Response<SatoshiBalanceResponse>?
            ) {
                super.onCustomSuccess(call, success)
                // When the body carries data, the balance is kept and the rate fetch follows.
                success?.body()?.data?.let {
                    satsBalance = it.satsBalance
                    fetchConversionRate()
                }
            }

            override fun onCustomFailed(
                call: Call<SatoshiBalanceResponse>?, failed: Response<SatoshiBalanceResponse>?
            ) {
                super.onCustomFailed(call, failed)
                // A failed balance call still moves on to the rate, leaving satsBalance at 0.
                fetchConversionRate()
            }
        })
    }

    private fun fetchConversionRate() {
        // Asks for the value of 1.0 with "SAT" and the converter's current currency code, so the
        // result is the per-sat rate used by the label and the input view.
        val conversationBody = ConversationRatePostModel(
            1.0, null, null, "SAT", CurrencyConverter.currencyCode
        )
        val call = RetrofitServices.getRetrofitV2Service().getConversationRate(
            conversationBody, RequestHeaders.getHeaders(
                requireActivity()
            )
        )
        call.enqueue(object : BaseResponseCallback<ConversationApiResponse>(requireActivity()) {
            override fun onCustomSuccess(
                call: Call<ConversationApiResponse>?, success: Response<ConversationApiResponse>?
            ) {
                super.onCustomSuccess(
                    call, success
                )
                val conversionResponse = success?.body()
                if (conversionResponse != null) {
                    val data = conversionResponse.data
                    if (data != null) {
                        conversionRate = data.rawConvertedAmount
                        // Also published on the shared view model, alongside the local copy used
                        // by the label.
                        viewModel.rawConvertedAmountData.value = data.rawConvertedAmount
                    }
                }
                // updateView runs on success, including when the body or data is null, so the
                // screen is built with whatever rate is held.
                updateView()
            }

            override fun onCustomFailed(
                call: Call<ConversationApiResponse>?, failed: Response<ConversationApiResponse>?
            ) {
                super.onCustomFailed(call, failed)
                // A failed rate call still builds the screen and hides the progress, with
                // conversionRate left at its last value.
                updateView()
            }

        })
    }

    private fun updateView() {
        val country = StartupRepository.getSelectedCountry()
        // -1 is used when no country is selected or the picker has no match for its ISO code.
        val index = if (country != null) {
            countryPicker.getCountryByISO(country.countryCode)?.flag ?: -1
        } else {
            -1
        }
        binding.enterSatoshiView.setCurrency(
            CurrencyConverter.currencyCode,
            index
        )
        // The input view gets the same rate the label shows, presumably so its conversion matches
        // the label.
        binding.enterSatoshiView.conversionRate = conversionRate
        binding.enterSatoshiView.setAfterTextChangeListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // The button follows the text: typing "5" enables it, and clearing the field back
                // to "" disables it again.
                if (s.isNullOrEmpty()) {
                    binding.bottomControls.setPrimaryButtonEnabled(false)
                } else {
                    binding.bottomControls.setPrimaryButtonEnabled(true)
                }
            }
        })
        // Starts disabled, because no text change has fired yet.
        binding.bottomControls.setPrimaryButtonEnabled(false)
        // The back button finishes the whole activity, not just this fragment.
        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                requireActivity().finish()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                // The amount must be stored on the view model before pretransfer reads it.
                viewModel.satsAmount = binding.enterSatoshiView.getSatsAmount()
                viewModel.pretransfer(requireActivity())
            }
        })
        val rate = conversionRate
        // Small rates keep four decimals so they don't round to zero. For example, 0.00042 shows
        // as "0.0004", and 1234.5 shows as "1,234.50".
        val format = if (rate < 0.01) "%,.4f" else "%,.2f"
        val formatted = String.format(format, rate)
        binding.tvConversionRate.text = String.format(
            getString(R.string._1_sats_s_s), formatted, CurrencyConverter.currencyCode
        )
        hideProgress()
    }

    /**
     * Each selection hook scans the stored methods for one type and selects every match: 1 for a
     * card, 2 for PayPal, 3 for an account and 4 for credit balance. After each selection it
     * stores the chosen card, link or account on the view model.
     */
    private val paymentMethodListener = object : PaymentSheet.PaymentSelectionListener {
        override fun onSatsBalanceSelected() {

        }

        override fun onAddCardClicked() {
            // Opens card entry with the PAYMENT flow type, so that screen knows it was reached
            // from a payment.
            NavHostFragment.findNavController(this@PaymentPurchaseSatoshiFragment)
                .navigate(PaymentPurchaseSatoshiFragmentDirections.toEnterCreditCardFragmentPayment(PaymentFlowType.PAYMENT))
        }

        override fun onCardSelected(creditCard: PretransferResponse.PaymentCreditCard) {
            val paymentMethods = StartupRepository.getPaymentMethods()
            if (paymentMethods != null) {
                for (paymentMethod in paymentMethods) {
                    if (paymentMethod.type == 1) {
                        viewModel.selectPaymentMethod(requireActivity(), paymentMethod)
                        // The card is stored after selectPaymentMethod on each match, so the view
                        // model holds it once selection has run.
                        viewModel.paymentCreditCard = creditCard
                    }
                }
            }
        }

        override fun onSheetDismissed(confirmed: Boolean) {
            // Only a confirmed dismissal clears the transfer state; a plain dismiss does nothing.
            if (confirmed) viewModel.clearTransferState()
        }

        override fun onPaypalSelected(payPalLink: String) {
            val paymentMethods = StartupRepository.getPaymentMethods()
            if (paymentMethods != null) {
                for (paymentMethod in paymentMethods) {
                    if (paymentMethod.type == 2) {
                        viewModel.selectPaymentMethod(requireActivity(), paymentMethod)
                        viewModel.payPalLink = payPalLink
                    }
                }
            }
        }

        override fun onAccountSelected(account: PretransferResponse.PaymentAccount) {
            val paymentMethods = StartupRepository.getPaymentMethods()
            if (paymentMethods != null) {
                for (paymentMethod in paymentMethods) {
                    if (paymentMethod.type == 3) {
                        viewModel.selectPaymentMethod(requireActivity(), paymentMethod)
                        viewModel.paymentAccount = account
                    }
                }
            }
        }

        override fun onCreditBalanceSelected() {
            val paymentMethods = StartupRepository.getPaymentMethods()
            if (paymentMethods != null) {
                for (paymentMethod in paymentMethods) {
                    if (paymentMethod.type == 4) {
                        viewModel.selectPaymentMethod(requireActivity(), paymentMethod)
                    }
                }
            }
        }
    }

    private val feeListener = object : PaymentConfirmSheet.ConfirmListener {
        // Routing reads requestType and paymentMethodType from the view model, which earlier
        // selection steps are expected to have set.
        override fun onConfirm() {
            // Only requestType 1 or 2 acts. Under 1, paymentMethodType 1, 2 or 3 acts, and any
            // other combination does nothing.
            val primaryFlow = viewModel.requestType
            if (primaryFlow == 1) {
                val secondaryFlow = viewModel.paymentMethodType
                if (secondaryFlow == 2) {
                    NavHostFragment.findNavController(this@PaymentPurchaseSatoshiFragment)
                        .navigate(PaymentMainFragmentDirections.toPaypalWebviewFragment())
                } else if (secondaryFlow == 1) {
                    // Saved card details take precedence and are submitted directly. The null
                    // check guards the second read of the same LiveData value.
                    if (viewModel.creditCardDetailsData.value != null) {
                        viewModel.submitCreditCard(
                            requireActivity(), viewModel.creditCardDetailsData.value!!
                        )
                    } else {
                        // With method type 1 but no saved card details, it falls back to the plain
                        // payment submit.
                        viewModel.submitPayment(requireActivity())
                    }
                } else if (secondaryFlow == 3) {
                    viewModel.submitPayment(requireActivity())
                }
            } else if (primaryFlow == 2) {
                // A requestType of 2 skips method checks and requests the transfer straight away.
                viewModel.requestTransfer(requireActivity())
            }
        }

        // On a confirmed dismissal, clearTransferState runs before clearCardDetails, in that order.
        override fun onDismissed(confirmed: Boolean) {
            if (confirmed) {
                viewModel.clearTransferState()
                viewModel.clearCardDetails()
            }
        }
    }

    /**
     * Declining the short code dialog finishes the activity. Accepting it shows a permission
     * explanation before the system prompt.
     */
    private val permissionListener = object : UssdDialogs.ShortCodeDialogListener {
        override fun onNegativeClick() {
            requireActivity().finish()
        }

        override fun onPositiveClick() {
            val drawables = intArrayOf(R.drawable.permission_contacts)
            PermissionDialog.newBuilder(requireActivity())
                .setMessage(getString(R.string.permission_telephone))
                .setDrawables(drawables)
                .setPositiveText(getString(R.string.continue_string))
                .setListener(object : PermissionDialog.ButtonListener {
                    override fun onNegativeClicked(dialog: PermissionDialog) {
                        dialog.dismiss()
                    }

                    override fun onPositiveClicked(dialog: PermissionDialog) {
                        // The user's answer comes back to this fragment under request code 13, and
                        // the dialog is dismissed right after the request is made.
                        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 13)
                        dialog.dismiss()
                    }
                }).display()
        }

    }
}
