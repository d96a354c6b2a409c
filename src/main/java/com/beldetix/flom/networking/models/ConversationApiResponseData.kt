/*
 * Carries a converted amount, its raw amount, and both currency codes.
 */
package com.beldetix.flom.networking.models

data class ConversationApiResponseData(
    val convertedAmount: Double,
    val currencyFrom: String,
    val currencyTo: String,
    val rawConvertedAmount: Double
)
