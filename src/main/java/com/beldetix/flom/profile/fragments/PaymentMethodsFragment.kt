/*
 * Lists the user's saved payment methods from the activity-scoped UserProfileViewModel in a
 * RecyclerView and sends taps either to the details screen or to the add-card flow. onCreateView
 * sets up the list and the back button. onActivityCreated observes the view model's saved methods,
 * passes each update to the adapter, toggles the empty-state text and wires the add button.
 */
package com.beldetix.flom.profile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog

import app.lists.PaymentMethodAdapter
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.SavedPaymentMethod
import com.beldetix.flom.payment.utils.PaymentFlowType
import app.ui.binding.UserProfilePaymentMethodsBinding
import app.chat.DialogHelper
import androidx.navigation.fragment.NavHostFragment
import app.session.UserSession
import app.membership.UserProfileViewModel

class PaymentMethodsFragment : BaseFragment() {
    private lateinit var binding: UserProfilePaymentMethodsBinding
    private lateinit var sharedVM: UserProfileViewModel

    /**
     * Declared before adapter because Kotlin runs property initializers in order; with the two
     * swapped, the adapter would be built with a null listener.
     */
    private val listener = object : PaymentMethodAdapter.PaymentMethodClickListener {
        override fun onPaymentMethodClick(paymentMethod: SavedPaymentMethod) {
            // Passes the tapped SavedPaymentMethod through the generated navigation directions;
            // the details screen reads it back from its arguments.
            NavHostFragment.findNavController(this@PaymentMethodsFragment).navigate(
                PaymentMethodsDirections.createPaymentMethodDetailsAction(paymentMethod)
            )
        }
    }

    /**
     * Held as a field, so it outlives each view and is attached to each new RecyclerView in
     * onCreateView.
     */
    private val adapter = PaymentMethodAdapter(listener)

    private fun onMethodsLoaded(paymentMethods: ArrayList<SavedPaymentMethod>?) {
        // A null update changes nothing on screen. A non-null list goes to the adapter, and an
        // empty one also shows the no-payment-methods text.
        paymentMethods?.let {
            adapter.setData(paymentMethods)
            if (paymentMethods.isEmpty()) {
                binding.noPaymentMethodsText.visibility = View.VISIBLE
            } else {
                binding.noPaymentMethodsText.visibility = View.GONE
            }
        }
    }

    private fun onAddClick(v: View) {
        // A session with a phone number gets the unavailable dialog, and the return skips
        // navigation to card entry.
        if (UserSession.hasPhoneNumber()) {
            DialogHelper.showMessageDialogWithButton(
                requireActivity(),
                R.string.unavailable,
                R.string.sorry_credit_card_payment_not_supported, R.string.ok
            ) { dialog: MaterialDialog, action: DialogAction ->
                onDialogDismiss(dialog, action)
            }
            return
        }
        // Opens card entry with the flow argument set to PaymentFlowType.SAVING.
        NavHostFragment.findNavController(this).navigate(
            R.id.action_paymentMethodsFragment_to_enterCreditCardFragment2,
            bundleOf(
                "flow" to PaymentFlowType.SAVING
            )
        )
    }

    private fun onDialogDismiss(
        dialog: MaterialDialog,
        ca: DialogAction
    ) {
        dialog.dismiss()
    }

    private fun onBackClick(v: View) {
        NavHostFragment.findNavController(this).popBackStack()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedVM = ViewModelProvider(requireActivity()).get(UserProfileViewModel::class.java)
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and
        // is not stacked up when the view is recreated.
        sharedVM.getSavedPaymentMethods().observe(viewLifecycleOwner, this::onMethodsLoaded)

        binding.addPaymentMethodButton.setOnClickListener(this::onAddClick)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = UserProfilePaymentMethodsBinding.inflate(layoutInflater)
        binding.paymentMethodsList.layoutManager = LinearLayoutManager(requireContext())
        binding.paymentMethodsList.adapter = adapter
        binding.backButton.setOnClickListener(this::onBackClick)

        return binding.root
    }
}
