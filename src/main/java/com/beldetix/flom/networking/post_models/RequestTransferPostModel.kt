/*
 * Groups the values of a transfer request in a data class; every property is nullable, and the
 * last four default to null.
 */
package com.beldetix.flom.networking.post_models

import com.beldetix.flom.payment.models.PriceModel

import java.util.ArrayList

/**
 * requestReceiversPhoneNumbers is var, so the list can be replaced after construction.
 */
data class RequestTransferPostModel (
    val requestSenderCarrier: String?,
    val transferType: Int?,
    val sku: String?,
    val originalPrice: PriceModel?,
    val requestReceiverPhoneNumber: String?,
    val message: String?,
    val creditsAmount: Int? = null,
    val satsAmount: Int? = null,
    var requestReceiversPhoneNumbers: ArrayList<String>? = null,
    val roomId: String? = null
)
