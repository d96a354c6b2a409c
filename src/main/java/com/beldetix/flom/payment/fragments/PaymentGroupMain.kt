/*
 * Runs the group payment screen. It takes the PaymentViewModel shared by the host activity, lays
 * out the amount inputs and the header text for the current requestType and paymentType, and
 * registers observers that turn the view model's LiveData into label updates and bottom sheets.
 * User actions go into the view model: typed amounts, carrier and data choices, and payment method
 * picks. Results come back through observers, which open the payment sheet, the confirm sheet, the
 * fee breakdown, the result sheet or the retry sheet. binding and countryPicker are created in
 * onCreateView and must exist before onActivityCreated wires everything.
 */
package com.beldetix.flom.payment.fragments

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.balance.views.SatoshiEnterAmountView
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Carrier
import com.beldetix.flom.networking.models.CarrierDataPacket
import com.beldetix.flom.networking.models.CarrierTopUpPacket
import com.beldetix.flom.networking.models.ConvertedCurrency
import com.beldetix.flom.networking.models.DataOption
import com.beldetix.flom.networking.models.PaymentMethod
import com.beldetix.flom.networking.models.PretransferResponse
import com.beldetix.flom.networking.models.ProcessingFee
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.payment.utils.PaymentFlowType
import app.adapters2.UserListAdapter
import app.chat.PermissionDialog
import app.chat.StatusSheets
import app.format.AmountFormatter
import app.format.AmountTextWatcher
import app.format.ContactFormatter
import app.payment.CarrierSelection
import app.session.StartupRepository
import app.session.UserSession
import app.payment2.CarrierSheet
import app.payment2.DataOptionSheets
import app.payment2.FeeBreakdownSheet
import app.payment2.PaymentConfirmSheet
import app.payment2.PaymentResultSheets
import app.payment2.PaymentSheet
import app.payment2.RetrySheets
import app.payment2.UssdDialogs
import app.util.CurrencyConverter
import app.util.SimpleTextWatcher
import app.ui.binding.PaymentGroupMainBinding

/**
 * Each listener field below calls into sharedVM, which is lateinit and set in onActivityCreated.
 * The sheets and views that invoke these listeners are only created from that method onward, or
 * from observers registered there.
 */
class PaymentGroupMain : BaseFragment() {
    private lateinit var binding: PaymentGroupMainBinding
    private lateinit var countryPicker: CountryPicker
    /**
     * Fetched with ViewModelProviders.of(requireActivity()), so it is scoped to the host activity
     * and holds the same instance seen by the other fragments of that activity.
     */
    lateinit var sharedVM: PaymentViewModel
    /**
     * Created in onActivityCreated and installed as rvUsers' adapter. Code that casts
     * binding.rvUsers.adapter to UserListAdapter reaches this same object.
     */
    lateinit var adapter: UserListAdapter
    /**
     * Holds the fee breakdown sheet while it is open and is null otherwise. Only this class
     * assigns it: showFeeDialog creates it, and the sheet's dismiss listener clears it.
     */
    var feeDialog: FeeBreakdownSheet? = null
        private set
    /**
     * When true, showFeeDialog rebinds the open sheet instead of creating a second one. pinTimer
     * sets it only while the sheet is showing, and the sheet's dismiss listener resets it to
     * false.
     */
    var feeDialogVisible = false

