/*
 * Shows the market cart as one CartView per CartManager entry that has items, stacked in a layout,
 * with an empty-bag message when there are no entries. onCreateView inflates the binding and
 * clears the container, and onActivityCreated, which runs after it, gets the activity-scoped
 * PaymentViewModel and builds the views. Checking out from a view stores that entry as pending in
 * CartManager and navigates to checkout, but only for verified users; others see a register
 * dialog. Both the system back press and the bottom back button finish the activity.
 */
package com.beldetix.flom.payment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.session.StartupRepository
import app.session.UserSession
import app.ui.binding.FragmentPaymentMarketCartBinding
import app.util.AppUtils
import checkout.CartView
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.payment.CartManager
import com.beldetix.flom.payment.CartManager.CartEntry
import com.beldetix.flom.payment.PaymentActivity
import com.beldetix.flom.payment.PaymentViewModel
import com.beldetix.flom.views.BottomControls

class PaymentMarketCart : BaseFragment() {
    private lateinit var binding: FragmentPaymentMarketCartBinding
    /**
     * Scoped to the activity, so it is the same instance the hosting PaymentActivity and its other
     * fragments get.
     */
    lateinit var sharedVM : PaymentViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedVM = ViewModelProviders.of(requireActivity()).get(PaymentViewModel::class.java)
        // Back finishes the whole activity instead of popping the navigation stack; the callback
        // is tied to the view lifecycle, so it goes away with the view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
             requireActivity().finish()
        }
        // Counts entries, not items: an entry with an empty item list still hides the message,
        // while the loop below adds no view for it.
        if (CartManager.getEntries().isEmpty()) binding.emptyBagText.visibility = View.VISIBLE
        else binding.emptyBagText.visibility = View.GONE

        CartManager.getEntries().forEach {
            val itemOwner = it.owner
            val cartItems = it.itemList
            if (!cartItems.isNullOrEmpty()) {

                val cartView = CartView(
                    context = requireActivity(),
                    owner = itemOwner,
                    fromMerchant = false
                )

                // When a view's last item is removed, the view itself leaves the layout.
                val removeListener = object : CartView.RemoveListener {
                    override fun onCartEmpty() {
                        binding.cartViewsLayout.removeView(cartView)
                    }

                }


                val sender = UserSession.getInstance().currentUser
                val phone = sender.phoneNumber
                val currentUserLoc = if (phone.startsWith("+234")) "NG"
                else StartupRepository.getCountries()
                    ?.find{ country -> country.phoneNumbers.contains(sender.phoneNumber)}
                    ?.countryCode.orEmpty()

                cartView.setOnRemoveListener(removeListener)
                // Here it is the forEach entry and this is the fragment, since Kotlin lambdas do
                // not rebind this.
                cartView.setOnCheckoutClickListener { v -> onCheckoutClicked(it, this, v) }
                binding.cartViewsLayout.addView(cartView)
            }
        }

        // The activity's loading state ends here unless skipConfirmation is set.
        if (!sharedVM.skipConfirmation) (requireActivity() as PaymentActivity).endLoading()
        binding.progressBar.visibility = View.GONE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentPaymentMarketCartBinding.inflate(layoutInflater)
        binding.bottomControls.listener = object :  BottomControls.BottomControlsListenerAdapter(){
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                requireActivity().finish()
            }
        }

        // Views are only added later, in onActivityCreated, so the container starts empty.
        binding.cartViewsLayout.removeAllViews()
        return binding.root
    }


    private fun onCheckoutClicked( cartEntry :CartEntry,  mContext: Fragment, v: View) {
        if(AppUtils.isUserVerified()){
            // The pending entry is stored before navigation, so it is already set when the
            // checkout destination opens.
            CartManager.setPendingEntry(entry = cartEntry)
            val action = PaymentMarketCartDirections.toPaymentMarketCheckout()
            mContext.findNavController().navigate(action)
            return
        }
        AppUtils.showRegisterDialog(requireActivity())

    }

}
