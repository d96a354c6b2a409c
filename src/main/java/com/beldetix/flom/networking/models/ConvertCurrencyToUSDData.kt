/*
 * Holds a single converted amount, with no currency codes attached.
 */
package com.beldetix.flom.networking.models

data class ConvertCurrencyToUSDData(
    val convertedAmount: Double
)
