/*
 * Runs a checkout screen that shows either a pending cart entry or a membership plan in marketView
 * and drives payment through LiveData on an activity-scoped PaymentViewModel. A tap on the send
 * button starts the flow. pretransferData opens the payment sheet, the selection listener picks a
 * method in the view model, processingFeeData opens the confirm sheet, confirmation submits, and
 * transferFinishedData opens the success sheet. In the cart flow, stock counts from
 * productQuantitiesData fill unavailableItems, which a sheet shows and applyCartChanges writes
 * back to CartManager. A USSD path dials a number, asking for CALL_PHONE with request code 13 when
 * needed, then prompts for the PIN after 10 seconds.
 */
package com.beldetix.flom.payment.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.PretransferResponse
import com.beldetix.flom.networking.models.ProductOwner
import com.beldetix.flom.payment.CartManager
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.payment.utils.PaymentFlowType
import com.beldetix.flom.views.BottomControls
import app.session.StartupRepository
import app.session.UserSession
import app.payment2.PaymentConfirmSheet
import app.payment2.PaymentResultSheets
import app.payment2.PaymentSheet
import app.payment2.RetrySheets
import app.payment2.UssdDialogs
import app.chat.DialogHelper
import app.chat.PermissionDialog
import app.chat.StatusSheets
import app.ui.binding.MarketCheckoutSuccessBinding
import app.ui.binding.PaymentCheckoutErrorSheetBinding
import app.ui.binding.PaymentMarketCheckoutBinding
import checkout.CartView
import checkout.MembershipPlanView
import checkout.ProductItemView

/**
 * Checkout screen for two flows chosen by the shared view model: paymentType 4 runs
 * setupDirectCheckout for the pending cart entry, and paymentType 5 runs setupMarketCheckout for a
 * membership plan.
 */
class PaymentMarketCheckout : BaseFragment() {
    
    /**
     * Assigned in onCreateView and read by onActivityCreated and every setup method, so those must
     * run after view creation.
     */
    private lateinit var binding: PaymentMarketCheckoutBinding
    /**
     * Scoped to the activity through ViewModelProvider(requireActivity()), so its state is shared
     * with other fragments of the same activity. It is assigned in onActivityCreated, and every
     * listener below reads it.
     */
    lateinit var sharedVM: PaymentViewModel
    private lateinit var countryPicker: CountryPicker

    /**
     * Filled by the productQuantitiesData observer and cleared on each new list. Each entry
     * carries the stock count, not the requested count. For example, a cart quantity of 3 with 1
     * in stock is stored as quantity 1.
     */
    private val unavailableItems = ArrayList<CartManager.CartItem>()

    /* ─────────────────────────────────────────────────────────────
     * LISTENERS
     * ───────────────────────────────────────────────────────────── */
    private val confirmListener = object : PaymentConfirmSheet.ConfirmListener {
        override fun onConfirm() {
            // Confirmation acts only when subType is 1. In paymentType 4, paymentMethodType 2
            // returns to the cart instead of paying, and paymentMethodType 1 pays with the selected
            // method when one exists, otherwise with the default.
            if (sharedVM.subType == 1) {
                val flowMode = sharedVM.paymentType
                val paymentMode = sharedVM.paymentMethodType
                if (flowMode == 4) {
                    if (paymentMode == 2) {
                        // No submit call is made on this branch, so payment continues from the
                        // PayPal webview destination.
                        NavHostFragment.findNavController(this@PaymentMarketCheckout)
                            .navigate(PaymentMarketCheckoutDirections.toPaypalWebviewFragment())
                    }
                    else if (paymentMode == 1) {
                        val selectedPayment = sharedVM.creditCardDetailsData.value
                        if (selectedPayment != null) {
                            sharedVM.submitCreditCard(requireActivity(), selectedPayment)
                        } else {
                            sharedVM.submitPayment(requireActivity())
                        }
                    } else {
                        // Any paymentMethodType other than 1 or 2 in paymentType 4 submits
                        // immediately without looking at card details.
                        sharedVM.submitPayment(requireActivity())
                    }
                } else if (flowMode == 5) {
                    // In the market flow only paymentMethodType 1 starts a payment, and other modes
                    // leave confirmation without effect.
                    if (paymentMode == 1) {
                        val selectedPayment = sharedVM.creditCardDetailsData.value
                        if (selectedPayment != null) {
                            sharedVM.submitCreditCard(requireActivity(), selectedPayment)
                        } else {
                            sharedVM.submitPayment(requireActivity())
                        }
                    }
                }
            }
        }

        // Dismissing without confirming leaves the transfer state in sharedVM as it was.
        override fun onDismissed(wasConfirmed: Boolean) {
            if (wasConfirmed) {
                sharedVM.clearTransferState()
            }
        }

    }

