/*
 * Unlike ConversationRatePostModel, the country codes here are non-null: one source code and a
 * list of target codes.
 */
package com.beldetix.flom.networking.post_models

import java.util.ArrayList

data class ConvertCurrenciesPostModel (val countryCodeFrom: String,
                                       val countryCodesTo: ArrayList<String>,
                                       val amount: Double)
