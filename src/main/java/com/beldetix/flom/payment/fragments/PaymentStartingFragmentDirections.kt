/*
 * Lists the ten navigation actions that leave the payment starting screen, each a NavDirections
 * that holds only an action id and no arguments.
 */
package com.beldetix.flom.payment.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R

/**
 * The private constructor keeps the class from being instantiated, so callers use only the
 * companion functions.
 */
class PaymentStartingFragmentDirections private constructor() {
    companion object {
        /**
         * Each call builds a new ActionOnlyNavDirections. The id must be an action known to the
         * NavController that navigates with it, or navigate throws.
         */
        fun toPaymentCreditPurchaseFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_paymentStartingFragment_to_paymentCreditPurchaseFragment)

        fun toPaymentGroupMain(): NavDirections =
                ActionOnlyNavDirections(R.id.action_paymentStartingFragment_to_paymentGroupMain)

        fun toPaymentInternalSatoshi(): NavDirections =
                ActionOnlyNavDirections(R.id.action_paymentStartingFragment_to_paymentInternalSatoshi)

        fun toPaymentMainFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_paymentStartingFragment_to_paymentMainFragment)

        /**
         * These two reach the cart and checkout through the starting screen's own action ids,
         * separate from those defined on the checkout screen.
         */
        fun toPaymentMarketCartFromStarting(): NavDirections =
                ActionOnlyNavDirections(R.id.action_paymentStartingFragment_to_paymentMarketCart)

        fun toPaymentMarketCheckoutFromStarting(): NavDirections =
                ActionOnlyNavDirections(R.id.action_paymentStartingFragment_to_paymentMarketCheckout)

        fun toPaymentPurchaseSatoshiFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_paymentStartingFragment_to_paymentPurchaseSatoshiFragment)

        fun toPaymentSendCreditsFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_paymentStartingFragment_to_paymentSendCreditsFragment)

        fun toPaymentSuperBlessFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_paymentStartingFragment_to_paymentSuperBlessFragment)

        fun toSelectUsersFragment(): NavDirections =
                ActionOnlyNavDirections(R.id.action_paymentStartingFragment_to_selectUsersFragment)
    }
}
