/*
 * Pairs a phone number with a satsAmount value; either may be null.
 */
package com.beldetix.flom.networking.post_models

data class SatoshiGroupReceiver (
    val phoneNumber: String?,
    val satsAmount: Int?
)
