/*
 * Holds the values of a pretransfer request in a data class, so equality, hashing and copy come
 * from the constructor properties.
 */
package com.beldetix.flom.networking.post_models

import com.beldetix.flom.payment.models.PriceModel

import java.util.ArrayList

/**
 * Only paymentMethodType is var, so it alone can change after construction. The trailing
 * parameters default to null, except source, which is "flom_v1" unless given.
 */
data class PretransferPostModel (
    val receivers: ArrayList<GroupReceiver>?,
    val receiverCountryCode: String?,
    val receiverPhoneNumber: String?,
    val receiverCarrier: String?,
    val transferType: Int?,
    val sku: String?,
    var paymentMethodType: Int?,
    val receiptEmail: String?,
    val message: String?,
    val blessPacketId: String?,
    val productId: String?,
    val requestTransferId: String?,
    val originalPrice: PriceModel?,
    val roomId: String? = null,
    val basket: ArrayList<BasketItem>? = null,
    val source: String = "flom_v1",
    val creditsAmount: Int? = null,
    val creditPackageId: String? = null,
    val satsAmount: Int? = null
)
