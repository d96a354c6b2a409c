/*
 * Holds a required integer amount and a nullable expiry for creating a request.
 */
package com.beldetix.flom.balance.models

data class CreateSatoshiRequestPostModel(
    val amount: Int,
    val expiry: Int?
)
