/*
 * Request body pairing a payment request string with a message.
 */
package com.beldetix.flom.balance.models

data class ExecuteSatoshiRequestPostModel(
    val paymentRequestString: String?,
    val message: String?
)
