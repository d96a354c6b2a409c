/*
 * Groups amount, fee, total and tax figures with country and currency; every field is nullable.
 */
package com.beldetix.flom.networking.models

data class BaseCurrency(
    val amount: Double?,
    val processingFee: Double?,
    val totalAmount: Double?,
    val countryCode: String?,
    val currency: String?,
    val taxRate: Double?,
    val taxAmount: Double?
)
