/*
 * Holds a decoded payment request: destination node key, amount in sats as a Double, payment hash,
 * expiration as a Long, and local prices for the sender and receiver.
 */
package com.beldetix.flom.balance.models

import com.beldetix.flom.payment.models.PriceModel

data class DecodeSatoshiPaymentRequestData(
    val destinationNodePubKey: String,
    val satsAmount: Double,
    val paymentHash: String,
    val expirationDate: Long,
    val localAmountSender: PriceModel,
    val localAmountReceiver: PriceModel
)
