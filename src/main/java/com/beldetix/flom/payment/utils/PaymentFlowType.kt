/*
 * Names the three payment flows; @Keep keeps these constants through code shrinking.
 */
package com.beldetix.flom.payment.utils

import androidx.annotation.Keep

@Keep
enum class PaymentFlowType {
  PAYMENT, SAVING, GROUP_PAYMENT
}
