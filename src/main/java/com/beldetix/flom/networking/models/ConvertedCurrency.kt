/*
 * One conversion result: converted and raw amounts, plus currency and country codes on both sides.
 */
package com.beldetix.flom.networking.models

data class ConvertedCurrency(
    val convertedAmount: Double,
    val rawConvertedAmount: Double,
    val currencyFrom: String,
    val currencyTo: String,
    val countryCodeFrom: String,
    val countryCodeTo: String
)