    // When the timer runs out while the fee dialog is open, the transfer is quoted again in sats
    private val pinTimer: CountDownTimer = object : CountDownTimer(20000, 20000) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            // Clearing the transfer state and switching the currency to SAT happen even when no
            // fee dialog is open; only the resubmission depends on the open sheet.
            sharedVM.clearTransferState()
            sharedVM.currency = "SAT"
            if (feeDialog != null && feeDialog!!.isShowing) {
                // Set before submitTransfer so that the fee which arrives next goes into the sheet
                // already on screen rather than opening a new one.
                feeDialogVisible = true
                submitTransfer()
            }
        }
    }
    /**
     * Receives carrier choices from CarrierSheet in two forms: one carrier for the whole group, or
     * a carrier for a single user in the list.
     */
    val carrierListener: CarrierSheet.CarrierSelectionListener = object : CarrierSheet.CarrierSelectionListener {
        override fun onCarrierSelected(carrier: Carrier) {
            // Group-wide choice. The selectedCarrier observer, registered only for requestType 2,
            // then updates the carrier button and converts the currencies again.
            sharedVM.selectCarrier(carrier)
        }

        override fun onUserCarrierSelected(carrier: Carrier, user: CarrierSelection) {
            // Writes the carrier into the user's selection, swaps that selection into the view
            // model, and converts currencies again using the selected country's code, or an empty
            // code when no country is selected.
            user.selectedCarrier = carrier
            sharedVM.replaceSelection(user)
            sharedVM.convertCurrencies(StartupRepository.getSelectedCountry()?.countryCode ?: "")
        }
    }
    /**
     * Receives data option choices, either for the whole group or for one user's packet.
     */
    val dataOptionListener: DataOptionSheets.DataOptionClickListener = object : DataOptionSheets.DataOptionClickListener {
        override fun onOptionSelected(dataOption: DataOption) {
            sharedVM.selectDataOption(dataOption)
        }

        override fun onPacketSelected(dataOption: DataOption, user: CarrierSelection) {
            // Per-user choice: the option is stored on the selection, the selection is replaced in
            // the view model, and the list is rebuilt from sharedVM.selections so the row shows
            // it.
            user.dataOption = dataOption
            sharedVM.replaceSelection(user)
            (binding.rvUsers.adapter as UserListAdapter).setUsers(sharedVM.selections)
        }
    }
    /**
     * Handles confirmation from the fee breakdown sheet, which opens only for paymentType 10.
     * requestType 1 executes the sats group payment and requestType 2 sends the group request; any
     * other value does nothing.
     */
    private val feeDialogListener: FeeBreakdownSheet.FeeSheetListener = object : FeeBreakdownSheet.FeeSheetListener {
        override fun onConfirm() {
            when (sharedVM.requestType) {
                1 -> {
                    // Reads the per-person sats value from the entry view, which overwrites the
                    // group total that submitTransfer stored in satsAmount.
                    sharedVM.satsAmount = binding.enterSatView.getSatsAmount()
                    sharedVM.executeSatoshiGroup(requireActivity())
                }
                2 -> {
                    sharedVM.satsAmount = binding.enterSatView.getSatsAmount()
                    sharedVM.requestGroupTransfer(requireActivity())
                }
            }
        }
    }
    /**
     * Each choice on the payment sheet selects the startup PaymentMethod whose type matches:
     * account 3, card 1, sats balance 5, PayPal 2. The loops do not stop at the first match, so
     * when several methods share a type each is selected in turn and the last one stays selected.
     * When none matches, nothing changes. Choosing the credit balance does nothing here.
     */
    val paymentMethodListener: PaymentSheet.PaymentSelectionListener = object : PaymentSheet.PaymentSelectionListener {
        override fun onAccountSelected(account: PretransferResponse.PaymentAccount) {
            for (method in StartupRepository.getPaymentMethods().orEmpty()) {
                if (method.type == 3) {
                    sharedVM.selectPaymentMethod(requireActivity(), method)
                    sharedVM.paymentAccount = account
                }
            }
        }

        override fun onAddCardClicked() {
            // Opens card entry with PaymentFlowType.PAYMENT. The entered card later comes back
            // through creditCardDetailsData.
            androidx.navigation.fragment.NavHostFragment.findNavController(this@PaymentGroupMain).navigate(PaymentMarketCheckoutDirections.toEnterCreditCardFragmentPayment(PaymentFlowType.PAYMENT))
        }

        override fun onCardSelected(creditCard: PretransferResponse.PaymentCreditCard) {
            for (method in StartupRepository.getPaymentMethods().orEmpty()) {
                if (method.type == 1) {
                    sharedVM.selectPaymentMethod(requireActivity(), method)
                    sharedVM.paymentCreditCard = creditCard
                }
            }
        }

        override fun onCreditBalanceSelected() {}
        override fun onSatsBalanceSelected() {
            for (method in StartupRepository.getPaymentMethods().orEmpty()) {
                if (method.type == 5) {
                    sharedVM.selectPaymentMethod(requireActivity(), method)
                }
            }
        }

        override fun onPaypalSelected(payPalLink: String) {
            for (method in StartupRepository.getPaymentMethods().orEmpty()) {
                if (method.type == 2) {
                    sharedVM.selectPaymentMethod(requireActivity(), method)
                    sharedVM.payPalLink = payPalLink
                }
            }
        }

        override fun onSheetDismissed(isConfirmed: Boolean) {
            // Only a confirmed dismissal clears the transfer state; a plain cancel leaves it in
            // place.
            if (isConfirmed) {
                sharedVM.clearTransferState()
            }
        }
    }
    /**
     * Handles confirmation from PaymentConfirmSheet, which onProcessingFeeChanged shows for every
     * paymentType except 10 and which onNextClicked shows for requestType 2.
     */
    private val processingFeeListener: PaymentConfirmSheet.ConfirmListener = object : PaymentConfirmSheet.ConfirmListener {
        override fun onConfirm() {
            when (sharedVM.requestType) {
                // In request type 1, paymentMethodType 2 opens the PayPal page instead of paying
                // from balance; a card entered on the card screen pays with its details.
                1 -> if (sharedVM.paymentMethodType != 2) {
                    sharedVM.creditCardDetailsData.value?.let {
                        sharedVM.submitCreditCard(requireActivity(), it)
                    } ?: sharedVM.submitPayment(requireActivity())
                } else {
                    androidx.navigation.fragment.NavHostFragment.findNavController(this@PaymentGroupMain).navigate(PaymentMarketCheckoutDirections.toPaypalWebviewFragment())
                }
                // For requestType 2 nothing is paid here; the group transfer request is sent.
                2 -> sharedVM.requestGroupTransfer(requireActivity())
            }
        }

        override fun onDismissed(isConfirmed: Boolean) {
            // As with the payment sheet, only a confirmed dismissal clears the transfer state.
            if (isConfirmed) {
                sharedVM.clearTransferState()
            }
        }
    }
    /**
     * Shown from onPhoneNumberReady when the CALL_PHONE permission is missing.
     */
    private val permissionListener: UssdDialogs.ShortCodeDialogListener = object : UssdDialogs.ShortCodeDialogListener {
        override fun onNegativeClick() {
            // Declining closes the whole payment activity, not only this screen.
            requireActivity().finish()
        }

        override fun onPositiveClick() {
            // Opens the telephone permission explanation with a single phone drawable. What
            // happens after the user continues is left to CallPermissionDialogListener, which
            // receives this fragment.
            val drawables = intArrayOf(
                R.drawable.ic_perms_device_phone_24dp
            )
            PermissionDialog.newBuilder(requireActivity())
                .setMessage(requireActivity().getString(R.string.permission_telephone))
                .setDrawables(drawables)
                .setPositiveText(requireActivity().getString(R.string.continue_string))
                .setListener(CallPermissionDialogListener(this@PaymentGroupMain))
                .display()
        }
    }
    /**
     * Row actions from the user list. onAdd opens that user's carrier sheet, whose result returns
     * through carrierListener.onUserCarrierSelected. onRemove opens that user's data packets
     * sheet, whose result returns through dataOptionListener.onPacketSelected.
     */
    private val groupUserListener: UserListAdapter.UserActionListener =
        object : UserListAdapter.UserActionListener {
            override fun onAdd(user: CarrierSelection) {
                CarrierSheet.showUserCarriers(requireActivity(), user, carrierListener)
            }

            override fun onRemove(user: CarrierSelection) {
                DataOptionSheets.showPackets(requireActivity(), user, dataOptionListener)
            }
        }

    /**
     * The handlers below receive main, which is always this fragment (see onActivityCreated), and
     * some of them also use binding directly. This one repeats the system back callback: it resets
     * the amounts, then finishes the activity when skipUserSelect is set and navigates up
     * otherwise.
     */
    private fun onBackClicked(main: PaymentGroupMain, v: View) {
        main.sharedVM.resetAmounts()
        if (main.sharedVM.skipUserSelect) {
            main.requireActivity().finish()
        } else {
            // navigates back within the payment flow
            androidx.navigation.fragment.NavHostFragment.findNavController(main).navigateUp()
        }
    }

    /**
     * A null option is ignored and the button keeps its previous label.
     */
    private fun onDataOptionChanged(main: PaymentGroupMain, it: DataOption?) {
        if (it != null) {
            binding.btnDataOption.labelText = it.name
        }
    }

    /**
     * Fills the amount selector with the top-up price options. It is skipped when the user has a
     * phone number and flagReturn is set, because in that case the layout hides the selector in
     * favour of the custom amount field. An empty list shows the unavailable sheet for requestType
     * 1; a non-empty list refreshes the user rows for requestType 1. For requestType 2 only the
     * selector changes.
     */
    private fun onTopUpUsersChanged(main: PaymentGroupMain, list: ArrayList<Double>?) {
        if (list != null && (!UserSession.hasPhoneNumber() || !main.sharedVM.flagReturn)) {
            binding.amountSelector.setAmountPacketsAndSelectFirst(list)
            if (list.isEmpty()) {
                when (main.sharedVM.requestType) {
                    1 -> main.showPackagesUnavailable()
                }
            } else {
                when (main.sharedVM.requestType) {
                    1 -> (binding.rvUsers.adapter as UserListAdapter).setUsers(
                        main.sharedVM.selections
                    )
                }
            }
        }
    }

    private fun onTopUpPacketChanged(main: PaymentGroupMain, it: CarrierTopUpPacket?) {
        if (it != null) {
            // The price is per person, so the total is multiplied by the group size, for example
            // 5.0 × 3 selections = 15.0 in the price's own currency.
            val totalValue = it.userPrice.value * main.sharedVM.selections.size
            binding.tvTotalCreditAmount.text = String.format(
                main.requireActivity().getString(R.string.total_amount_s),
                AmountFormatter.format(totalValue, it.userPrice.currency)
            )
        }
    }

    /**
     * Same handling as onTopUpUsersChanged, but without the phone number and flagReturn gate, so
     * data price lists always reach the selector.
     */
    private fun onDataUsersChanged(main: PaymentGroupMain, list: ArrayList<Double>?) {
        if (list != null) {
            binding.amountSelector.setAmountPacketsAndSelectFirst(list)
            if (list.isEmpty()) {
                when (main.sharedVM.requestType) {
                    1 -> main.showPackagesUnavailable()
                }
            } else {
                when (main.sharedVM.requestType) {
                    1 -> (binding.rvUsers.adapter as UserListAdapter).setUsers(
                        main.sharedVM.selections
                    )
                }
            }
        }
    }

    private fun onDataPacketChanged(main: PaymentGroupMain, it: CarrierDataPacket?) {
        if (it != null) {
            // Same per-person rule: for example 2.0 × 4 selections = 8.0, formatted in the packet
            // price's currency.
            val totalValue = it.userPrice.value * main.sharedVM.selections.size
            binding.tvTotalCreditAmount.text = String.format(
                main.requireActivity().getString(R.string.total_amount_s),
                AmountFormatter.format(totalValue, it.userPrice.currency)
            )
        }
    }

    /**
     * noPacketsData set to true blocks sending: the carrier button gets red helper text, both
     * buttons read not available, and the data option button is disabled. false restores the send
     * button, hides the helper and reloads the carrier icon and name from the currently selected
     * carrier. null changes nothing.
     */
    private fun onCarrierUnavailableChanged(main: PaymentGroupMain, it: Boolean?) {
        if (it != null) {
            if (it) {
                main.disableSendButton()
                binding.btnChangeCarrier.helperText = getString(R.string.transfer_unavailable_for_carrier)
                binding.btnChangeCarrier.helperTextColor = R.color.red_secondary
                binding.btnChangeCarrier.showHelperText()
                binding.btnChangeCarrier.labelText = getString(R.string.not_available)
                binding.btnDataOption.labelText = getString(R.string.not_available)
                binding.btnDataOption.enable = false
            } else {
                main.enableSendButton()
                binding.btnChangeCarrier.hideHelperText()
                binding.btnChangeCarrier.loadLabelIcon(
                    main.sharedVM.selectedCarrier.value?.logoLink,
                    main.sharedVM.selectedCarrier.value?.name
                )
                binding.btnDataOption.enable = true
            }
        }
    }

    /**
     * The amount is per person, and sending is enabled only for a value above 0. The total uses
     * CurrencyConverter's code, for example 2.5 × 4 selections = 10.0. Only requestType 1 passes
     * the amount to the rows, in updateValues' first slot.
     */
    private fun onAmountChanged(main: PaymentGroupMain, it: Double?) {
        if (it != null) {
            if (it > 0) {
                main.enableSendButton()
            } else {
                main.disableSendButton()
            }
            // Multiplying by the group size gives the total shown on screen.
            val totalValue = it * main.sharedVM.selections.size
            binding.tvTotalCreditAmount.text =
                String.format(
                    main.requireActivity().getString(R.string.total_amount_s),
                    AmountFormatter.format(totalValue, CurrencyConverter.currencyCode))
            when (main.sharedVM.requestType) {
                1 -> main.adapter.updateValues(
                    it,
                    null,
                    null,
                    main.sharedVM.selections
                )
            }
        }
    }

    /**
     * A whole credit count per person. For example 4 credits × 3 selections shows a total of 12.
     * The count goes in updateValues' second slot for every requestType.
     */
    private fun onCountChanged(main: PaymentGroupMain, it: Int?) {
        if (it != null) {
            if (it > 0) {
                main.enableSendButton()
            } else {
                main.disableSendButton()
            }
            binding.tvTotalCreditAmount.text =
                String.format(getString(R.string.total_amount_d), main.sharedVM.selections.size * it)
            main.adapter.updateValues(null, it, null, main.sharedVM.selections)
        }
    }

    /**
     * Only formats the label; a null balance leaves the previous text.
     */
    private fun onBalanceChanged(main: PaymentGroupMain, it: Int?) {
        if (it != null) {
            binding.tvSatBalance.text = String.format(getString(R.string.balance_d), it)
        }
    }

    /**
     * MODE_ZERO leaves the screen as it is, MODE_ONE opens the result sheet, and MODE_TWO opens
     * the retry sheet. Any other value, including null, does nothing.
     */
    private fun onTransferActionChanged(main: PaymentGroupMain, it: Int?) {
        when (it) {
            PaymentViewModel.MODE_ZERO -> {
            }
            PaymentViewModel.MODE_ONE -> PaymentResultSheets.showPaymentResult(
                requireActivity(),
                main.sharedVM
            )
            // The retry sheet gets the single transferId first, then groupTransferId, then the
            // view model's groupTransferRef.
            PaymentViewModel.MODE_TWO -> RetrySheets.showRetrySheet(
                requireActivity(),
                main.sharedVM.pretransferData.value?.transferId ?: main.sharedVM.pretransferData.value?.groupTransferId ?: main.sharedVM.groupTransferRef
            )
        }
    }

    /**
     * Pretransfer data arrives after sharedVM.pretransfer (see onNextClicked) and opens the
     * payment method sheet. The choice made there comes back through paymentMethodListener.
     */
    private fun onPretransferDataChanged(main: PaymentGroupMain, it: PretransferResponse.PretransferData?) {
        if (it != null) {
            PaymentSheet.showPaymentSheet(
                requireActivity(),
                it,
                paymentMethodListener
            )
        }
    }

    /**
     * Receives the number to dial. Without CALL_PHONE the short code dialog asks for the
     * permission. With it, the number is dialled under a progress indicator, and 10 s later a
     * sheet asks whether the PIN was entered; that sheet's dismiss callback finishes the activity.
     */
    private fun onPhoneNumberReady(main: PaymentGroupMain, it: String?) {
        if (it != null) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                UssdDialogs.showShortCodeDialog(requireActivity(), permissionListener)
            } else {
                (requireActivity() as BaseActivity).showProgress()
                main.sharedVM.dialNumber(requireActivity())
                Handler()
                    .postDelayed({
                        // requireActivity throws once the fragment is detached, so the delayed
                        // block only runs while the fragment is still added.
                        if (isAdded) {
                            (requireActivity() as BaseActivity).hideProgress()
                            val message = getString(R.string.did_you_enter_pin)
                            StatusSheets.factory.showWithButtons(
                                requireActivity(),
                                message,
                                null,
                                getString(R.string.ok),
                                true,
                                null,
                                BottomControlsFinishListener(main),
                                { dialog: DialogInterface? ->
                                    requireActivity().finish()
                                }
                            )
                        }
                    }, 10000)
            }
        }
    }

    /**
     * Fires when card details arrive from the card entry screen, and selects the card method, type
     * 1. processingFeeListener later pays with those same details.
     */
    private fun onTransferRefreshed(main: PaymentGroupMain, it: PaymentViewModel.PaymentSelection?) {
        if (it != null) for (method in StartupRepository.getPaymentMethods().orEmpty()) {
            if (method.type == 1) {
                main.sharedVM.selectPaymentMethod(requireActivity(), method)
            }
        }
    }

    private fun onProcessingFeeChanged(main: PaymentGroupMain, it: ProcessingFee?) {
        if (it != null) {
            // paymentType 10 shows the fee breakdown sheet; every other type shows the
            // confirmation sheet.
            if (main.sharedVM.paymentType != 10) {
                PaymentConfirmSheet.show(requireActivity(), main.sharedVM, main.processingFeeListener)
            } else {
                main.showFeeDialog(it)
            }
        }
    }

    /**
     * Passes the conversion rate to the sats entry view, which uses it for getCurrencyAmount and
     * getSatsAmount.
     */
    private fun onConversionRateChanged(main: PaymentGroupMain, it: Double) {
        binding.enterSatView.conversionRate = it
    }

    private fun onSelectedUsersChanged(main: PaymentGroupMain, it: ArrayList<ConvertedCurrency>?) {
        if (it != null) {
            // Gives the rows each user's converted currency for display.
            main.adapter.setRates(it)
        }
    }

    /**
     * Routes the send button by request and payment type. For requestType 1: type 8 sends credits
     * straight away, type 10 fetches a fee quote through submitTransfer, and every other type runs
     * pretransfer, which leads to the payment sheet. For requestType 2: types 8 and 10 send the
     * request at once, and every other type first shows the confirmation sheet.
     */
    private fun onNextClicked(main: PaymentGroupMain, v: View) {
        when (main.sharedVM.requestType) {
            1 -> when (main.sharedVM.paymentType) {
                8 -> main.sharedVM.sendCreditsGroup(requireActivity())
                10 -> main.submitTransfer()
                else -> main.sharedVM.pretransfer(requireActivity())
            }
            2 -> when (main.sharedVM.paymentType) {
                8, 10 -> main.sharedVM.requestGroupTransfer(
                    requireActivity()
                )
                else -> PaymentConfirmSheet.show(requireActivity(), main.sharedVM, main.processingFeeListener)
            }
        }
    }

    /**
     * Opens the group carrier list with the current selection marked. The choice returns through
     * carrierListener.onCarrierSelected.
     */
    private fun onCarrierSelectClicked(main: PaymentGroupMain, v: View) {
        CarrierSheet.showCarriersWithSelection(
            requireActivity(),
            main.sharedVM.carriers,
            main.sharedVM.selectedCarrier.value,
            main.carrierListener
        )
    }

    private fun onDataOptionSelectClicked(main: PaymentGroupMain, v: View) {
        // The options come from the selected data packet. When no packet is selected, null is
        // passed as the option list.
        DataOptionSheets.showOptions(
            requireActivity(),
            main.sharedVM.selectedDataPacket?.packets,
            main.sharedVM.selectedDataOption.value,
            main.dataOptionListener,
        )
    }

    /**
     * Observed only for requestType 2. It updates the carrier button and recomputes the converted
     * currencies, which onSelectedUsersChanged then shows in the rows.
     */
    private fun onCarrierSelected(main: PaymentGroupMain, it: Carrier?) {
        if (it != null) {
            binding.btnChangeCarrier.loadLabelIcon(it.logoLink, it.name)
            main.sharedVM.convertCurrencies(StartupRepository.getSelectedCountry()?.countryCode ?: "")
        }
    }

    /**
     * Builds the whole screen. It fetches the view model, sets up back handling, the user list,
     * the flag and the default payment method, then the layout for the request and payment type,
     * then every observer, and finally the sats entry watcher and the send button.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedVM = ViewModelProviders.of(requireActivity()).get(PaymentViewModel::class.java)
        // paymentType 10 works in sats from the start, the same currency pinTimer sets again
        // later.
        if (sharedVM.paymentType == 10) {
            sharedVM.currency = "SAT"
        }
        // The handlers take this reference explicitly as main.
        val main = this

        binding.btnBack.setOnClickListener { v -> onBackClicked(main, v) }
        // The callback is tied to viewLifecycleOwner, so it is removed with the view. It does the
        // same as the on-screen back button.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            sharedVM.resetAmounts()
            if (sharedVM.skipUserSelect) {
                requireActivity().finish()
            } else {
                androidx.navigation.fragment.NavHostFragment.findNavController(this@PaymentGroupMain).navigateUp()
            }
        }
        // A null paymentType is passed to the adapter as 1.
        adapter = UserListAdapter(
            requireActivity(),
            sharedVM.selections,
            groupUserListener,
            sharedVM.paymentType ?: 1,
            sharedVM.flagReturn
        )
        val linearLayoutManager = LinearLayoutManager(requireContext())
        // The selected users scroll sideways in one row.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.rvUsers.layoutManager = linearLayoutManager
        binding.rvUsers.adapter = adapter
        binding.amountSelector.sharedVM = sharedVM
        binding.amountSelector
            .setCurrencySymbol(
                CurrencyConverter.currencyCode
            )
        val selectedCountry = StartupRepository.getSelectedCountry()
        if (selectedCountry != null) {
            // When the picker has no entry for the selected country's code, the amount selector
            // keeps its default flag.
            val selectedByCode = countryPicker.getCountryByISO(selectedCountry.countryCode)
            if (selectedByCode != null) binding.amountSelector.setCountryFlagIcon(selectedByCode.flag)
        }
        // Default payment method: the startup method marked selected wins, and if several are
        // marked the last one does. When none is marked, the first method in the list is used.
        val paymentMethods = StartupRepository.getPaymentMethods()
        if (paymentMethods != null) {
            for (method in paymentMethods) {
                if (method.selected) {
                    sharedVM.paymentMethodData.value = method
                }
            }
        }
        if (sharedVM.paymentMethodData.value == null) {
            val methods = StartupRepository.getPaymentMethods()
            if (methods != null) {
                (sharedVM.paymentMethodData as MutableLiveData<PaymentMethod>).value =
                    methods.first()
            }
        }
        binding.etMessage.setTitle(getString(R.string.message_to_receivers))
        binding.etMessage.setHint(getString(R.string.enter_message))
        // The message text is kept in the view model on every change, so it needs no saving when
        // the payment is submitted.
        binding.etMessage.setOnTextChangedListener { it -> sharedVM.messageText = it }
        // Starts at a total of 0 in the local currency until an observer or the sats watcher
        // writes a real value.
        binding.tvTotalCreditAmount.text =
            String.format(
                requireActivity().getString(R.string.total_amount_s),
                AmountFormatter.format(0.0, CurrencyConverter.currencyCode)
            )
        val listener: AmountTextWatcher.AmountChangeListener = object : AmountTextWatcher.AmountChangeListener {
            override fun onAmountChanged(cleanString: String) {
                // Type 8 counts whole credits, and its field takes digits only, so the text is
                // read as an Int. Other types read a decimal amount. An emptied field is 0.
                if (sharedVM.paymentType != 8) {
                    sharedVM.updatePriceModel(cleanString.toDoubleOrNull() ?: 0.0)
                } else {
                    sharedVM.updateAmountState(cleanString.toIntOrNull() ?: 0)
                }
            }
        }
        binding.etCustomAmount.addTextChangedListener(
            AmountTextWatcher(
                binding.etCustomAmount,
                listener,
            )
        )
        binding.btnChangeCarrier.ivStartIcon.scaleType = ImageView.ScaleType.CENTER
        binding.btnDataOption.ivStartIcon.scaleType = ImageView.ScaleType.CENTER
        // The _dark icon variants are used when the APP_THEME preference equals 2.
        if (FlomApplication.getPreferences().getInt("APP_THEME") == 2) {
            binding.btnChangeCarrier.startIconResId = R.drawable.ic_mobile_network_dark
            binding.btnDataOption.startIconResId = R.drawable.ic_data_option_dark
        } else {
            binding.btnChangeCarrier.startIconResId = R.drawable.ic_mobile_network
            binding.btnDataOption.startIconResId = R.drawable.ic_data_option
        }
        // Stays 0 (no flag) when no country is selected or the picker has no entry for its code.
        var flagResId = 0
        val flagCountry = StartupRepository.getSelectedCountry()
        if (flagCountry != null) {
            val countryByCode = countryPicker.getCountryByISO(flagCountry.countryCode)
            if (countryByCode != null) flagResId = countryByCode.flag
        }
        binding.enterSatView.setCurrency(CurrencyConverter.currencyCode, flagResId)
        binding.ivCountryFlag.setImageResource(flagResId)
        // requestType 1 shows the user list and a header with "to" wording. requestType 2 hides
        // the list, uses "from" wording, and enables carrier and data option selection.
        when (sharedVM.requestType) {
            1 -> {
                binding.rvUsers.visibility = View.VISIBLE
                // With a phone number and flagReturn, types 1 and 6 swap the preset selector for
                // the custom amount field. This is the same condition that makes
                // onTopUpUsersChanged skip the selector.
                if (UserSession.hasPhoneNumber() && sharedVM.flagReturn) {
                    if (sharedVM.paymentType == 1 || sharedVM.paymentType == 6) {
                        binding.amountSelector.visibility = View.GONE
                        binding.rlCustomAmount.visibility = View.VISIBLE
                    }
                }
                when (sharedVM.paymentType) {
                    // Each header has a singular string for exactly one selection and a
                    // count-formatted string otherwise.
                    1 -> if (sharedVM.selections.size == 1) {
                        binding.tvPaymentType.text = requireActivity().getString(R.string.top_up_to_1_person)
                    } else {
                        binding.tvPaymentType.text = String.format(
                            requireActivity().getString(R.string.top_up_to_d_people),
                            sharedVM.selections.size
                        )
                    }
                    2 -> if (sharedVM.selections.size == 1) {
                        binding.tvPaymentType.text = requireActivity().getString(R.string.data_to_1_person)
                    } else {
                        binding.tvPaymentType.text = String.format(
                            requireActivity().getString(R.string.data_to_d_people),
                            sharedVM.selections.size
                        )
                    }
                    6 -> if (sharedVM.selections.size == 1) {
                        binding.tvPaymentType.text = requireActivity().getString(R.string.cash_to_1_person)
                    } else {
                        binding.tvPaymentType.text = String.format(
                            requireActivity().getString(R.string.cash_to_d_people),
                            sharedVM.selections.size
                        )
                    }
                    // Credits use a whole-number field with a credit icon in place of the currency
                    // symbol and flag. The total and the balance start at 0 until their observers
                    // update them.
                    8 -> {
                        binding.amountSelector.visibility = View.GONE
                        binding.rlCustomAmount.visibility = View.VISIBLE
                        binding.tvCustomAmountSymbol.visibility = View.GONE
                        binding.ivCreditIcon.visibility = View.VISIBLE
                        binding.ivCountryFlag.visibility = View.GONE
                        // Digits only, which matches the Int parsing the amount watcher applies to
                        // type 8.
                        binding.etCustomAmount.inputType = InputType.TYPE_CLASS_NUMBER
                        binding.etCustomAmount.hint = "0"
                        binding.tvTotalCreditAmount.text =
                            String.format(getString(R.string.total_amount_d), 0)
                        binding.tvTotalCreditAmount.visibility = View.VISIBLE
                        binding.tvSatBalance.text =
                            String.format(getString(R.string.balance_d), 0)
                        binding.tvSatBalance.visibility = View.VISIBLE
                        if (sharedVM.selections.size == 1) {
                            binding.tvPaymentType.text = requireActivity().getString(R.string.credits_to_1_person)
                        } else {
                            binding.tvPaymentType.text = String.format(
                                requireActivity().getString(R.string.credits_to_d_people),
                                sharedVM.selections.size
                            )
                        }
                    }
                    // Type 10 hides both amount inputs and takes its input from enterSatView,
                    // showing totals in both currency and sats.
                    10 -> {
                        binding.amountSelector.visibility = View.GONE
                        binding.rlCustomAmount.visibility = View.GONE
                        binding.tvTotalCreditAmount.text =
                            String.format(getString(R.string.total_amount_d), 0)
                        binding.tvTotalCreditAmount.visibility = View.VISIBLE
                        binding.enterSatView.visibility = View.VISIBLE
                        binding.tvSelectAmountLabel.text = requireActivity().getString(R.string.enter_amount_per_person)
                        binding.tvTotalAmountInSats.text =
                            String.format(requireActivity().getString(R.string.total_amount_in_sats_d_sats), 0)
                        binding.tvTotalAmountInSats.visibility = View.VISIBLE
                        val transfer = requireActivity().getString(R.string.global_transfer)
                        val format = requireActivity().getString(R.string.s_to_d_s)
                        val size = sharedVM.selections.size
                        if (size == 1) {
                            binding.tvPaymentType.text = String.format(
                                format,
                                transfer,
                                size,
                                requireActivity().getString(R.string.person)
                            )
                        } else {
                            binding.tvPaymentType.text = String.format(
                                format,
                                transfer,
                                size,
                                requireActivity().getString(R.string.people)
                            )
                        }
                    }
                    else -> {
                        if (sharedVM.selections.size == 1) {
                            binding.tvPaymentType.text = requireActivity().getString(R.string.group_payment_1_person)
                        } else {
                            binding.tvPaymentType.text = String.format(
                                requireActivity().getString(R.string.group_payment_d_people),
                                sharedVM.selections.size
                            )
                        }
                    }
                }
            }
            2 -> {
                binding.rvUsers.visibility = View.GONE
                // The header starts with the name of the transfer type and uses the s_from_d_s
                // format with person or people.
                val typeName = requireActivity().getString(transfer.ContactFormatter.getTransferTypeName(sharedVM.paymentType!!))
                val fromFormat = requireActivity().getString(R.string.s_from_d_s)
                if (sharedVM.selections.size == 1) {
                    val person = requireActivity().getString(R.string.person)
                    binding.tvPaymentType.text = String.format(
                        fromFormat,
                        typeName,
                        sharedVM.selections.size,
                        person
                    )
                } else {
                    val people = requireActivity().getString(R.string.people)
                    binding.tvPaymentType.text = String.format(
                        fromFormat,
                        typeName,
                        sharedVM.selections.size,
                        people
                    )
                }
                // The carrier and data option buttons get click handlers only for requestType 2.
                binding.btnChangeCarrier.setOnClickListener { v -> onCarrierSelectClicked(main, v) }
                binding.btnDataOption.setOnClickListener { v -> onDataOptionSelectClicked(main, v) }
                sharedVM.selectedCarrier.observe(viewLifecycleOwner) { it -> onCarrierSelected(main, it) }
                when (sharedVM.paymentType) {
                    1 -> {
                        binding.stChangeCarrier.visibility = View.VISIBLE
                        binding.btnChangeCarrier.visibility = View.VISIBLE
                        if (UserSession.hasPhoneNumber() && sharedVM.flagReturn) {
                            binding.amountSelector.visibility = View.GONE
                            binding.rlCustomAmount.visibility = View.VISIBLE
                        }
                    }
                    2 -> {
                        binding.stChangeCarrier.visibility = View.VISIBLE
                        binding.btnChangeCarrier.visibility = View.VISIBLE
                        binding.stDataOption.visibility = View.VISIBLE
                        binding.btnDataOption.visibility = View.VISIBLE
                        // The data option label is observed only for data payments.
                        sharedVM.selectedDataOption.observe(viewLifecycleOwner) { it -> onDataOptionChanged(main, it) }
                    }
                    6 -> {
                        binding.amountSelector.visibility = View.GONE
                        binding.rlCustomAmount.visibility = View.VISIBLE
                    }
                    8 -> {
                        binding.amountSelector.visibility = View.GONE
                        binding.rlCustomAmount.visibility = View.VISIBLE
                        binding.tvCustomAmountSymbol.visibility = View.GONE
                        binding.ivCreditIcon.visibility = View.VISIBLE
                        binding.ivCountryFlag.visibility = View.GONE
                        binding.etCustomAmount.inputType = InputType.TYPE_CLASS_NUMBER
                        binding.etCustomAmount.hint = "0"
                        binding.tvTotalCreditAmount.text =
                            String.format(getString(R.string.total_amount_d), 0)
                        binding.tvTotalCreditAmount.visibility = View.VISIBLE
                        binding.tvSatBalance.text =
                            String.format(getString(R.string.balance_d), 0)
                        binding.tvSatBalance.visibility = View.VISIBLE
                        if (sharedVM.selections.size == 1) {
                            binding.tvPaymentType.text = requireActivity().getString(R.string.credits_from_1_person)
                        } else {
                            binding.tvPaymentType.text = String.format(
                                requireActivity().getString(R.string.credits_from_d_people),
                                sharedVM.selections.size
                            )
                        }
                    }
                    10 -> {
                        binding.amountSelector.visibility = View.GONE
                        binding.rlCustomAmount.visibility = View.GONE
                        binding.tvTotalCreditAmount.text =
                            String.format(getString(R.string.total_amount_d), 0)
                        binding.tvTotalCreditAmount.visibility = View.VISIBLE
                        // The sats balance is read once at layout time and not observed
                        // afterwards.
                        binding.tvSatBalance.text =
                            String.format(getString(R.string.balance_d_sats), sharedVM.satsBalance)
                        binding.tvSatBalance.visibility = View.VISIBLE
                        binding.enterSatView.visibility = View.VISIBLE
                        val transfer = requireActivity().getString(R.string.global_transfer)
                        val format = requireActivity().getString(R.string.s_from_d_s)
                        val size = sharedVM.selections.size
                        if (size == 1) {
                            binding.tvPaymentType.text = String.format(
                                format,
                                transfer,
                                size,
                                requireActivity().getString(R.string.person)
                            )
                        } else {
                            binding.tvPaymentType.text = String.format(
                                format,
                                transfer,
                                size,
                                requireActivity().getString(R.string.people)
                            )
                        }
                    }
                }
            }
        }
        // The price list and packet observers are registered only for the matching payment type, 1
        // for top-up prices and 2 for data prices.
        when (sharedVM.paymentType) {
            1 -> {
                sharedVM.topUpPricesData.observe(viewLifecycleOwner) { it -> onTopUpUsersChanged(main, it) }
                sharedVM.topUpPacketData.observe(viewLifecycleOwner) { it -> onTopUpPacketChanged(main, it) }
            }
            2 -> {
                sharedVM.dataPricesData.observe(viewLifecycleOwner) { it -> onDataUsersChanged(main, it) }
                sharedVM.dataPacketData.observe(viewLifecycleOwner) { it -> onDataPacketChanged(main, it) }
            }
        }
        // LiveData passes its current value to a new observer once the owner is active. So a value
        // the shared view model already holds, such as pretransferData, is handled again when this
        // view is recreated.
        sharedVM.noPacketsData.observe(viewLifecycleOwner) { it -> onCarrierUnavailableChanged(main, it) }
        sharedVM.amountData.observe(viewLifecycleOwner) { it -> onAmountChanged(main, it) }
        sharedVM.groupCreditAmountData.observe(viewLifecycleOwner) { it -> onCountChanged(main, it) }
        sharedVM.creditBalanceData.observe(viewLifecycleOwner) { it -> onBalanceChanged(main, it) }
        sharedVM.statusLiveData.observe(viewLifecycleOwner) { it -> onTransferActionChanged(main, it) }
        sharedVM.pretransferData.observe(viewLifecycleOwner) { it -> onPretransferDataChanged(main, it) }
        sharedVM.dialNumberData.observe(viewLifecycleOwner) { it -> onPhoneNumberReady(main, it) }
        sharedVM.creditCardDetailsData.observe(viewLifecycleOwner) { it -> onTransferRefreshed(main, it) }
        sharedVM.processingFeeData.observe(viewLifecycleOwner) { it -> onProcessingFeeChanged(main, it) }
        sharedVM.rawConvertedAmountData.observe(viewLifecycleOwner) { it -> onConversionRateChanged(main, it) }
        sharedVM.convertedCurrenciesData.observe(viewLifecycleOwner) { it -> onSelectedUsersChanged(main, it) }

        // Recomputes the totals each time the sats entry view's text changes.
        binding.enterSatView.setAfterTextChangeListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                var satAmount = 0
                var currencyAmount = 0.0
                // An empty field counts as zero sats and disables sending.
                if (s == null || s.length == 0) {
                    disableSendButton()
                    currencyAmount = 0.0
                    satAmount = 0
                } else {
                    satAmount = binding.enterSatView.getSatsAmount()

                    currencyAmount = binding.enterSatView.getCurrencyAmount()
                    enableSendButton()
                }
                // Stores the per-person value; submitTransfer later replaces it with the group
                // total.
                sharedVM.satsAmount = satAmount
                // For example 500 sats each for 3 selections shows 1500 sats, and the currency
                // total is the view's per-person amount × 3.
                val totalValue = currencyAmount * sharedVM.selections.size
                binding.tvTotalCreditAmount.text =
                    String.format(
                        getString(R.string.total_amount_s),
                        AmountFormatter.format(totalValue, CurrencyConverter.currencyCode)
                    )
                binding.tvTotalAmountInSats.text =
                    String.format(
                        getString(R.string.total_amount_in_sats_d_sats),
                        sharedVM.selections.size * satAmount
                    )
                // Sats go in updateValues' third slot, after the amount and count slots used by
                // onAmountChanged and onCountChanged.
                adapter.updateValues(
                    null, null, satAmount,
                    sharedVM.selections
                )
            }
        })

        binding.btnNext.setOnClickListener { v -> onNextClicked(main, v) }
        // The cast requires the host to be a PaymentActivity. Loading ends here unless
        // skipConfirmation is set.
        if (!sharedVM.skipConfirmation) {
            (requireActivity() as PaymentActivity).endLoading()
        }
    }

    /**
     * Sets both isEnabled and isClickable to false, and also swaps the background and text colour.
     */
    fun disableSendButton() {
        binding.btnNext.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.button_disabled))
        binding.btnNext.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_disabled_green))
        binding.btnNext.isEnabled = false
        binding.btnNext.isClickable = false
    }

    /**
     * Reverses every change disableSendButton makes.
     */
    fun enableSendButton() {
        binding.btnNext.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.button_background_green))
        binding.btnNext.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.green_dark_dark
            )
        )
        binding.btnNext.isEnabled = true
        binding.btnNext.isClickable = true
    }

    /**
     * Inflates the binding and builds the country picker, both of which onActivityCreated needs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PaymentGroupMainBinding.inflate(layoutInflater)
        // Window.statusBarColor is only set on API 23 and above; older versions keep the current
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (FlomApplication.isDarkTheme()) {
                requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.gray_dark)
            } else {
                requireActivity().window.statusBarColor = ContextCompat.getColor(
                    requireContext(),
                    R.color.secondary_color_flan
                )
            }
        }
        countryPicker = CountryPicker.Builder().with(requireContext()).build()
        return binding.root
    }

    /**
     * Takes the current per-person currency and sats amounts from the entry view. When
     * feeDialogVisible is set, the new fee is bound into the open sheet; otherwise a new sheet is
     * created, bound and shown.
     */
    fun showFeeDialog(it: ProcessingFee) {
        val amount = binding.enterSatView.getCurrencyAmount()
        val sats = binding.enterSatView.getSatsAmount()
        if (feeDialogVisible) {
            feeDialog?.bindFee(it, amount, sats)
        } else {
            feeDialog = FeeBreakdownSheet(requireActivity(), feeDialogListener)
            feeDialog!!.bindFee(it, amount, sats)
            feeDialog?.show()
            // Dismissing the sheet clears both the reference and the flag, so the next fee opens a
            // fresh sheet.
            feeDialog?.setOnDismissListener { dialog: DialogInterface? ->
                feeDialog = null
                feeDialogVisible = false
            }
        }
    }

    /**
     * The type label in the message depends on paymentType, and any type other than 1, 2 or 6
     * falls back to the top-up label.
     */
    fun showPackagesUnavailable() {
        val type: String
        when (sharedVM.paymentType) {
            1 -> type = getString(R.string.top_up)
            2 -> type = getString(R.string.data)
            6 -> type = getString(R.string.cash)
            else -> type = getString(R.string.top_up)
        }
        StatusSheets.factory.showStatus(
            requireActivity(),
            String.format(getString(R.string.packages_not_available), type),
            R.drawable.ic_sad_face
        ) { dialog: DialogInterface? -> }
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here stops the timer from re-quoting while the screen is not in front.
        if (sharedVM.paymentType == 10) {
            pinTimer.cancel()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Acts only on request code 13 when the first result is granted. It then dials only if a
        // number is already waiting, followed by the same 10 s PIN prompt as onPhoneNumberReady.
        if (requestCode == 13 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (sharedVM.dialNumberData.value != null) {
                sharedVM.dialNumber(requireActivity())
                (requireActivity() as BaseActivity).showProgress()
                val main = this
                Handler().postDelayed({
                    if (main.isAdded) {
                        (requireActivity() as BaseActivity).hideProgress()
                        val message = getString(R.string.did_you_enter_pin)
                        StatusSheets.factory.showWithButtons(
                            requireActivity(),
                            message,
                            null,
                            getString(R.string.ok),
                            true,
                            null,
                            BottomControlsExitListener(main)
                        ) { dialog: DialogInterface? ->
                            requireActivity().finish()
                        }
                    }
                }, 10000)
            }
        }
    }

    /**
     * Asks for a fee quote for the whole group. For example 200 sats each for 5 selections stores
     * 1000 in satsAmount. In SATS mode the sats total is sent with a null currency amount;
     * otherwise the currency total is sent with null sats.
     */
    fun submitTransfer() {
        val totalSats = binding.enterSatView.getSatsAmount() * sharedVM.selections.size
        sharedVM.satsAmount = totalSats
        val totalAmount = binding.enterSatView.getCurrencyAmount() * sharedVM.selections.size
        if (binding.enterSatView.mode == SatoshiEnterAmountView.Mode.SATS) {
            sharedVM.fetchSatsSurcharges(requireActivity(), null, totalSats)
        } else {
            sharedVM.fetchSatsSurcharges(requireActivity(), totalAmount, null)
        }
    }

    override fun onResume() {
        super.onResume()
        if (sharedVM.paymentType == 10) {
            // Starting again restarts the full 20 s, so every resume begins a new window before
            // the re-quote.
            pinTimer.start()
        }
    }
}
