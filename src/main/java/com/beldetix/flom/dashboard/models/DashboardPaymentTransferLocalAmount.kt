/*
 * Pairs a numeric value with an optional country code and currency.
 */
package com.beldetix.flom.dashboard.models

data class DashboardPaymentTransferLocalAmount(
    val countryCode: String?,
    val currency: String?,
    val value: Double = 0.0
)
