/*
 * Runs a credit purchase screen on top of an activity-scoped PaymentViewModel. onViewCreated
 * registers observers on the view model's LiveData and then calls pretransfer, whose result opens
 * the payment method sheet. Picking a method there records it on the view model, and each non-null
 * processing fee opens the confirm sheet. Confirming sends the flow to the PayPal web view, card
 * submission or generic submission. When the backend supplies a number to dial, the fragment
 * secures CALL_PHONE, dials, and ten seconds later asks whether the PIN was entered before
 * finishing the activity.
 */
package com.beldetix.flom.payment.fragments

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController

import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.PretransferResponse
import com.beldetix.flom.networking.models.ProcessingFee
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.payment.utils.PaymentFlowType
import com.beldetix.flom.views.BottomControls

import app.ui.binding.CreditPurchaseBinding
import app.chat.PermissionDialog
import app.chat.StatusSheets
import app.session.StartupRepository
import app.payment2.PaymentConfirmSheet
import app.payment2.PaymentSheet
import app.payment2.UssdDialogs

class PaymentCreditPurchaseFragment : BaseFragment() {

    /**
     * Shown only when CALL_PHONE is not yet granted. The positive path leads to an explanation
     * dialog and then the system prompt with request code 13, answered in
     * onRequestPermissionsResult. The negative path abandons the payment by finishing the whole
     * activity.
     */
    private val iUSSDListener: UssdDialogs.ShortCodeDialogListener = object : UssdDialogs.ShortCodeDialogListener {
        override fun onPositiveClick() {
            //we need the phone permission
            val DRAWABLES = intArrayOf(R.drawable.phone)
            PermissionDialog.newBuilder(requireActivity())
                .setMessage(requireActivity().getString(R.string.permission_telephone))
                .setDrawables(DRAWABLES)
                .setPositiveText(requireActivity().getString(R.string.continue_string))
                .setListener(object : PermissionDialog.ButtonListener {
                    override fun onNegativeClicked(dialog: PermissionDialog) {
                        dialog.dismiss()
                    }

                    override fun onPositiveClicked(dialog: PermissionDialog) {
                        //13 is the phone permission request code
                        requestPermissions(
                            arrayOf(Manifest.permission.CALL_PHONE),
                            13
                        )
                        dialog.dismiss()
                    }
                })
                .display()
        }

        override fun onNegativeClick() {
            requireActivity().finish()
        }
    }

