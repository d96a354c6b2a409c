/*
 * Card details plus billing name, address and zip for saving a payment method; no field is
 * nullable.
 */
package com.beldetix.flom.networking.post_models

data class SavePaymentMethodPostModel(
    val cardNumber: String,
    val expirationDate: String,
    val cardCode: String,
    val firstName: String,
    val lastName: String,
    val address: String,
    val zip: String)