    /**
     * Each callback looks up the StartupRepository methods whose type matches the choice (2 for
     * PayPal, 1 for card, 3 for account, 5 for sats) and selects them in sharedVM. A null method
     * list selects nothing. The loops do not stop at the first match, so every matching entry is
     * handled in turn.
     */
    private val paymentSelectionListener = object : PaymentSheet.PaymentSelectionListener {
        override fun onPaypalSelected(paypalId: String) {
            val paymentMethods = StartupRepository.getPaymentMethods()
            if (paymentMethods != null) {
                for (pm in paymentMethods!!) {
                    if (pm.type == 2) {
                        sharedVM.selectPaymentMethod(requireActivity(), pm)
                        sharedVM.payPalLink = paypalId
                        // Only the PayPal path opens the confirm sheet from this listener. For the
                        // other choices it opens from the processingFeeData observer in
                        // onActivityCreated, and once per matching type-2 method here.
                        PaymentConfirmSheet.show(requireActivity(), sharedVM, confirmListener)
                    }
                }
            }
        }

        override fun onCardSelected(creditCard: PretransferResponse.PaymentCreditCard) {
            val paymentMethods = StartupRepository.getPaymentMethods()
            if (paymentMethods != null) {
                for (pm in paymentMethods!!) {
                    if (pm.type == 1) {
                        sharedVM.selectPaymentMethod(requireActivity(), pm)
                        // Set after selectPaymentMethod, so the card is stored once the method
                        // selection has run.
                        sharedVM.paymentCreditCard = creditCard
                    }
                }
            }
        }

        override fun onAccountSelected(account: PretransferResponse.PaymentAccount) {
            val paymentMethods = StartupRepository.getPaymentMethods()
            if (paymentMethods != null) {
                for (pm in paymentMethods!!) {
                    if (pm.type == 3) {
                        sharedVM.selectPaymentMethod(requireActivity(), pm)
                        sharedVM.paymentAccount = account
                    }
                }
            }
        }

        override fun onAddCardClicked() {
            // Opens card entry in the PAYMENT flow. New card details come back through
            // creditCardDetailsData, which onActivityCreated observes.
            NavHostFragment.findNavController(this@PaymentMarketCheckout)
                .navigate(PaymentMarketCheckoutDirections.toEnterCreditCardFragmentPayment(PaymentFlowType.PAYMENT))
        }

        override fun onSheetDismissed(wasConfirmed: Boolean) {
            if (wasConfirmed) {
                sharedVM.clearTransferState()
            }
        }

        override fun onSatsBalanceSelected() {
            val paymentMethods = StartupRepository.getPaymentMethods()
            if (paymentMethods != null) {
                for (pm in paymentMethods!!) {
                    if (pm.type == 5) {
                        sharedVM.selectPaymentMethod(requireActivity(), pm)
                    }
                }
            }
        }

        override fun onCreditBalanceSelected() {

        }

    }