    //create a listener for selecting payment methods from the payment sheet
    private val iPaymentSelection: PaymentSheet.PaymentSelectionListener = object : PaymentSheet.PaymentSelectionListener {
        // Each payment method from StartupRepository whose type is 1 is selected and the card is
        // stored. If the list is null or has no type 1, the tap is ignored and the card is not
        // kept. If several entries match, selectPaymentMethod runs once per match.
        override fun onCardSelected(card: PretransferResponse.PaymentCreditCard) {
            //check if card method (type 1) is allowed otherwise do nothing
            val methods = StartupRepository.getPaymentMethods()
            if (methods != null) {
                for (method in methods) {
                    if (method.type == 1) {
                        sharedVM.selectPaymentMethod(requireActivity(), method)
                        sharedVM.paymentCreditCard = card

                    }
                }
            }

        }

        // Only a real dismissal (true) resets the transfer state and closes the activity; a false
        // value leaves everything as is.
        override fun onSheetDismissed(isDismissed: Boolean) {
            if (isDismissed) {
                sharedVM.clearTransferState()
                requireActivity().finish()
            }
        }

        // Same pattern as the card case with type 2; the PayPal link is stored only when a type 2
        // method exists.
        override fun onPaypalSelected(payPalLink: String) {
            //check if paypal method (type 2) is allowed otherwise do nothing
            val methods = StartupRepository.getPaymentMethods()
            if (methods != null) {
                for (method in methods) {
                    if (method.type == 2) {
                        sharedVM.selectPaymentMethod(requireActivity(), method)
                        sharedVM.payPalLink = payPalLink

                    }
                }
            }
        }

        // Same pattern with type 3; the account is stored only when a type 3 method is available.
        override fun onAccountSelected(account: PretransferResponse.PaymentAccount) {
            //check if account method (type 3) is allowed otherwise do nothing
            val methods = StartupRepository.getPaymentMethods()
            if (methods != null) {
                for (method in methods) {
                    if (method.type == 3) {
                        sharedVM.selectPaymentMethod(requireActivity(), method)
                        sharedVM.paymentAccount = account

                    }
                }
            }
        }

        override fun onAddCardClicked() {
            // Opens card entry in the PAYMENT flow; a card entered there comes back through the
            // shared view model.
            val action = PaymentSuperBlessFragmentDirections.toEnterCreditCardFragmentPayment(PaymentFlowType.PAYMENT)
            this@PaymentCreditPurchaseFragment.findNavController().navigate(action)
        }

        override fun onCreditBalanceSelected() {
        }

        // Same pattern with type 5, except that no extra data is stored.
        override fun onSatsBalanceSelected() {
            //check if sats method (type 5) is allowed otherwise do nothing
            val methods = StartupRepository.getPaymentMethods()
            if (methods != null) {
                for (method in methods) {
                    if (method.type == 5) {
                        sharedVM.selectPaymentMethod(requireActivity(), method)

                    }
                }
            }
        }
    }

    //create a listener for getting confirmation for the pretransaction issued
    private val iPaymentConfirm: PaymentConfirmSheet.ConfirmListener = object : PaymentConfirmSheet.ConfirmListener {
        // Nothing happens unless subType is 1. Worked example: with subType 1, methodType 1 and no
        // entered card details, the branch reaches submitPayment.
        override fun onConfirm() {

            //only payment mode 1 is handled here, then act on the selected method type
            if (sharedVM.subType == 1) {
                val methodType = sharedVM.paymentMethodType
                if (methodType == 2) {
                    this@PaymentCreditPurchaseFragment.findNavController()
                        .navigate(PaymentSuperBlessFragmentDirections.toPaypalWebviewFragment())
                } else if (methodType == 1) {
                    // If card details were entered, they are paid with directly. Otherwise
                    // submitPayment handles a saved card.
                    if (sharedVM.creditCardDetailsData.value != null) {
                        sharedVM.submitCreditCard(requireActivity(), sharedVM.creditCardDetailsData.value!!)
                    } else {
                        sharedVM.submitPayment(requireActivity())
                    }
                } else {
                    sharedVM.submitPayment(requireActivity())
                }
            }
        }

        // Transfer state is always cleared on a real dismissal. The activity is finished only
        // while PaymentActivity reports isLoading(), which requires the host to be a
        // PaymentActivity for the cast to succeed.
        override fun onDismissed(isDismissed: Boolean) {
            if (isDismissed) {
                sharedVM.clearTransferState()
                if ((requireActivity() as PaymentActivity).isLoading()) {
                    requireActivity().finish()
                }
            }
        }
    }

    /**
     * Assigned in onViewCreated and shared with other fragments of the same activity. Every
     * listener above reads it, so none of them may fire before the view is created.
     */
    private lateinit var sharedVM: PaymentViewModel

    private lateinit var binding: CreditPurchaseBinding


    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The binding root becomes the fragment view, and it is not attached to the parent here.
        binding = CreditPurchaseBinding.inflate(layoutInflater)

