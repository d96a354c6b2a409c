/*
 * Builds the NavDirections that leave the payment main screen: an argument-free action to the
 * PayPal webview, and an action to card entry that carries a PaymentFlowType under the key "flow".
 */
package com.beldetix.flom.payment.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R
import com.beldetix.flom.payment.utils.PaymentFlowType
import java.io.Serializable

class PaymentMainFragmentDirections private constructor() {
  private data class ActionPaymentMainFragmentToEnterCreditCardFragmentPayment(
    val flow: PaymentFlowType = PaymentFlowType.PAYMENT
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_paymentMainFragment_to_enterCreditCardFragmentPayment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The checks look at the PaymentFlowType class, not the value. Parcelable is tried before
        // Serializable, and if the type is neither, the Bundle goes out with no "flow" entry.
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
        ActionOnlyNavDirections(R.id.action_paymentMainFragment_to_paypalWebviewFragment)

    /**
     * Omitting flow sends PAYMENT.
     */
    fun toEnterCreditCardFragmentPayment(flow: PaymentFlowType = PaymentFlowType.PAYMENT):
        NavDirections = ActionPaymentMainFragmentToEnterCreditCardFragmentPayment(flow)
  }
}
