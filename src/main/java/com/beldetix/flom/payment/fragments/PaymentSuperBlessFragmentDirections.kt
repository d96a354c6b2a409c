/*
 * Builds the NavDirections that leave the Super Bless screen: an argument-free action to the
 * PayPal webview, and a card-entry action carrying a PaymentFlowType as "flow".
 */
package com.beldetix.flom.payment.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R
import com.beldetix.flom.payment.utils.PaymentFlowType
import java.io.Serializable

class PaymentSuperBlessFragmentDirections private constructor() {
  private data class ActionPaymentSuperBlessFragmentToEnterCreditCardFragmentPayment(
    val flow: PaymentFlowType = PaymentFlowType.PAYMENT
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_paymentSuperBlessFragment_to_enterCreditCardFragmentPayment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The branch is chosen by what PaymentFlowType implements, with Parcelable first. A type
        // implementing neither yields a Bundle without "flow".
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
        ActionOnlyNavDirections(R.id.action_paymentSuperBlessFragment_to_paypalWebviewFragment)

    /**
     * Defaults to PAYMENT when flow is omitted.
     */
    fun toEnterCreditCardFragmentPayment(flow: PaymentFlowType = PaymentFlowType.PAYMENT):
        NavDirections = ActionPaymentSuperBlessFragmentToEnterCreditCardFragmentPayment(flow)
  }
}
