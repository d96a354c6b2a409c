/*
 * Bundles an amount with nullable from and to country codes and currencies; data-class equality
 * compares all five values.
 */
package com.beldetix.flom.networking.post_models

data class ConversationRatePostModel(val amount: Double,
                                     val countryCodeFrom: String?,
                                     val countryCodeTo: String?,
                                     val currencyFrom: String?,
                                     val currencyTo: String?)
