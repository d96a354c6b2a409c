/*
 * Groups an amount, fee, total, conversion rate and tax figures with currency strings, and every
 * one of these fields may be null.
 */
package com.beldetix.flom.networking.models

data class LocalCurrency(
        val amount: Double?,
        val processingFee: Double?,
        val totalAmount: Double?,
        val conversionRate: Double?,
        val currencyCode: String?,
        val currency: String?,
        val taxRate: Double?,
        val taxAmount: Double?
)
