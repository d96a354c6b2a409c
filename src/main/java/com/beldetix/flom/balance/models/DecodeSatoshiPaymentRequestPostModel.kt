/*
 * Each of the three request inputs is nullable, so callers can pass null for any.
 */
package com.beldetix.flom.balance.models

data class DecodeSatoshiPaymentRequestPostModel(
    val paymentRequestString: String?,
    val customPaymentRequestString: String?,
    val lightningAddress: String?
)
