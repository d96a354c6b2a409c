/*
 * Collects a credit amount and an optional message, either to send credits to or to request
 * credits from the contact or user held in the activity-scoped PaymentViewModel. onCreateView
 * inflates the binding and tints the status bar, and onViewCreated then wires the listeners, picks
 * labels from requestType and observes the view model's balance, transfer result and loaded flag.
 * The message field writes straight into the view model. The submit button validates the typed
 * amount before handing it to the view model, whose transfer result then opens a success or
 * failure sheet.
 */
package com.beldetix.flom.payment.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.ui.binding.PaymentSendCreditsBinding
import app.chat.DialogHelper
import app.chat.StatusSheets
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.payment.PaymentViewModel
import app.payment2.PaymentResultSheets
import app.util.AppUtils
import app.util.SimpleTextWatcher

/**
 * Payment Credit Collect Screen
 *
 */
@Suppress("DEPRECATION")
class PaymentCreditsFragment : BaseFragment() {

    /**
     * Set in onCreateView and read by every later method, so touching it before the view is
     * created throws.
     */
    private lateinit var binding: PaymentSendCreditsBinding
    /**
     * Scoped to the activity, so every fragment of the same activity that asks for
     * PaymentViewModel gets this same instance and state.
     */
    private lateinit var sharedViewModel: PaymentViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a container, so the root is not attached here; the fragment manager
        // attaches it after it is returned.
        binding = PaymentSendCreditsBinding.inflate(layoutInflater)

