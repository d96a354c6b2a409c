/*
 * Pairs a transfer ID with an updated integer balance; neither can be null.
 */
package com.beldetix.flom.balance.models

data class ExecuteSatoshiCustomAmountData(
    val transferId: String,
    val updatedBalance: Int
)
