/*
 * Validation result with an optional new credit balance and optional string list.
 */
package com.beldetix.flom.networking.models

data class ValidateIAPData(
    val newCreditBalance: Int?,
    val googleResponseData: ArrayList<String>?
)
