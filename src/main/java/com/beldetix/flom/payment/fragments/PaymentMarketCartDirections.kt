/*
 * Supplies the cart screen's only navigation action, to checkout, as a NavDirections with an
 * action id and no arguments.
 */
package com.beldetix.flom.payment.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R

class PaymentMarketCartDirections private constructor() {
    companion object {
        fun toPaymentMarketCheckout(): NavDirections =
                ActionOnlyNavDirections(R.id.action_paymentMarketCart_to_paymentMarketCheckout)
    }
}
