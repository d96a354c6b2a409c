/*
 * Builds the screen where the user sends or requests a top-up, data pack or cash with a contact,
 * using a PaymentViewModel shared with the host activity. onCreateView inflates the binding and
 * builds the country picker. onActivityCreated, which runs after it, sets up views by paymentType
 * (1 top-up, 2 data pack, 6 cash) and requestType (1 payment, 2 request), then observes the view
 * model's LiveData. The observers toggle the send button and open sheets as state arrives:
 * pretransfer data opens the payment sheet, a processing fee opens the confirm sheet, and a dial
 * number starts a phone call guarded by CALL_PHONE.
 */
package com.beldetix.flom.payment.fragments

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.format.AmountFormatter
import app.format.AmountTextWatcher
import app.chat.PermissionDialog
import app.chat.StatusSheets
import androidx.navigation.fragment.NavHostFragment
import app.payment2.CarrierSheet
import app.payment2.DataOptionSheets
import app.payment2.PaymentConfirmSheet
import app.payment2.PaymentResultSheets
import app.payment2.PaymentSheet
import app.payment2.RetrySheets
import app.payment2.UssdDialogs
import app.session.StartupRepository
import app.session.UserSession
import app.ui.binding.PaymentMainBinding
import app.util.AppUtils
import app.util.CurrencyConverter
import app.util.SimpleTextWatcher
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Carrier
import com.beldetix.flom.networking.models.CarrierDataPacket
import com.beldetix.flom.networking.models.CarrierTopUpPacket
import com.beldetix.flom.networking.models.DataOption
import com.beldetix.flom.networking.models.PretransferResponse
import com.beldetix.flom.networking.models.ProcessingFee
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.payment.models.PriceModel
import com.beldetix.flom.payment.utils.PaymentFlowType
import com.beldetix.flom.views.BottomControls
import java.util.Locale

class PaymentMainFragment : BaseFragment() {

    /**
     * Set in onCreateView; every other method reads it, so none of them may run before the view is
     * created.
     */
    private lateinit var binding: PaymentMainBinding
    /**
     * Scoped to the host activity rather than to this fragment, so its state outlives this
     * fragment's view.
     */
    private lateinit var sharedVM: PaymentViewModel
    /**
     * Built in onCreateView and used to turn ISO country codes into flag drawables.
     */
    private lateinit var countryPicker: CountryPicker

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Obtained from the activity's ViewModel store, so every fragment of the same activity
        // that asks for PaymentViewModel gets this same instance.
        sharedVM = ViewModelProviders.of(requireActivity()).get(PaymentViewModel::class.java)