    /**
     * Used only when CALL_PHONE is not granted. The positive path explains the need before the
     * system request, and request code 13 must match the check in onRequestPermissionsResult.
     */
    private val ussdDialogListener = object : UssdDialogs.ShortCodeDialogListener {
        override fun onPositiveClick() {
            val drawables = intArrayOf(R.drawable.ic_phone_outgoing)
            val permissionDialog: PermissionDialog.Builder = PermissionDialog.newBuilder(requireActivity())
                .setMessage(requireActivity().getString(R.string.permission_telephone))
                .setDrawables(drawables)
                .setPositiveText(requireActivity().getString(R.string.continue_string))
                .setListener(object : PermissionDialog.ButtonListener {
                    override fun onNegativeClicked(dialog: PermissionDialog) {
                        dialog.dismiss()
                    }

                    override fun onPositiveClicked(dialog: PermissionDialog) {
                        // The fragment's own requestPermissions is used, so the result arrives in
                        // this fragment's onRequestPermissionsResult and not only in the
                        // activity's.
                        requestPermissions(
                            arrayOf<String>(Manifest.permission.CALL_PHONE),
                            13
                        )
                        dialog.dismiss()
                    }
                })
            permissionDialog.display()
        }

        override fun onNegativeClick() {
            // Declining the short-code dialog closes the whole payment activity and does not just
            // dismiss the dialog.
            requireActivity().finish()
        }

    }

