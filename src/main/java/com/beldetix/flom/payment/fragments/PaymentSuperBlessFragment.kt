/*
 * Lets the user pick a super bless packet from a paged list, add a message and pay for it, with
 * all flow state held in a PaymentViewModel scoped to the host activity. The view model's LiveData
 * drives each step: packets fill the pager, Send starts a pretransfer, the pretransfer result
 * opens the payment sheet, choosing a method leads to a processing-fee confirm sheet, and
 * confirming submits the payment. The status or success data then shows the success dialog or a
 * retry sheet. A USSD path asks for CALL_PHONE, dials, and shows a PIN prompt after ten seconds.
 * Nearly every closing path finishes the activity rather than popping navigation.
 */
package com.beldetix.flom.payment.fragments

import app.adapters2.BlessPacketPagerAdapter
import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import ui.widget.BlessingView
import com.facebook.drawee.backends.pipeline.Fresco
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.PretransferResponse
import com.beldetix.flom.networking.models.SuperBlessPacket
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.payment.utils.PaymentFlowType
import com.beldetix.flom.views.BottomControls
import app.ui.binding.PaymentSuperBlessBinding
import app.chat.PermissionDialog
import app.chat.StatusSheets
import app.chat.SuperBlessDialog
import app.format.AmountFormatter
import app.payment2.PaymentConfirmSheet
import app.payment2.PaymentSheet
import app.payment2.RetrySheets
import app.payment2.UssdDialogs
import app.session.StartupRepository
import app.util.AppUtils

/**
 * The binding is created in onCreateView and sharedViewModel is assigned in onActivityCreated, so
 * no listener below may run before both have happened.
 */
class PaymentSuperBlessFragment: BaseFragment() {

