/*
 * Wraps the list of converted currency entries carried by a response.
 */
package com.beldetix.flom.networking.models

data class ConvertCurrenciesData(
    val convertedCurrencies: ArrayList<ConvertedCurrency>
)