        //Change statusbar color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Only on API 23 and up: dark theme gets gray_dark, otherwise secondary_color_flan,
            // and older versions keep their status bar color.
            if (FlomApplication.isDarkTheme())
                requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.gray_dark)
            else
                requireActivity().window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.secondary_color_flan)
        }

        return binding.root
    }

    override fun onViewCreated(view:View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)

        //Init shared view model
        sharedViewModel = ViewModelProviders.of(requireActivity()).get(PaymentViewModel::class.java)

        //set back press listener
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            // Tied to viewLifecycleOwner, so the callback goes away with the view; a back press
            // closes the whole activity instead of popping this fragment.
            requireActivity().finish()
        }

        //Bind ui element events
        binding.btnBack.setOnClickListener(this::onCloseClick)

        //Set hint
        binding.etMessage.hint = getString(R.string.enter_message_hint)

        //Add message listener
        binding.etMessage.addTextChangedListener(object: SimpleTextWatcher(){
            // A null or empty field stores null, so the view model sees no message rather than an
            // empty string.
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)

                //Check for empty
                val isEmpty = editable?.isEmpty() ?: true

                //Set text
                if(isEmpty)
                    sharedViewModel.messageText = null
                else
                    sharedViewModel.messageText = editable.toString()
            }

        })

        //Show contact avatar
        val contact = sharedViewModel.selectedContact
        // Each link in the chain is checked because the contact, its server user or the avatar may
        // be absent.
        if(contact != null && contact.userFromServer != null && contact.userFromServer.avatar != null){
            binding.contactInfoButton.setAvatarUrl(AppUtils.getUserAvatarUrl(contact.userFromServer.avatar))
        }

        //Show user avatar
        val user = sharedViewModel.selectedUser
        // Runs after the contact block, so when both have avatars the selected user's avatar is
        // the one shown.
        if(user != null && user.avatar != null){
            binding.contactInfoButton.setAvatarUrl(AppUtils.getUserAvatarUrl(user.avatar))
        }

        //Get display name
        val displayName = sharedViewModel.displayName()

        //Get transaction type
        val transactionType = sharedViewModel.requestType

        //If is credit send update ui
        if(transactionType != null && transactionType == 1){
            // requestType 1 labels the screen as a send and 2 as a request; null or any other
            // value keeps the layout's default texts.
            binding.contactInfoButton.setText(String.format(getString(R.string.credits_to_s), displayName))
            binding.btnSend.text = getString(R.string.send)
        }
        //If is credit request, update ui
        else if(transactionType != null && transactionType == 2){
            binding.contactInfoButton.setText(String.format(getString(R.string.credits_from_s), displayName))
            binding.btnSend.text = getString(R.string.request)
        }

        //Add observers
        sharedViewModel.creditBalanceData.observe(viewLifecycleOwner, this::onCreditsChanged)
        // The transfer result opens the result sheet, and the loaded flag drives prefilling the
        // amount field.
        sharedViewModel.transferFinishedData.observe(viewLifecycleOwner, this::onTransactionResult)
        sharedViewModel.dataLoaded.observe(viewLifecycleOwner, this::onBalanceChanged)

        //Bind submit and finish loading the activity
        binding.btnSend.setOnClickListener(this::onSubmitClick)
        (requireActivity() as PaymentActivity).endLoading()
        // Everything is wired by now, so the spinner is hidden and the contact header and form are
        // shown.
        binding.progressBar.visibility = View.GONE
        binding.contactInfoButton.visibility = View.VISIBLE
        binding.scrollView.visibility = View.VISIBLE
    }

    private fun onCloseClick(view:View){
        requireActivity().finish()
    }

    /**
     * Called on every creditBalanceData emission and writes the number straight into the balance
     * label.
     */
    private fun onCreditsChanged(balance:Int?) {
        //Show credit balance
        binding.tvCreditBalance.text = balance.toString()
    }

    private fun onTransactionResult(result:Boolean?){
        // Null means no pending result, so it is ignored; after either sheet, clearSuccess is
        // called on the view model.
        if(result == null)
            return

        //Show result and finish the transaction
        if (result) {
            showSuccessDialog()
            sharedViewModel.clearSuccess()
        } else{
            showFailedDialog()
            sharedViewModel.clearSuccess()
        }
    }

    private fun onBalanceChanged(event:Boolean){
        //Fill the amount with the balance
        if(event){
            // Only a true event prefills the amount with transferAmount; false leaves whatever the
            // user typed.
            binding.etCreditAmount.text = SpannableStringBuilder(sharedViewModel.transferAmount.toString())
        }
    }

    /**
     * Parsing throws on empty, non-numeric or out-of-range text, which falls to the catch below.
     * For example, "abc" gives invalid input, "0" gives amount too low, and "50" against a balance
     * of 30 gives not enough credits.
     */
    private fun onSubmitClick(view:View) {
        try {
            //Get transaction type and transfer accordingly
            val transactionType = sharedViewModel.requestType
            if(transactionType != null && transactionType == 1){
                val balance = binding.etCreditAmount.text.toString().toInt()

                if (balance <= 0) {
                    DialogHelper.showCloseDialog(requireActivity(), R.string.amount_too_low, R.string.amount_needs_to_be_higher_than_zero)

                    return
                } else if (balance > (sharedViewModel.creditBalanceData.value ?: 0)) {
                    // An unloaded balance counts as 0, so any positive amount fails this check
                    // until creditBalanceData has a value.
                    DialogHelper.showCloseDialog(requireActivity(), R.string.not_enough_credits, R.string.you_dont_have_enough_credits_to_complete_this_transaction)
                    return
                }

                //Send credits
                sharedViewModel.sendCredits(requireActivity(), balance)
            } else if(transactionType != null && transactionType == 2){
                // A request only needs a positive amount, with no comparison against the user's
                // own balance, before selectCreditsAmount takes it.
                val balance = binding.etCreditAmount.text.toString().toInt()

                if (balance <= 0) {
                    DialogHelper.showCloseDialog(requireActivity(), R.string.amount_too_low, R.string.amount_needs_to_be_higher_than_zero)
                    return
                }

                //Request credits
                sharedViewModel.selectCreditsAmount(requireActivity(), balance)
            }
        }catch(ex:Exception){
            // Any exception inside the try, including one thrown by sendCredits or
            // selectCreditsAmount, is reported as invalid input.
            DialogHelper.showCloseDialog(requireActivity(), R.string.invalid_input, R.string.please_enter_valid_amount)
            ex.printStackTrace()
        }
    }

    /**
     * Passed as the dismiss callback of the failure sheet and takes no action.
     */
    private fun onErrorDialogDismissed(di:DialogInterface){

    }

    fun showFailedDialog(){
        // Shows a status sheet with the transaction_failed text and the error icon.
        StatusSheets.factory.showStatus(requireActivity(), getString(R.string.transaction_failed), R.drawable.ic_error) {
            onErrorDialogDismissed(it)
        }
    }

    fun showSuccessDialog(){
        // Hands the whole shared view model to PaymentResultSheets for the success sheet.
        PaymentResultSheets.showPaymentResult(requireActivity(), sharedViewModel)
    }
}