        // Tied to the view lifecycle, so the callback is removed when the view is destroyed; back
        // finishes the whole activity instead of popping this fragment.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            requireActivity().finish()
        }

        binding.btnBack.setOnClickListener {
            onCloseClick(it)
        }

        // Send starts disabled; the observers and amount watchers below enable it once a carrier,
        // packet, option or amount is present.
        disableSendButton()

        // Avatar sources are applied in order, and each later one overwrites the earlier: first
        // the contact's server user, then any server user whose number equals selectedNumber, then
        // selectedUser. If both a contact and selectedUser have avatars, the selectedUser avatar
        // is the one shown.
        val contact = sharedVM.selectedContact
        contact?.userFromServer?.let {
            if (it.avatar != null) {
                binding.contactInfoButton.setAvatarUrl(AppUtils.getUserAvatarUrl(it.avatar))
            }
        }
        // When several server users share the selected number, each matching avatar is set in turn
        // and the last match stays.
        contact?.allUsersFromServer?.forEach { user ->
            if (user.phoneNumber == contact.selectedNumber) {
                user.avatar?.let {
                    binding.contactInfoButton.setAvatarUrl(AppUtils.getUserAvatarUrl(it))
                }
            }
        }

        val recipient = sharedVM.selectedUser
        recipient?.avatar?.let {
            binding.contactInfoButton.setAvatarUrl(AppUtils.getUserAvatarUrl(it))
        }

        // A null or empty number, or a number with no known country, leaves the contact info and
        // the country flag untouched.
        sharedVM.phoneNumber?.let { phoneNumber ->
            if (phoneNumber != "") {
                val country = StartupRepository.getCountryForNumber(phoneNumber)
                country?.let {
                    binding.contactInfoButton.setContactInfo(
                        countryPicker.getCountryByISO(country.countryCode).flag,
                        phoneNumber
                    )
                    binding.ivCountryFlag.setImageResource(countryPicker.getCountryByISO(country.countryCode).flag)
                    binding.ivCountryFlag.visibility = View.VISIBLE
                }
            }
        }

        binding.amountSelector.sharedVM = sharedVM

        binding.amountSelector.setCurrencySymbol(CurrencyConverter.currencyCode)
        // The amount flag comes from the user's selected country, not the recipient's; an unknown
        // ISO code leaves the icon unset.
        StartupRepository.getSelectedCountry()?.let {
            val selectedByCode = countryPicker.getCountryByISO(it.countryCode)
            if (selectedByCode != null) binding.amountSelector.setCountryFlagIcon(selectedByCode.flag)
        }

        binding.etMessage.hint = getString(R.string.enter_message_hint)
        // Keeps messageText in sync with the field; clearing the field stores null rather than an
        // empty string, so the view model sees no message at all.
        binding.etMessage.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                if(!editable.isNullOrEmpty()) {
                    sharedVM.messageText = editable.toString()
                } else {
                    sharedVM.messageText = null
                }
            }
        })

        // displayName is read once here, so the label text does not follow later changes to the
        // contact.
        val name = sharedVM.displayName()
        when (sharedVM.paymentType) {
            // top up
            1 -> {
                binding.stDataOption.visibility = View.GONE
                binding.btnDataOption.visibility = View.GONE
                when (sharedVM.requestType) {
                    // payment
                    1 -> {
                        binding.contactInfoButton.setText(String.format(getString(R.string.top_up_to_s), name))
                    }
                    // request
                    2 -> {
                        binding.contactInfoButton.setText(String.format(getString(R.string.top_up_from_s), name))
                    }
                }
                // The custom amount field replaces the packet selector only when the user has a
                // phone number and flagReturn is set; otherwise the selector stays and a chosen
                // top-up packet enables send.
                if (UserSession.hasPhoneNumber()) {
                    if (sharedVM.flagReturn) {
                        binding.amountSelector.visibility = View.GONE
                        binding.llCustomAmount.visibility = View.VISIBLE

                        // AmountTextWatcher reports the cleaned amount on each edit, and the send
                        // state is recomputed from it together with the carrier state.
                        binding.etCustomAmount.addTextChangedListener(AmountTextWatcher(binding.etCustomAmount, object :
                            AmountTextWatcher.AmountChangeListener {
                            override fun onAmountChanged(cleanString: String) {
                                // Send needs noPacketsData not true, at least one carrier and
                                // a non-empty cleaned amount.
                                if (sharedVM.noPacketsData.value != true && !sharedVM.carrierList.value.isNullOrEmpty() && cleanString.isNotEmpty()) {
                                    enableSendButton()
                                } else {
                                    disableSendButton()
                                }
                            }
                        }))
                    }
                }
            }
            // data pack
            2 -> {

                // Data packs keep both the carrier and data-option pickers visible and take the
                // amount from the packet selector.
                when (sharedVM.requestType) {
                    1 -> {
                        binding.contactInfoButton.setText(String.format(getString(R.string.data_to_s), name))
                    }
                    2 -> {
                        binding.contactInfoButton.setText(String.format(getString(R.string.data_from_s), name))
                    }
                }
            }
            // cash
            6 -> {
                // Cash hides the carrier and data-option pickers and always takes its amount from
                // the custom amount field.
                binding.stDataOption.visibility = View.GONE
                binding.btnDataOption.visibility = View.GONE
                binding.stCarrier.visibility = View.GONE
                binding.btnCarrier.visibility = View.GONE

                when (sharedVM.requestType) {
                    1 -> {
                        binding.contactInfoButton.setText(String.format(getString(R.string.cash_to_s), name))
                    }
                    2 -> {
                        binding.contactInfoButton.setText(String.format(getString(R.string.cash_from_s), name))
                    }
                }

                binding.amountSelector.visibility = View.GONE
                binding.llCustomAmount.visibility = View.VISIBLE

                binding.etCustomAmount.addTextChangedListener(AmountTextWatcher(binding.etCustomAmount, object :
                    AmountTextWatcher.AmountChangeListener {
                    override fun onAmountChanged(cleanString: String) {
                        // Unlike top-up, cash also needs the parsed amount above zero, so "0"
                        // or an emptied field keeps send disabled.
                        if (sharedVM.noPacketsData.value != true && !sharedVM.carrierList.value.isNullOrEmpty() && (cleanString.toDoubleOrNull() ?: 0.0) > 0.0) {
                            enableSendButton()
                        } else {
                            disableSendButton()
                        }
                    }
                }))
            }
        }

        // Request type 1 lists all loaded carriers, while 2 lists sharedVM.carriers.
        when (sharedVM.requestType) {
            1 -> {
                binding.amountSelector.binding.tvDataOption.visibility = View.GONE
                binding.btnSend.text = getString(R.string.send)
                binding.btnCarrier.setOnClickListener {
                    onTransferClick(it)
                }
            }
            // Request mode shows the data-option label only for data packs and hides the bonuses
            // section.
            2 -> {
                if (sharedVM.paymentType == 2) {
                    binding.amountSelector.binding.tvDataOption.visibility = View.VISIBLE
                }
                binding.btnSend.text = getString(R.string.request)
                binding.llBonuses.visibility = View.GONE
                binding.btnCarrier.setOnClickListener {
                    onRequestClick(it)
                }
            }
        }

        // A non-null carrierLists value is the signal that loading finished; showPacketsSection
        // then reveals the content and hides the progress bar.
        sharedVM.carrierLists.observe(viewLifecycleOwner) {
            showPacketsSection(it)
        }


        sharedVM.selectedCarrier.observe(viewLifecycleOwner) {
            bindCarrier(it)
        }
        // A true noPacketsData value marks the selected carrier as unavailable; see
        // bindTransferAvailability.
        sharedVM.noPacketsData.observe(viewLifecycleOwner) {
            bindTransferAvailability(it)
        }
        sharedVM.carrierList.observe(viewLifecycleOwner) {
            bindCarrierPackets(it)
        }
        sharedVM.dataPacketData.observe(viewLifecycleOwner) {
            bindSelectedDataPacket(it)
        }
        sharedVM.selectedDataOption.observe(viewLifecycleOwner) {
            bindDataOption(it)
        }
        sharedVM.topUpPacketData.observe(viewLifecycleOwner) {
            bindTopUpPacket(it)
        }
        sharedVM.statusLiveData.observe(viewLifecycleOwner) {
            handleTransactionState(it)
        }


        // Pretransfer data opens the payment sheet, and that sheet's listener then selects a
        // payment method on the view model.
        sharedVM.pretransferData.observe(viewLifecycleOwner) {
            openPretransferDialog(it)
        }

        sharedVM.creditCardDetailsData.observe(viewLifecycleOwner) {
            handlePaymentSelection(it)
        }

        // A non-null number starts the phone-call path, which may first ask for the CALL_PHONE
        // permission.
        sharedVM.dialNumberData.observe(viewLifecycleOwner){
            requestCallPermissionAndCall(it)
        }

        // A true dataLoaded value locks the carrier, data-option and amount inputs.
        sharedVM.dataLoaded.observe(viewLifecycleOwner) {
            lockSelections(it)
        }

        // A price from the view model replaces the amount selector with a prefilled custom amount.
        sharedVM.priceData.observe(viewLifecycleOwner){
            bindPriceModel(it)
        }

        sharedVM.processingFeeData.observe(viewLifecycleOwner){
            onProcessingFeeChanged(it)
        }

        binding.btnDataOption.setOnClickListener {
            openDataPacketPicker(it)
        }

        binding.btnSend.setOnClickListener {
            onSendClick(it)
        }
    }


    /**
     * The argument is the noPacketsData value, so true means the carrier cannot be used: send is
     * disabled, both pickers show not available, and a red helper text explains why. false
     * restores the carrier label and re-enables data options, and null changes nothing.
     */
    private fun bindTransferAvailability(available: Boolean?) {
        if (available != null) {
            if (available) {
                disableSendButton()
                binding.btnCarrier.helperText = getString(R.string.transfer_unavailable_for_carrier)
                binding.btnCarrier.helperTextColor = R.color.red_secondary
                binding.btnCarrier.showHelperText()

                binding.btnCarrier.labelText = getString(R.string.not_available)
                binding.btnDataOption.labelText = getString(R.string.not_available)
                binding.btnDataOption.enable = false

            } else {
                // This call never disables send; it only enables it when the amount rules allow.
                updateAmountSendState()
                binding.btnCarrier.hideHelperText()

                val carrier = sharedVM.selectedCarrier.value
                binding.btnCarrier.loadLabelIcon(carrier?.logoLink, carrier?.name)
                binding.btnDataOption.enable = true
            }
        }
    }

    /**
     * Only ever enables send. Cash, and any other type when the user has a phone number and
     * flagReturn is set, needs a non-empty custom amount field; every other case enables at once.
     * For example, cash with an empty field leaves the button as it was.
     */
    private fun updateAmountSendState() {
        // outside cash mode a custom amount is only needed when it is enabled and the user has a phone number
        if (sharedVM.paymentType != 6 && (!UserSession.hasPhoneNumber()
                    || !sharedVM.flagReturn)
        ) {
            enableSendButton()
        } else {
            if (!binding.etCustomAmount.text.isNullOrEmpty()) {
                enableSendButton()
            }
        }
    }

    /**
     * A null or empty list disables both send and the carrier picker. A non-empty list re-enables
     * the picker and leaves the send decision to updateAmountSendState.
     */
    private fun bindCarrierPackets(packets: ArrayList<Carrier>?) {
        if (packets.isNullOrEmpty()) {
            disableSendButton()
            binding.btnCarrier.labelText = getString((R.string.not_available))
            binding.btnCarrier.enable = false
        } else {
            updateAmountSendState()
            binding.btnCarrier.enable = true
        }
    }

    /**
     * For data packs, a new packet list selects its first option by default. The list must hold at
     * least one entry, since first() throws on an empty list.
     */
    private fun bindSelectedDataPacket(dataPacket: CarrierDataPacket?) {
        dataPacket?.let {
            if (sharedVM.paymentType == 2) {
                sharedVM.selectDataOption(it.packets.first())
            }
        }

    }

    /**
     * Only data packs show the option name, uppercased in the device locale on the amount
     * selector; choosing an option enables send without checking carrier state.
     */
    private fun bindDataOption(option: DataOption?) {
        option?.let {
            if (sharedVM.paymentType == 2) {
                binding.btnDataOption.labelText = it.name
                binding.amountSelector.binding.tvDataOption.text = it.name.uppercase(Locale.getDefault())
                enableSendButton()
            }
        }


    }

    /**
     * A non-null top-up packet enables send only for top-ups; other payment types ignore it.
     */
    private fun bindTopUpPacket(topUp: CarrierTopUpPacket?) {
        topUp?.let {
            if (sharedVM.paymentType == 1) {
                enableSendButton()
            }
        }
    }

    /**
     * Fills the amount selector with the carrier's top-up packets, plus originalPrice, for
     * top-ups, or with its data packets for data packs; cash fills nothing. The carrier label and
     * logo are set for every type.
     */
    private fun bindCarrier(carrier: Carrier?) {
        carrier?.let {
            when (sharedVM.paymentType) {
                1 -> {
                    binding.amountSelector.setTopUpPackets(
                        it.topUpPackets,
                        CurrencyConverter.currencyCode,
                        sharedVM.originalPrice?.value
                    )
                }
                2 -> {
                    binding.amountSelector.setDataPackages(it.dataPackets, CurrencyConverter.currencyCode)
                }
            }

            binding.btnCarrier.loadLabelIcon(carrier.logoLink, carrier.name)
        }

    }

    /**
     * MODE_ONE shows the payment result sheet. MODE_TWO shows the retry sheet with the transfer
     * id, or with the group transfer id when there is no transfer id. MODE_ZERO, null and any
     * other value show nothing.
     */
    private fun handleTransactionState(transactionState: Int?) {
        if (transactionState != PaymentViewModel.MODE_ZERO)
            if (transactionState != PaymentViewModel.MODE_ONE) {
                if (transactionState == PaymentViewModel.MODE_TWO)
                    RetrySheets.showRetrySheet(
                        requireActivity(),
                        sharedVM.pretransferData.value?.transferId
                            ?: sharedVM.pretransferData.value?.groupTransferId
                    )
            } else {
                PaymentResultSheets.showPaymentResult(requireActivity(), sharedVM)
            }
    }

    /**
     * Each callback scans the startup payment methods and selects those with the matching type
     * code: 1 card, 2 PayPal, 3 account, 5 sats balance. If several methods share a type, each one
     * is selected in turn; if none matches, nothing is selected.
     */
    private val paymentFlowListener = object : PaymentSheet.PaymentSelectionListener {
        override fun onCardSelected(creditCard: PretransferResponse.PaymentCreditCard) {
            StartupRepository.getPaymentMethods()?.forEach { paymentMethod ->
                if (paymentMethod.type == 1) {
                    sharedVM.selectPaymentMethod(requireActivity(), paymentMethod)
                    sharedVM.paymentCreditCard = creditCard
                }
            }
        }

        override fun onSatsBalanceSelected() {
            StartupRepository.getPaymentMethods()?.forEach { paymentMethod ->
                if (paymentMethod.type == 5)
                    sharedVM.selectPaymentMethod(requireActivity(), paymentMethod)
            }

        }

        // Adding a card leaves this screen for card entry and passes the PAYMENT flow type.
        override fun onAddCardClicked() {
            NavHostFragment.findNavController(this@PaymentMainFragment)
                .navigate(PaymentMainFragmentDirections.toEnterCreditCardFragmentPayment(PaymentFlowType.PAYMENT))
        }

        override fun onCreditBalanceSelected() {
        }

        // Only a true flag clears the transfer state, so a dismissal that reports false keeps the
        // pending transfer.
        override fun onSheetDismissed(isDismiss: Boolean) {
            if (isDismiss) {
                sharedVM.clearTransferState()
            }
        }

        override fun onPaypalSelected(payPalLink: String) {
            StartupRepository.getPaymentMethods()?.forEach { paymentMethod ->
                if (paymentMethod.type == 2) {
                    sharedVM.selectPaymentMethod(requireActivity(), paymentMethod)
                    sharedVM.payPalLink = payPalLink
                }
            }
        }

        override fun onAccountSelected(account: PretransferResponse.PaymentAccount) {
            StartupRepository.getPaymentMethods()?.forEach { paymentMethod ->
                if (paymentMethod.type == 3) {
                    sharedVM.selectPaymentMethod(requireActivity(), paymentMethod)
                    sharedVM.paymentAccount = account
                }
            }
        }
    }

    /**
     * Confirming a payment submits through the chosen method, while confirming a request calls
     * requestTransfer instead.
     */
    private val processingFeeListener = object : PaymentConfirmSheet.ConfirmListener {
        override fun onConfirm() {
            when (sharedVM.requestType) {
                1 -> {
                    // paymentMethodType 2 goes to cancel. 1 confirms an existing selection, or opens
                    // the payment sheet if there is none. Any other type opens the payment
                    // sheet.
                    if (sharedVM.paymentMethodType == 2) {
                        // PayPal continues in a web view destination instead of submitting here.
                        NavHostFragment.findNavController(this@PaymentMainFragment).navigate(PaymentMainFragmentDirections.toPaypalWebviewFragment())
                    } else if (sharedVM.paymentMethodType == 1) {
                        // Card details that were already entered are submitted directly; when
                        // there are none, the generic submitPayment is used.
                        sharedVM.creditCardDetailsData.value?.let {
                            sharedVM.submitCreditCard(requireActivity(), it)
                        } ?: sharedVM.submitPayment(
                            requireActivity()
                        )
                    }else{
                        sharedVM.submitPayment(requireActivity())
                    }
                }
                2 -> {
                    sharedVM.requestTransfer(requireActivity())
                }
            }
        }

        // Clearing drops both the transfer state and any entered card details.
        override fun onDismissed(shouldClear: Boolean) {
            if (shouldClear) {
                sharedVM.clearTransferState()
                sharedVM.clearCardDetails()
            }
        }

    }

    /**
     * Any non-null card selection marks the card method (type 1) as selected, the same as picking
     * a saved card in the payment sheet.
     */
    private fun handlePaymentSelection(paymentSelection: PaymentViewModel.PaymentSelection?) {
        paymentSelection?.let {
            StartupRepository.getPaymentMethods()?.forEach { paymentMethod ->
                if (paymentMethod.type == 1) {
                    sharedVM.selectPaymentMethod(requireActivity(), paymentMethod)
                }
            }
        }
    }

    /**
     * Null pretransfer data opens nothing.
     */
    private fun openPretransferDialog(data: PretransferResponse.PretransferData?) {
        data?.let {
            PaymentSheet.showPaymentSheet(requireActivity(), data, paymentFlowListener)
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates with the fragment's own layoutInflater rather than the inflater parameter, and
        // without attaching to a parent.
        binding = PaymentMainBinding.inflate(layoutInflater)
        // Only on API 23 and up, the status bar takes gray_dark under the dark theme and
        // secondary_color_flan otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (FlomApplication.isDarkTheme()) {
                requireActivity().window.statusBarColor =
                    ContextCompat.getColor(requireContext(), R.color.gray_dark)
            } else {
                requireActivity().window.statusBarColor =
                    ContextCompat.getColor(requireContext(), R.color.secondary_color_flan)
            }
        }

        binding.stInfo.setText(getString(R.string.select_amount))

        binding.stCarrier.setText(requireActivity().getString(R.string.carrier))
        binding.btnCarrier.ivStartIcon.also {
            it.scaleType = ImageView.ScaleType.CENTER
        }

        binding.stDataOption.setText(requireActivity().getString(R.string.data_option))
        binding.btnDataOption.ivStartIcon.also {
            it.scaleType = ImageView.ScaleType.CENTER
        }
        // This hint is replaced by enter_message_hint in onActivityCreated, which runs later.
        binding.etMessage.hint = getString(R.string.enter_message)
        // theme 2 is the dark theme
        if (FlomApplication.getPreferences().getInt("APP_THEME") == 2) {
            binding.btnCarrier.startIconResId = R.drawable.ic_mobile_network_dark
            binding.btnDataOption.startIconResId = R.drawable.ic_data_option_dark
        } else {
            binding.btnCarrier.startIconResId = R.drawable.ic_mobile_network
            binding.btnDataOption.startIconResId = R.drawable.ic_data_option
        }

        // Built here so that it exists before onActivityCreated reads flags from it.
        countryPicker = CountryPicker.Builder().with(requireContext()).build()

        return binding.getRoot()
    }

    /**
     * Without CALL_PHONE, the user is first asked through the short-code dialog. With the
     * permission, progress shows, the number is dialled, and after 10,000 ms (10 s)
     * onPinEntryTimeout asks whether the PIN was entered, here with no bottom-controls listener.
     */
    private fun requestCallPermissionAndCall(number: String?) {
        number?.let {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.CALL_PHONE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                UssdDialogs.showShortCodeDialog(requireActivity(), permissionListener)
            } else {
                // permission already granted, make the call
                (requireActivity() as BaseActivity).showProgress()
                sharedVM.dialNumber(requireActivity())
                // A no-argument Handler binds to the calling thread's looper, which is the main
                // thread for a LiveData observer, so the delayed check runs on the UI thread.
                Handler().postDelayed({
                    onPinEntryTimeout(null)
                }, 10000)
            }
        }

    }

    private val permissionListener = object : UssdDialogs.ShortCodeDialogListener {
        // Positive leads to the rationale dialog, whose positive button requests the permission
        // through PermissionDialogListener.
        override fun onPositiveClick() {
            PermissionDialog.newBuilder(requireActivity())
                .setMessage(requireActivity().getString(R.string.permission_telephone))
                .setDrawables(
                    intArrayOf(
                        R.drawable.ic_call_outline
                    )
                )
                .setPositiveText(requireActivity().getString(R.string.continue_string))
                .setListener(PermissionDialogListener(this@PaymentMainFragment))
                .display()
        }

        // Declining the short-code dialog ends the flow by finishing the activity.
        override fun onNegativeClick() {
            requireActivity().finish()
        }
    }

    /**
     * Acts only on the CALL_PHONE request (code 13) when it is granted and a number is still
     * pending. It dials as the granted path in requestCallPermissionAndCall does, but the later
     * PIN sheet gets a listener whose primary button finishes the activity. A denial does nothing
     * here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 13: call phone permission request
        if (requestCode == 13 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sharedVM.dialNumberData.value?.let {
                sharedVM.dialNumber(requireActivity())
                (requireActivity() as BaseActivity).showProgress()
                // ask the user about the PIN after 10 seconds
                Handler().postDelayed({
                    onPinEntryTimeout(FinishOnPrimaryListener(this))
                }, 10000)
            }
        }

    }

    /**
     * Only locking is handled: false leaves the controls as they were and does not unlock them.
     * Locking also enables send without checking the amount.
     */
    private fun lockSelections(isLocked: Boolean) {
        if (isLocked) {
            // disable selections
            binding.btnCarrier.lockSelection = true
            binding.btnDataOption.lockSelection = true
            binding.amountSelector.disableButtons()
            binding.etCustomAmount.isClickable = false
            binding.etCustomAmount.isEnabled = false
            enableSendButton()
        }
    }

    /**
     * Swaps the selector for the custom amount field, prefilled with the price as formatted by
     * AmountFormatter and with the price currency in place of the symbol. When an
     * AmountTextWatcher is attached (top-up or cash), setting the text runs it and recomputes
     * send.
     */
    private fun bindPriceModel(price: PriceModel?) {
        price?.let {
            binding.amountSelector.visibility = View.GONE
            binding.llCustomAmount.visibility = View.VISIBLE
            binding.etCustomAmount.text = SpannableStringBuilder(AmountFormatter.format(price.value))
            binding.tvCustomAmountSymbol.text = price.currency
        }
    }

    /**
     * Any non-null fee opens the confirm sheet, whose confirm button submits or requests through
     * processingFeeListener.
     */
    private fun onProcessingFeeChanged(it: ProcessingFee?) {
        if (it != null) {
            PaymentConfirmSheet.show(requireActivity(), sharedVM, processingFeeListener)
        }
    }

    private fun onCloseClick(view: View) {
        requireActivity().finish()
    }

    /**
     * Each of these two methods sets the look and the state together, so the button's color
     * matches whether it accepts taps.
     */
    fun disableSendButton() {
        binding.btnSend.background = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.button_disabled
        )
        binding.btnSend.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_disabled_green))
        binding.btnSend.isEnabled = false
        binding.btnSend.isClickable = false
    }

    fun enableSendButton() {
        binding.btnSend.background = ContextCompat.getDrawable(
            requireContext(),
            R.drawable.button_background_green
        )

        binding.btnSend.setTextColor(ContextCompat.getColor(requireContext(), R.color.green_dark_dark))
        binding.btnSend.isEnabled = true
        binding.btnSend.isClickable = true
    }

    /**
     * Lists the options of the current data packet, or passes null when none has arrived yet.
     */
    private fun openDataPacketPicker(view: View) {
        DataOptionSheets.showSharedVmOptions(
            requireActivity(),
            sharedVM,
            sharedVM.dataPacketData.value?.packets
        )
    }

    /**
     * A payment (requestType 1) calls pretransfer, and a request (2) opens the confirm sheet
     * directly. In custom-amount cases the cleaned field value is first stored with setLocalPrice,
     * and an empty field makes the tap do nothing.
     */
    private fun onSendClick(view: View) {
        when (sharedVM.requestType) {
            1 -> {
                // Cash always reads the amount field, its only amount input.
                if (sharedVM.paymentType == 1 || sharedVM.paymentType == 6) {

                    //check if custom amount is enabled
                    // custom amount is used for cash, or when enabled and the user has a phone number
                    if (sharedVM.paymentType == 6 || (sharedVM.flagReturn && UserSession.hasPhoneNumber())) {
                        // proceed only when a custom amount was entered
                        if (!binding.etCustomAmount.text.isNullOrEmpty()) {
                            val amount = AmountFormatter.cleanAmount(binding.etCustomAmount.text.toString())
                            sharedVM.setLocalPrice(amount.toDouble())
                            sharedVM.pretransfer(requireActivity())
                        }
                    } else {
                        //proceed with just an amount
                        sharedVM.pretransfer(requireActivity())
                    }
                } else {
                    sharedVM.pretransfer(requireActivity())
                }
            }

            2 -> {
                if (sharedVM.paymentType == 1 || sharedVM.paymentType == 6) {
                    //check if custom amount is enabled
                    // custom amount is used for cash, or when enabled and the user has a phone number
                    if (sharedVM.paymentType == 6 || (sharedVM.flagReturn && UserSession.hasPhoneNumber())) {
                        // proceed only when a custom amount was entered
                        if (!binding.etCustomAmount.text.isNullOrEmpty()) {
                            val amount = AmountFormatter.cleanAmount(binding.etCustomAmount.text.toString())
                            sharedVM.setLocalPrice(amount.toDouble())
                            PaymentConfirmSheet.show(requireActivity(), sharedVM, processingFeeListener)
                        }
                    } else {
                        //proceed with just an amount
                        PaymentConfirmSheet.show(
                            requireActivity(), sharedVM, processingFeeListener
                        )
                    }
                } else {
                    PaymentConfirmSheet.show(requireActivity(), sharedVM, processingFeeListener)
                }
            }
        }
    }

    /**
     * Payment mode lists the loaded carrierList, which may still be null before loading.
     */
    private fun onTransferClick(view: View) {
        CarrierSheet.showCarriers(
            requireActivity(),
            sharedVM,
            sharedVM.carrierList.value
        )
    }

    /**
     * Runs 10 s after dialling, so the fragment may already be gone. isAdded guards
     * requireActivity, which throws when the fragment is detached. The sheet asks whether the PIN
     * was entered, and its callback finishes the activity.
     */
    private fun onPinEntryTimeout(bottomControlsListener: BottomControls.BottomControlsListener?) {
        if (isAdded) {
            (requireActivity() as BaseActivity).hideProgress()
            StatusSheets.factory.showWithButtons(
                requireActivity(),
                getString(R.string.did_you_enter_pin),
                null,
                getString(R.string.ok),
                true,
                null,
                bottomControlsListener
            ) { dialog: DialogInterface? ->
                requireActivity().finish()
            }
        }
    }

    private fun onRequestClick(view: View) {
        CarrierSheet.showCarriers(requireActivity(), sharedVM, sharedVM.carriers)
    }

    /**
     * Any non-null list, even an empty one, counts as loaded. The host must be a PaymentActivity
     * for the cast to work, and with skipConfirmation its loading state is left alone.
     */
    private fun showPacketsSection(show: java.util.ArrayList<*>?) {
        show?.let {
            binding.scrollView.visibility = View.VISIBLE
            binding.clBottom.visibility = View.VISIBLE
            binding.contactInfoButton.visibility = View.VISIBLE
            binding.progressBar.visibility = View.GONE
            if (!sharedVM.skipConfirmation) {
                (requireActivity() as PaymentActivity).endLoading()
            }
        }
    }
}
