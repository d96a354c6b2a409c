/*
 * Gives the satoshi purchase screen one navigation action, to card entry, whose arguments carry
 * the chosen PaymentFlowType under "flow".
 */
package com.beldetix.flom.payment.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R
import com.beldetix.flom.payment.utils.PaymentFlowType
import java.io.Serializable

class PaymentPurchaseSatoshiFragmentDirections private constructor() {
  /**
   * Because this is a data class and the action id is fixed, two directions are equal exactly when
   * their flow values are equal.
   */
  private data class ActionPaymentPurchaseSatoshiFragmentToEnterCreditCardFragmentPayment(
    val flow: PaymentFlowType = PaymentFlowType.PAYMENT
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_paymentPurchaseSatoshiFragment_to_enterCreditCardFragmentPayment

    override fun getArguments(): Bundle {
        val result = Bundle()
        // The choice of put call is made from the PaymentFlowType type, not the value; with
        // neither interface, no "flow" is written.
        if (Parcelable::class.java.isAssignableFrom(PaymentFlowType::class.java)) {
          result.putParcelable("flow", this.flow as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PaymentFlowType::class.java)) {
          result.putSerializable("flow", this.flow as Serializable)
        }
        return result
      }
  }

  companion object {
    fun toEnterCreditCardFragmentPayment(flow: PaymentFlowType = PaymentFlowType.PAYMENT):
        NavDirections = ActionPaymentPurchaseSatoshiFragmentToEnterCreditCardFragmentPayment(flow)
  }
}
