/*
 * Holds the fields of a transfer execution request as one value: transfer or group transfer ids, a
 * payment method id or raw card details, and bank or card display data.
 */
package com.beldetix.flom.networking.post_models

/**
 * Only accountId is a var, so it can be changed after construction; paymentMethodType defaults to
 * null and source to "flom_v1" when they are not passed.
 */
data class ExecuteTransferPostModel(
    val transferId: String?,
    val groupTransferId: String?,
    val paymentMethodId: String?,
    val firstName: String?,
    val lastName: String?,
    val cardNumber: String?,
    val expirationDate: String?,
    val cardCode: String?,
    val address: String?,
    val zip: String?,
    val savePaymentData: Int?,
    val countryCode: String?,
    var accountId: String?,
    val bankName: String?,
    val bankAccountLastDigits: String?,
    val creditCardName: String?,
    val creditCardLastDigits: String?,
    val paymentMethodType: Int? = null,
    val source: String = "flom_v1"
)