    /**
     * Reset to null in onCreateView, so a recreated view gets a new adapter for its new ViewPager
     * instead of appending to one bound to the old view.
     */
    private var adapter: BlessPacketPagerAdapter? = null
    /**
     * Every listener reads this lateinit field, so calling any of them before onActivityCreated
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var sharedViewModel: PaymentViewModel
    private lateinit var binding: PaymentSuperBlessBinding
    private lateinit var countryPicker: CountryPicker

    /**
     * Handles a tap on a packet page by moving the active highlight, recording the packet in the
     * view model, and filling the preview with the packet's animated image and a sentence built
     * from its title and formatted price.
     */
    private val superBlessListener = object: SuperBlessFragment.OnBlessPacketClickListener{
        override fun onBlessPacketClick(
            blessPacket: SuperBlessPacket,
            superBlessView: BlessingView
        ) {
            // The previously tapped view is kept in the view model so only one packet shows as
            // active, even after the tap moves to another page.
            if (sharedViewModel.blessingView != null) {
                sharedViewModel.blessingView!!.applyActive(false)
            }
            superBlessView.applyActive(true)
            sharedViewModel.blessingView = superBlessView
            sharedViewModel.selectSuperBlessPacket(blessPacket)
            // The packet's link must be non-null, because the !! throws before any preview is
            // built.
            val imageRequest = Fresco.newDraweeControllerBuilder()
                .setUri(blessPacket.link!!)
                .setAutoPlayAnimations(true)
                .build()
            binding.ivDefaultMessageFrescoEmoji.setController(imageRequest)
            binding.tvDefaultMessage.text = String.format(
                requireActivity().getString(R.string.blessed_with_name_amount),
                blessPacket.title,
                AmountFormatter.format(blessPacket.userPrice?.value.toString(), blessPacket.userPrice?.currency)
            )

            binding.llMessage.visibility = View.VISIBLE
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback(){}

    /**
     * Each callback scans the startup payment methods for one numeric type code and selects every
     * match. When the list is null or has no match, nothing is selected and the card, link or
     * account passed in is not stored.
     */
    private val paymentListener = object : PaymentSheet.PaymentSelectionListener {
        override fun onCardSelected(creditCard: PretransferResponse.PaymentCreditCard) {
            for (paymentMethod in StartupRepository.getPaymentMethods() ?: emptyList()) {
                if (paymentMethod.type == 1) {
                    sharedViewModel.selectPaymentMethod(requireActivity(), paymentMethod)
                    sharedViewModel.paymentCreditCard = creditCard
                }
            }
        }

        override fun onPaypalSelected(payPalLink: String) {
            for (paymentMethod in StartupRepository.getPaymentMethods() ?: emptyList()) {
                if (paymentMethod.type == 2) {
                    sharedViewModel.selectPaymentMethod(requireActivity(), paymentMethod)
                    sharedViewModel.payPalLink = payPalLink
                }
            }
        }

        override fun onAccountSelected(account: PretransferResponse.PaymentAccount) {
            for (paymentMethod in StartupRepository.getPaymentMethods() ?: emptyList()) {
                if (paymentMethod.type == 3) {
                    sharedViewModel.selectPaymentMethod(requireActivity(), paymentMethod)
                    sharedViewModel.paymentAccount = account
                }
            }
        }

        // Credit balance maps to type 5 and sats balance to type 4, the reverse of the order these
        // callbacks appear in.
        override fun onCreditBalanceSelected() {
            for (paymentMethod in StartupRepository.getPaymentMethods() ?: emptyList()) {
                if (paymentMethod.type == 5) {
                    sharedViewModel.selectPaymentMethod(requireActivity(), paymentMethod)
                }
            }
        }

        override fun onSatsBalanceSelected() {
            for (paymentMethod in StartupRepository.getPaymentMethods() ?: emptyList()) {
                if (paymentMethod.type == 4) {
                    sharedViewModel.selectPaymentMethod(requireActivity(), paymentMethod)
                }
            }
        }

        // Opens card entry in the PAYMENT flow. Entered card details come back through
        // creditCardDetailsData, which is observed in onActivityCreated.
        override fun onAddCardClicked() {
            val action: NavDirections = PaymentSuperBlessFragmentDirections.toEnterCreditCardFragmentPayment(PaymentFlowType.PAYMENT)
            this@PaymentSuperBlessFragment.findNavController().navigate(action)
        }

        // Only a dismissal flagged true abandons the transfer. Clearing state before finishing
        // leaves no stale transfer in the shared view model.
        override fun onSheetDismissed(dismiss: Boolean) {
            if (dismiss) {
                sharedViewModel.clearTransferState()
                requireActivity().finish()
            }
        }
    }

    /**
     * Passed to the confirm sheet that opens whenever processingFeeData emits a non-null fee.
     */
    private val processingFeeListener: PaymentConfirmSheet.ConfirmListener = object : PaymentConfirmSheet.ConfirmListener{
        override fun onConfirm() {
            val primaryMode = sharedViewModel.requestType
            // Confirmation acts only when requestType is 1, and other request types do nothing
            // here. Payment method type 2 navigates to top-up, mode 1 prefers an existing selection,
            // and anything else starts a plain payment.
            if (primaryMode == 1) {
                when (sharedViewModel.paymentMethodType) {
                    2 -> {
                        this@PaymentSuperBlessFragment.findNavController().navigate(
                            PaymentSuperBlessFragmentDirections.toPaypalWebviewFragment())
                    }
                    1 -> if (sharedViewModel.creditCardDetailsData.value != null) {
                        sharedViewModel.submitCreditCard(
                            requireActivity(), sharedViewModel.creditCardDetailsData.value!!
                        )
                    } else {
                        sharedViewModel.submitPayment(requireActivity())
                    }
                    else -> sharedViewModel.submitPayment(requireActivity())
                }
            }
        }

        // A flagged dismissal always clears the transfer, but it closes the screen only while the
        // activity reports it is loading. Otherwise the user stays here and can press Send again.
        override fun onDismissed(dismissed: Boolean) {
            if (dismissed) {
                sharedViewModel.clearTransferState()
                if ((requireActivity() as PaymentActivity).isLoading()) {
                    requireActivity().finish()
                }
            }
        }
    }

    /**
     * All observers are registered here against viewLifecycleOwner, so they are removed with the
     * view and re-added, receiving the current values, when the view is recreated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        countryPicker = CountryPicker.Builder().with(requireActivity()).build()

        // Because the view model is scoped to the activity, other fragments navigated to from
        // here, such as card entry, see the same selection and transfer state.
        sharedViewModel = ViewModelProviders.of(requireActivity()).get(PaymentViewModel::class.java)

        // Back, like the toolbar back button, closes the whole payment activity instead of going
        // back in navigation.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            requireActivity().finish()
        }

        binding.btnBack.setOnClickListener { requireActivity().finish() }
        binding.stTop.setText(getString(R.string.buy_super_bless_flomoji))
        binding.ivMoreInfo.setOnClickListener {
            StatusSheets.factory.showStatus(
                requireActivity(),
                getString(R.string.super_bless_more_info_biblija),
                R.drawable.flom_logo_medium,
                null
            )
        }
        // If both a contact and a user are set, updateUserInfo runs second, so the user's name
        // replaces the contact's label.
        if(sharedViewModel.selectedContact != null){
            updateContactFromModel()
        }
        if(sharedViewModel.selectedUser != null){
            updateUserInfo()
        }
        binding.stSelectEmoji.setText(getString(R.string.select_emoji))
        binding.stComment.setText(getString(R.string.comment))

        // Each edit copies the full text into the view model, so the latest message is always
        // there when the payment is submitted.
        binding.etMessage.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable?) {
                sharedViewModel.messageText = s.toString()
            }

        })

        // The first non-null list creates the adapter and attaches the page indicator, and later
        // lists are appended to that same adapter.
        sharedViewModel.superBlessPacketsData.observe(viewLifecycleOwner) { blessPackets ->
            blessPackets?.let {
                if (adapter == null) {
                    adapter = BlessPacketPagerAdapter(
                        it,
                        superBlessListener,
                        this@PaymentSuperBlessFragment,
                        false
                    )
                    binding.vpEmojis.adapter = adapter
                    binding.ciEmojis.setViewPager(binding.vpEmojis)
                } else {
                    adapter!!.appendPackets(it)
                }
            }
        }

        // Only a true value shows the dialog, and it relies on superBlessPacket already being set.
        sharedViewModel.successData.observe(viewLifecycleOwner) { showDialog ->
            showDialog?.let {
                if (it) {
                    SuperBlessDialog.show(
                        requireActivity(),
                        sharedViewModel.superBlessPacket!!
                    ).setOnDismissListener { onBlessDialogDismissed(it) }
                }
            }
        }

        // PAYMENT
        sharedViewModel.statusLiveData.observe(viewLifecycleOwner) { outcome ->
            if (outcome != PaymentViewModel.MODE_ZERO) {
                // MODE_ONE shows the same success dialog as successData, and MODE_TWO offers a
                // retry. Any other value, MODE_ZERO included, is ignored.
                if (outcome == PaymentViewModel.MODE_ONE) {
                    SuperBlessDialog.show(
                        requireActivity(),
                        sharedViewModel.superBlessPacket!!
                    ).setOnDismissListener { onBlessDialogDismissed(it) }
                } else if (outcome == PaymentViewModel.MODE_TWO) {
                    // The retry uses the single transfer id, falls back to the group transfer id,
                    // and passes null when no pretransfer data exists.
                    RetrySheets.showRetrySheet(
                        requireActivity(),
                        sharedViewModel.pretransferData.value?.transferId
                            ?: sharedViewModel.pretransferData.value?.groupTransferId
                    )
                }
            }
        }

        // Every non-null pretransfer result opens the payment sheet. Because LiveData redelivers
        // its current value to a new observer, a recreated view shows the sheet again for the same
        // data.
        sharedViewModel.pretransferData.observe(viewLifecycleOwner) { data ->
            data?.let {
                PaymentSheet.showPaymentSheet(requireActivity(), data, paymentListener)
            }
        }

        // When card details arrive from card entry, the type-1 method is selected again so the new
        // card becomes the payment method.
        sharedViewModel.creditCardDetailsData.observe(viewLifecycleOwner) { paymentSelection ->
            paymentSelection?.let {
                for (paymentMethod in StartupRepository.getPaymentMethods() ?: emptyList()) {
                    if (paymentMethod.type == 1) {
                        sharedViewModel.selectPaymentMethod(requireActivity(), paymentMethod)
                    }
                }
            }
        }

        // An empty number is ignored. Without CALL_PHONE, the short-code dialog leads to a
        // permission request with code 13, which onRequestPermissionsResult handles.
        sharedViewModel.dialNumberData.observe(viewLifecycleOwner){ phoneNumber ->
            phoneNumber?.let {
                if (it.isNotEmpty()) {
                    if (ContextCompat.checkSelfPermission(
                            requireActivity(),
                            Manifest.permission.CALL_PHONE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        UssdDialogs.showShortCodeDialog(requireActivity(), permissionListener)
                    } else {
                        (requireActivity() as BaseActivity).showProgress()
                        sharedViewModel.dialNumber(requireActivity())
                        // After 10,000 ms the PIN prompt appears on the thread that ran this
                        // observer. The isAdded check stops requireActivity from throwing if the
                        // fragment has been detached in the meantime.
                        Handler().postDelayed({ if (isAdded) showPinPrompt() }, 10000L)
                    }
                }
            }
        }

        sharedViewModel.processingFeeData.observe(viewLifecycleOwner){ fee->
            fee?.let {
                PaymentConfirmSheet.show(requireActivity(), sharedViewModel, processingFeeListener)
            }
        }


        // Send is ignored until a packet has been tapped. Otherwise it shows progress and starts
        // the pretransfer, whose result arrives through pretransferData.
        binding.btnSend.setOnClickListener {
            if (sharedViewModel.superBlessPacket != null) {
                (requireActivity() as BaseActivity).showProgress()
                sharedViewModel.pretransfer(requireActivity())
            }
        }

        // When skipConfirmation is set, the activity's loading state is left as it is.
        if(!sharedViewModel.skipConfirmation)
            (requireActivity() as PaymentActivity).endLoading()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        adapter = null
        binding = PaymentSuperBlessBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // The page callback stays registered only while the fragment is resumed, paired with the
        // registration in onResume.
        binding.vpEmojis.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onResume() {
        super.onResume()
        binding.vpEmojis.registerOnPageChangeCallback(pageChangeCallback)
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 13 matches the request made from permissionListener. A grant dials only if a number
        // is still pending, and a denial or empty result leaves the screen unchanged.
        if(requestCode == 13){
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                if(sharedViewModel.dialNumberData.value != null){
                    sharedViewModel.dialNumber(requireActivity())
                    (requireActivity() as BaseActivity).showProgress()
                    // Unlike the observer path, this shows the PIN confirm dialog rather than the
                    // PIN prompt. The two differ only in the listener classes they pass, and both
                    // finish the activity.
                    Handler().postDelayed({ if (isAdded) showPinConfirmDialog() }, 10000L)
                }
            }
        }
    }

    /**
     * Falls back to an empty label when there is no user and sets an avatar only when the user has
     * one.
     */
    fun updateUserInfo() {
        binding.contactInfoButton.setText(sharedViewModel.selectedUser?.name ?: "")

        if (sharedViewModel.selectedUser?.avatar != null) {
            binding.contactInfoButton.setAvatarUrl(AppUtils.getUserAvatarUrl(sharedViewModel.selectedUser!!.avatar!!))
        }
    }

    fun updateContactFromModel(){
        // The label comes from displayName() rather than the contact, while the avatar comes from
        // the contact's server user.
        binding.contactInfoButton.setText(sharedViewModel.displayName())
        if(sharedViewModel.selectedContact?.userFromServer?.avatar != null){
            binding.contactInfoButton.setAvatarUrl(AppUtils.getUserAvatarUrl(sharedViewModel.selectedContact?.userFromServer?.avatar!!))
        }
    }

    /**
     * Hides the progress shown before dialing, then asks whether the PIN was entered. Pressing OK
     * or dismissing the sheet finishes the activity.
     */
    private fun showPinConfirmDialog() {
        (requireActivity() as BaseActivity).hideProgress()
        StatusSheets.factory.showWithButtons(
            requireActivity(), getString(R.string.did_you_enter_pin), null,
            getString(R.string.ok), true, null,
            BottomControlsDismissFinisher(
                this
            ),
            DialogInterface.OnDismissListener { onPinConfirmDismissed(it) })
    }

    private fun showPinPrompt() {
        (requireActivity() as BaseActivity).hideProgress()
        StatusSheets.factory.showWithButtons(
            requireActivity(), getString(R.string.did_you_enter_pin), null,
            getString(R.string.ok), true, null,
            PinDialogFinisher(
                this
            ),
            DialogInterface.OnDismissListener { onPinPromptDismissed(it) })
    }

    private fun onPinConfirmDismissed(dialog: DialogInterface?) {
            requireActivity().finish()
    }

    private fun onPinPromptDismissed(dialog: DialogInterface?) {
        requireActivity().finish()
    }

    /**
     * Attached to both success-dialog paths, so closing the dialog in any way ends the payment
     * activity.
     */
    fun onBlessDialogDismissed(dialog: DialogInterface?) {
        requireActivity().finish()
    }

    /**
     * Declining the short-code dialog closes the activity. Accepting it shows an explanation
     * dialog whose Continue button requests CALL_PHONE with code 13, and declining that dialog
     * only dismisses it, leaving this screen open.
     */
    private val permissionListener: UssdDialogs.ShortCodeDialogListener = object : UssdDialogs.ShortCodeDialogListener{
        override fun onPositiveClick() {
            val resIds: IntArray = intArrayOf(R.drawable.icok)
            PermissionDialog.newBuilder(requireActivity())
                .setMessage(requireActivity().getString(R.string.permission_telephone))
                .setDrawables(resIds)
                .setPositiveText(requireActivity().getString(R.string.continue_string))
                .setListener(object : PermissionDialog.ButtonListener {
                    override fun onNegativeClicked(permissionDialog: PermissionDialog) {
                        permissionDialog.dismiss()
                    }

                    override fun onPositiveClicked(permissionDialog: PermissionDialog) {
                        requestPermissions(arrayOf(Manifest.permission.CALL_PHONE), 13)
                        permissionDialog.dismiss()
                    }
                })
                .display()
        }

        override fun onNegativeClick() {
            requireActivity().finish()
        }
    }

    /**
     * Only the primary button acts, finishing the activity, while the back and secondary buttons
     * do nothing.
     */
    private class PinDialogFinisher(private val fragment: PaymentSuperBlessFragment?) :
        BottomControls.BottomControlsListener {
        override fun onBackBottomButton() {}
        override fun onPrimaryBottomButton() {
            fragment?.requireActivity()?.finish()
        }

        override fun onSecondaryBottomButton() {
        }
    }

    /**
     * Behaves the same as PinDialogFinisher. It is passed by showPinConfirmDialog, and
     * PinDialogFinisher by showPinPrompt.
     */
    private class BottomControlsDismissFinisher(private val fragment: PaymentSuperBlessFragment?) :
        BottomControls.BottomControlsListener {
        override fun onBackBottomButton() {}
        override fun onPrimaryBottomButton() {
            fragment?.requireActivity()?.finish()
        }

        override fun onSecondaryBottomButton() {
        }
    }
}
