/*
 * Holds fee details in several currencies plus a sats fee and rate, each field nullable.
 */
package com.beldetix.flom.networking.models

data class ProcessingFee(
        val baseCurrency: BaseCurrency?,
        val localCurrency: LocalCurrency?,
        val requestedCurrency: LocalCurrency?,
        val receiverCurrency: LocalCurrency?,
        val satsProcessingFee: Int?,
        val satsConversionRate: Double?
)
