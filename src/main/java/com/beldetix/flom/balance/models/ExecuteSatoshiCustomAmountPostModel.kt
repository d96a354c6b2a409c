/*
 * Requires an integer amount; the request string, lightning address and message are all nullable.
 */
package com.beldetix.flom.balance.models

data class ExecuteSatoshiCustomAmountPostModel(
    val amount: Int,
    val customPaymentRequestString: String?,
    val lightningAddress: String?,
    val message: String?
)
