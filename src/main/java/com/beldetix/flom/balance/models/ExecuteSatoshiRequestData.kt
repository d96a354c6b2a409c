/*
 * Pairs a transfer ID with an updated integer balance, the same fields as
 * ExecuteSatoshiCustomAmountData.
 */
package com.beldetix.flom.balance.models

data class ExecuteSatoshiRequestData(
    val transferId: String,
    val updatedBalance: Int
)
