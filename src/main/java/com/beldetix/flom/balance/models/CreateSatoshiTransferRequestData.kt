/*
 * Pairs the transfer ID with its payment request string; both are non-null.
 */
package com.beldetix.flom.balance.models

data class CreateSatoshiTransferRequestData(
    val transferId: String,
    val paymentRequestString: String
)
