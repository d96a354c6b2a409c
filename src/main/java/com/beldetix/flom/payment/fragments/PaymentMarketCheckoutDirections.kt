/*
 * Builds the NavDirections that leave the market checkout screen: argument-free actions to the
 * PayPal webview and back to the cart, and a card-entry action that packs a PaymentFlowType into
 * its arguments.
 */
package com.beldetix.flom.payment.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R
import com.beldetix.flom.payment.utils.PaymentFlowType
import java.io.Serializable

class PaymentMarketCheckoutDirections private constructor() {
  private data class ActionPaymentMarketCheckoutToEnterCreditCardFragmentPayment(
    val flow: PaymentFlowType = PaymentFlowType.PAYMENT
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_paymentMarketCheckout_to_enterCreditCardFragmentPayment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // Which put call runs depends on what PaymentFlowType implements. Parcelable is tried
        // first, and a type that is neither leaves the Bundle empty.
        if (Parcelable::class.java.isAssignableFrom(PaymentFlowType::class.java)) {
          result.putParcelable("flow", this.flow as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PaymentFlowType::class.java)) {
          result.putSerializable("flow", this.flow as Serializable)
        }
        return result
      }
  }

  companion object {
    fun toPaypalWebviewFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_paymentMarketCheckout_to_paypalWebviewFragment)

    /**
     * A call with no argument carries PAYMENT as the flow.
     */
    fun toEnterCreditCardFragmentPayment(flow: PaymentFlowType = PaymentFlowType.PAYMENT):
        NavDirections = ActionPaymentMarketCheckoutToEnterCreditCardFragmentPayment(flow)

    /**
     * This uses the checkout screen's own action id, separate from the starting screen's action to
     * the cart.
     */
    fun toPaymentMarketCart(): NavDirections =
        ActionOnlyNavDirections(R.id.action_paymentMarketCheckout_to_paymentMarketCart)
  }
}