        return binding.root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 13 must match the code passed in the permission dialog's positive handler. Any other
        // code gets only the superclass handling.
        when (requestCode) {
            //phone permission request
            13 -> {
                // An empty result, as when the request is cancelled, or a denial does nothing, so
                // the screen stays open.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Dials only if a number is still pending in dialNumberData.
                    if (sharedVM.dialNumberData.value != null) {
                        sharedVM.dialNumber(requireActivity())

                        //let show that the payment has been initiated
                        (requireActivity() as BaseActivity).showProgress()
                        // After 10000 ms, that is ten seconds, the progress indicator is hidden
                        // and the PIN question is shown. The isAdded guard stops requireActivity
                        // from throwing if the fragment was detached during the wait.
                        Handler().postDelayed(Runnable {
                            if (!isAdded) return@Runnable
                            (requireActivity() as BaseActivity).hideProgress()
                            // Both the OK button and the dismiss callback finish the activity, so
                            // either way the session ends.
                            StatusSheets.factory
                                .showWithButtons(
                                    requireActivity(),
                                    getString(R.string.did_you_enter_pin),
                                    null,
                                    getString(R.string.ok),
                                    true,
                                    null,
                                    object : BottomControls.BottomControlsListener {
                                        override fun onPrimaryBottomButton() {
                                            //let just finish this activity
                                            requireActivity().finish()
                                        }

                                        override fun onSecondaryBottomButton() {
                                        }

                                        override fun onBackBottomButton() {
                                        }
                                    }) { dialog -> //let just finish this activity
                                    requireActivity().finish()
                                }
                        }, 10000)
                    }
                }
                return
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to the activity gives this fragment the same instance the other payment
        // fragments use. A LiveData that already holds a value delivers it again to a new
        // observer, so recreating the view reopens the payment or confirm sheet.
        sharedVM = ViewModelProviders.of(requireActivity()).get(
            PaymentViewModel::class.java
        )
        //observe the pretransfer data
        sharedVM.pretransferData.observe(viewLifecycleOwner, { data: PretransferResponse.PretransferData? ->
            data?.let { PaymentSheet.showPaymentSheet(requireActivity(), it, iPaymentSelection) }
        })

        //create a listener for the response from the backend on how to authorize this payment response
        sharedVM.dialNumberData.observe(viewLifecycleOwner, { message ->
            if (message != null) {

                //check if we have call permission
                if (ContextCompat.checkSelfPermission(
                        requireActivity(),
                        Manifest.permission.CALL_PHONE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    //ask for permission
                    UssdDialogs.showShortCodeDialog(requireActivity(), iUSSDListener)
                } else {
                    //let show that the payment has been initiated
                    (requireActivity() as BaseActivity).showProgress()
                    // The permission is already granted on this branch, so the number is dialled
                    // at once instead of going through the short-code dialog.
                    sharedVM.dialNumber(requireActivity())

                    Handler().postDelayed({
                        // The same guard as in the permission result path: the delayed runnable
                        // may outlive the fragment.
                        if (!isAdded) return@postDelayed
                        (requireActivity() as BaseActivity).hideProgress()
                        // No button listener is passed in this branch. Dismissal turns off the
                        // transition animation before finishing the activity.
                        StatusSheets.factory
                            .showWithButtons(
                                requireActivity(),
                                getString(R.string.did_you_enter_pin),
                                null,
                                getString(R.string.ok),
                                true,
                                null,
                                null) { dialog ->
                                //finish the activity/session
                                requireActivity().overridePendingTransition(0, 0)
                                requireActivity().finish()
                            }
                    }, 10000)


                }
            }
        })


        //show the confirm sheet once the processing fee is known
        sharedVM.processingFeeData.observe(viewLifecycleOwner, { feeval: ProcessingFee? ->
            if (feeval != null) {
                // Each non-null fee value opens a fresh confirm sheet with iPaymentConfirm as its
                // listener.
                PaymentConfirmSheet.show(requireActivity(), sharedVM, iPaymentConfirm)
            }
        })
        // Called after all observers are registered so that its results reach them. Because it
        // sits in onViewCreated, it runs again every time the view is recreated.
        sharedVM.pretransfer(requireActivity())
    }
}
