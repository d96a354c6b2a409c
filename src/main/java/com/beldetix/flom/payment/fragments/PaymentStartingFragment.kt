/*
 * Acts as the entry point of the payment flow. It shows a layout and, once the activity exists,
 * observes the activity-scoped PaymentViewModel's screenData, navigating to one destination for
 * each listed PaymentScreen value. Any unlisted value finishes the activity, and a null value does
 * nothing.
 */
package com.beldetix.flom.payment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.payment.PaymentViewModel.PaymentScreen

class PaymentStartingFragment : BaseFragment() {

    /**
     * Set in onActivityCreated, so reading it before then throws for an uninitialized lateinit
     * property.
     */
    private lateinit var sharedVM: PaymentViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_payment_start, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping to requireActivity() returns the same PaymentViewModel instance that other
        // fragments of this activity get, so a screen value set elsewhere in the flow reaches this
        // observer.
        sharedVM = ViewModelProviders.of(requireActivity()).get(PaymentViewModel::class.java)
        // Route to the screen the payment flow was started for; any other screen closes the flow
        sharedVM.screenData.observe(viewLifecycleOwner) { screen ->
            screen?.let {
                // Each listed value maps to one generated navigation action; for example,
                // SUPER_BLESS navigates through toPaymentSuperBlessFragment. The observer is tied
                // to viewLifecycleOwner, so it stops when this fragment's view is destroyed, and
                // any new screenData value while the view is alive triggers another navigation.
                when (screen) {
                    PaymentScreen.MAIN -> findNavController().navigate(
                        PaymentStartingFragmentDirections.toPaymentMainFragment()
                    )
                    PaymentScreen.SUPER_BLESS -> findNavController().navigate(
                        PaymentStartingFragmentDirections.toPaymentSuperBlessFragment()
                    )
                    PaymentScreen.MEMBERSHIP -> findNavController().navigate(
                        PaymentStartingFragmentDirections.toPaymentMarketCheckoutFromStarting()
                    )
                    PaymentScreen.CART -> findNavController().navigate(
                        PaymentStartingFragmentDirections.toPaymentMarketCartFromStarting()
                    )
                    PaymentScreen.GROUP_PAYMENT -> findNavController().navigate(
                        PaymentStartingFragmentDirections.toSelectUsersFragment()
                    )
                    PaymentScreen.CREDIT_PURCHASE -> findNavController().navigate(
                        PaymentStartingFragmentDirections.toPaymentCreditPurchaseFragment()
                    )
                    PaymentScreen.CREDIT_TRANSFER -> findNavController().navigate(
                        PaymentStartingFragmentDirections.toPaymentSendCreditsFragment()
                    )
                    PaymentScreen.PURCHASE_SATS -> findNavController().navigate(
                        PaymentStartingFragmentDirections.toPaymentPurchaseSatoshiFragment()
                    )
                    PaymentScreen.TRANSFER_SATS -> findNavController().navigate(
                        PaymentStartingFragmentDirections.toPaymentInternalSatoshi()
                    )
                    PaymentScreen.GROUP_PAYMENT_MAIN -> findNavController().navigate(
                        PaymentStartingFragmentDirections.toPaymentGroupMain()
                    )
                    else -> requireActivity().finish()
                }
            }
        }
    }

}