    /* ─────────────────────────────────────────────────────────────
     * SETUP CHECKOUT
     * ───────────────────────────────────────────────────────────── */
    fun setupMarketCheckout() {
        // Runs only for paymentType 5. Unlike setupDirectCheckout, success here leaves the pending
        // cart entry in place.
        binding.topTitle.setText(getString(R.string.community_checkout))
        sharedVM.transferFinishedData.observe(viewLifecycleOwner) { success ->
            if (success == true) {
                showSuccessSheet()
            }
        }

        // With no membership plan, marketView keeps its inflated content and no plan view is
        // added.
        val membershipPlan = sharedVM.membershipPlan
        if (membershipPlan != null) {
            val membershipView: MembershipPlanView =
                MembershipPlanView(requireActivity(), membershipPlan, sharedVM.selectedUser)
            binding.marketView.removeAllViews()
            binding.marketView.addView(membershipView)
        }
        // A null result is ignored. Any non-null result hides progress first, then true shows the
        // result sheet and false shows the retry sheet.
        sharedVM.successData.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                (requireActivity() as BaseActivity).hideProgress()
                if (result == true) {
                    PaymentResultSheets.showPaymentResult(requireActivity(), sharedVM)
                } else {
                    RetrySheets.showRetrySheet(requireActivity(), null)
                }
            }
        }
        binding.sendButton.setOnClickListener {
            // Saved payment methods load only when hasPhoneNumber is false. Otherwise the message
            // dialog is the only effect of the tap.
            if (UserSession.hasPhoneNumber()) {
                DialogHelper.showMessageDialogWithButton(
                    requireActivity(),
                    R.string.unavailable,
                    R.string.sorry_credit_card_payment_not_supported,
                    R.string.ok
                ) { dialog, index -> dialog.dismiss() }
            } else {
                sharedVM.loadSavedPaymentMethods(requireActivity())
            }
        }
    }

    /* ─────────────────────────────────────────────────────────────
     * SETUP VIEW
     * ───────────────────────────────────────────────────────────── */
    fun setupCartView() {
        // Clearing first lets the method be called again, as the unavailable sheet does, without
        // stacking a second CartView.
        binding.marketView.removeAllViews()
        val entry: CartManager.CartEntry? = CartManager.getPendingEntry()
        if (entry != null) {
            val owner: ProductOwner = entry.owner
            val cartView: CartView = CartView(requireActivity(), owner, true)
            binding.marketView.addView(cartView)
            // The price model is recomputed from the entry each time the view is rebuilt, so
            // totals follow any quantities applyCartChanges has changed. With no pending entry,
            // the view stays empty and the price is not updated.
            sharedVM.updatePriceModel(with(CartManager) { entry.getEntryTotal() })
        }
    }

    /* ─────────────────────────────────────────────────────────────
     * UNAVAILABLE SHEET
     * ───────────────────────────────────────────────────────────── */
    fun showUnavailableItemsSheet() {
        // APP_THEME 1 picks the light sheet style, and any other value picks dark.
        val dialog: BottomSheetDialog?
        if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
            dialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetLight)
        } else {
            dialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetDark)
        }

        val sheetBinding = PaymentCheckoutErrorSheetBinding.inflate(
            getLayoutInflater()
        )
        dialog.setContentView(sheetBinding.getRoot())
        dialog.setCancelable(true)
        dialog.setDismissWithAnimation(true)
        val behavior = dialog.getBehavior()
        // The peek height equals the full screen height, so a 2400 px tall display gives a peek of
        // 2400 and the sheet opens at full size.
        behavior.setPeekHeight(requireActivity().getResources().getDisplayMetrics().heightPixels)


        sheetBinding.llProducts.removeAllViews()
        for (item in unavailableItems) {
            val product = item.product
            val quantity = item.quantity
            val productView = ProductItemView(requireActivity(), product, quantity, false, false, null)
            // The quantity here is the stock count, so 0 means sold out. Any other value means the
            // cart asked for more than is in stock, such as 3 asked with 1 left.
            if (item.quantity == 0) {
                productView.showMessage(getString(R.string.sold_out))
            } else {
                productView.showMessage(getString(R.string.insufficient_quantity))
            }
            sheetBinding.llProducts.addView(productView)
        }

        sheetBinding.btnBack.setOnClickListener {
            // The changes must be applied before setupCartView so that the rebuilt view and the
            // price show the adjusted quantities. The user stays on this screen.
            applyCartChanges()
            setupCartView()
            dialog.dismiss()
        }
        sheetBinding.btnViewBag.setOnClickListener {
            // The cart is updated before navigating, so the cart screen opens with the adjusted
            // quantities.
            applyCartChanges()
            dialog.dismiss()
            NavHostFragment.findNavController(this@PaymentMarketCheckout)
                .navigate(PaymentMarketCheckoutDirections.toPaymentMarketCart())
        }
        dialog.show()
    }

    /* ─────────────────────────────────────────────────────────────
     * SUCCESS SHEET
     * ───────────────────────────────────────────────────────────── */
    fun showSuccessSheet() {
        // Both buttons close the activity. Because the sheet is cancelable, swiping it away leaves
        // the activity open.
        val dialog: BottomSheetDialog?
        if (FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
            dialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetLight)
        } else {
            dialog = BottomSheetDialog(requireActivity(), R.style.BottomSheetDark)
        }

        val sheetBinding = MarketCheckoutSuccessBinding.inflate(getLayoutInflater())
        dialog.setContentView(sheetBinding.getRoot())
        dialog.setCancelable(true)
        dialog.setDismissWithAnimation(true)
        val behavior = dialog.getBehavior()
        behavior.setPeekHeight(requireActivity().getResources().getDisplayMetrics().heightPixels)
        sheetBinding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onPrimaryBottomButton() {
                requireActivity().finish()
                dialog.dismiss()
            }

            override fun onBackBottomButton() {
                requireActivity().finish()
                dialog.dismiss()
            }
        })

        dialog.show()
    }

    /* ─────────────────────────────────────────────────────────────
     * LIFECYCLE
     * ───────────────────────────────────────────────────────────── */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must come before everything below, because the callbacks and observers all read
        // sharedVM.
        sharedVM = ViewModelProvider(requireActivity()).get(PaymentViewModel::class.java)
        // Back press and the on-screen back button follow the same rule and must stay in sync. The
        // market flow always closes the activity, and otherwise the activity closes when isBuyNow
        // is true, else the nav graph goes up one step.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            val flowMode = sharedVM.paymentType
            if (flowMode == 5) {
                requireActivity().finish()
            } else {
                if (sharedVM.isBuyNow) {
                    requireActivity().finish()
                } else {
                    NavHostFragment.findNavController(this@PaymentMarketCheckout)
                        .navigateUp()
                }
            }
        }
        binding.backButton.setOnClickListener {
            val flowMode = sharedVM.paymentType
            if (flowMode == 5) {
                requireActivity().finish()
            } else {
                if (sharedVM.isBuyNow) {
                    requireActivity().finish()
                } else {
                    NavHostFragment.findNavController(this@PaymentMarketCheckout).navigateUp()
                }
            }
        }
        // Overwrites any earlier note with the current user's email each time this runs.
        sharedVM.note = UserSession.getInstance().getCurrentUser().email
        sharedVM.pretransferData.observe(viewLifecycleOwner) { pretransferResponse ->
            if (pretransferResponse != null) {
                // The last argument is true only in the market flow, which tells the sheet which
                // flow it is serving.
                PaymentSheet.showPaymentSheet(
                    requireActivity(), pretransferResponse,
                    paymentSelectionListener,
                    sharedVM.paymentType == 5
                )
            }
        }
        // Fires when card details arrive, for example after returning from card entry, and selects
        // each type-1 method so that card payment becomes the active choice.
        sharedVM.creditCardDetailsData.observe(viewLifecycleOwner) { selectedPayment ->
            if (selectedPayment != null) {
                val paymentMethods = StartupRepository.getPaymentMethods()
                if (paymentMethods != null) {
                    for (pm in paymentMethods!!) {
                        if (pm.type == 1) {
                            sharedVM.selectPaymentMethod(requireActivity(), pm)
                        }
                    }
                }
            }
        }
        // Any non-null fee opens the confirm sheet. This is the step between choosing a method and
        // submitting in onConfirm.
        sharedVM.processingFeeData.observe(viewLifecycleOwner) { fee ->
            if (fee != null) {
                PaymentConfirmSheet.show(requireActivity(), sharedVM, confirmListener)
            }
        }
        val flowMode = sharedVM.paymentType
        // A paymentType other than 4 or 5 registers the shared observers but leaves marketView
        // unset and the send button without a handler.
        if (flowMode == 4) {
            setupDirectCheckout()
        } else if (flowMode == 5) {
            setupMarketCheckout()
        }
        // endLoading is called only when skipConfirmation is false. The cast requires the host to
        // be PaymentActivity.
        if (!sharedVM.skipConfirmation) {
            (requireActivity() as PaymentActivity).endLoading()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before onActivityCreated runs, since that method and the setup
        // methods touch its views right away.
        binding = PaymentMarketCheckoutBinding.inflate(getLayoutInflater())
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // APP_THEME 2 gives a gray status bar, and any other value gives secondary_color_flan.
            // Before API 23 the color is left unchanged.
            if (FlomApplication.getPreferences().getInt("APP_THEME") == 2) {
                requireActivity()
                    .getWindow()
                    .setStatusBarColor(
                        ContextCompat.getColor(
                            requireContext(), R.color.gray_dark_light
                        )
                    )
            } else {
                requireActivity()
                    .getWindow()
                    .setStatusBarColor(
                        ContextCompat.getColor(
                            requireContext(), R.color.secondary_color_flan
                        )
                    )
            }
        }
        countryPicker = CountryPicker.Builder().with(requireContext()).build()
        return binding.root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 13 is the code sent from ussdDialogListener, so other requests fall through to the
        // superclass only.
        if (requestCode == 13) {
            // An interrupted permission request delivers empty results
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The dial runs only if dialNumberData still holds a number when the grant
                // arrives.
                if (sharedVM.dialNumberData.value != null) {
                    sharedVM.dialNumber(requireActivity())
                    (requireActivity() as BaseActivity).showProgress()
                    // After 10000 ms the user is asked about the PIN. The isAdded check stops
                    // requireActivity from throwing when the fragment has left its activity during
                    // the wait.
                    Handler().postDelayed({
                        if (this@PaymentMarketCheckout.isAdded) {
                            (requireActivity() as BaseActivity).hideProgress()
                            StatusSheets.factory.showWithButtons(
                                requireActivity(),
                                getString(R.string.did_you_enter_pin),
                                null,
                                getString(R.string.ok),
                                true,
                                null,
                                object : BottomControls.BottomControlsListener {
                                    override fun onSecondaryBottomButton() {
                                    }

                                    override fun onPrimaryBottomButton() {
                                        // On this path both the OK button and the dismiss handler
                                        // close the activity without removing the pending cart
                                        // entry.
                                        requireActivity().finish()
                                    }

                                    override fun onBackBottomButton() {
                                    }
                                }
                            ) { dialogInterface -> requireActivity().finish() }
                        }
                    }, 10000)
                }
            }
        }
    }

    /**
     * A stored quantity of 0 removes the product. Any other value sets the cart quantity to the
     * stock count, so a request of 3 with 1 in stock becomes 1.
     */
    fun applyCartChanges() {
        for (item in unavailableItems) {
            if (item.quantity == 0) {
                CartManager.removeProduct(item.product)
            } else {
                CartManager.updateProductQuantity(item.product, item.quantity)
            }
        }
    }

    fun setupDirectCheckout() {
        // On success the pending entry is removed after the sheet is shown, so the paid entry does
        // not stay in the cart.
        sharedVM.transferFinishedData.observe(viewLifecycleOwner) { success ->
            if (success == true) {
                showSuccessSheet()
                CartManager.removePendingEntry()
            }
        }
        // Each cart item is matched to stock entries by _id. It is flagged when stock is 0 or
        // below the requested amount. For example, 2 requested with 5 in stock passes, and 5
        // requested with 2 in stock is flagged with 2. Items with no matching stock entry are
        // never flagged.
        sharedVM.productQuantitiesData.observe(viewLifecycleOwner) { quantities ->
            if (quantities != null) {
                unavailableItems.clear()
                val cartEntry = CartManager.getPendingEntry()
                if (cartEntry != null) {
                    for (cartItem in cartEntry.itemList) {
                        for (stockProduct in quantities!!) {
                            if (stockProduct._id == cartItem.product._id) {
                                if (stockProduct.itemCount == 0 || cartItem.quantity > stockProduct.itemCount) {
                                    val item =
                                        CartManager.CartItem(cartItem.product, stockProduct.itemCount)
                                    unavailableItems.add(item)
                                }
                            }
                        }
                    }

                    if (unavailableItems.isNotEmpty()) {
                        showUnavailableItemsSheet()
                    }
                    // Reached only when a pending entry exists, after the sheet decision. With no
                    // entry, the quantities are left as they were.
                    sharedVM.clearProductQuantities()
                }
            }
        }
        sharedVM.dialNumberData.observe(viewLifecycleOwner) { callPhoneNumber ->
            if (callPhoneNumber != null) {
                // Without CALL_PHONE, the explanation dialog leads to the permission request. With
                // it, the number is dialed at once and the same 10-second PIN prompt follows.
                if (ContextCompat.checkSelfPermission(
                        requireActivity(), Manifest.permission.CALL_PHONE
                    )
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    UssdDialogs.showShortCodeDialog(requireActivity(), ussdDialogListener)
                } else {
                    (requireActivity() as BaseActivity).showProgress()
                    sharedVM.dialNumber(requireActivity())
                    Handler().postDelayed(Runnable {
                        if (this@PaymentMarketCheckout.isAdded) {
                            (requireActivity() as BaseActivity).hideProgress()
                            StatusSheets.factory.showWithButtons(
                                requireActivity(),
                                getString(R.string.did_you_enter_pin),
                                null,
                                getString(R.string.ok),
                                true,
                                null,
                                object : BottomControls.BottomControlsListener {
                                    override fun onSecondaryBottomButton() {
                                    }

                                    override fun onPrimaryBottomButton() {
                                        requireActivity().finish()
                                    }

                                    override fun onBackBottomButton() {
                                    }
                                }
                            ) { dialogInterface ->
                                CartManager.removePendingEntry()
                                requireActivity().finish()
                                }
                        }
                    }, 10000)
                }
            }
        }

        binding.sendButton.setOnClickListener {
            // Its result comes back through pretransferData, whose observer in onActivityCreated
            // opens the payment sheet.
            sharedVM.pretransfer(requireActivity())
        }

        // Runs after the observers are registered, so the price update it triggers happens with
        // all listeners in place.
        setupCartView()
    }
}
