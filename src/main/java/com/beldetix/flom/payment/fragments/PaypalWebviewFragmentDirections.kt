/*
 * Supplies the NavDirections for the one navigation action from the PayPal web view fragment to
 * the payment starting fragment.
 */
package com.beldetix.flom.payment.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R

class PaypalWebviewFragmentDirections {

  companion object {
    fun toPaymentStartingAction(): NavDirections =
        ActionOnlyNavDirections(R.id.action_paypalWebviewFragment_to_paymentStartingFragment)
  }
}
