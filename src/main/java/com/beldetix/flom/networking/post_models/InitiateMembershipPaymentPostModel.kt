/*
 * Holds the request fields for starting a membership payment, given either a saved payment method
 * id or raw card, billing and receipt data.
 */
package com.beldetix.flom.networking.post_models

/**
 * Every field may be null except paymentMethodType, which defaults to 1, and source, which
 * defaults to "flom_v1".
 */
data class InitiateMembershipPaymentPostModel(
    val membershipId: String?,
    val paymentMethodId: String?,
    val cardNumber: String?,
    val expirationDate: String?,
    val cardCode: String?,
    val address: String?,
    val zip: String?,
    val firstName: String?,
    val lastName: String?,
    val receiptEmail: String?,
    val countryCode: String?,
    val paymentMethodType: Int = 1,
    val source: String = "flom_v1"
)
