/*
 * Satoshi balance as a whole number plus a local-currency price model.
 */
package com.beldetix.flom.balance.models

import com.beldetix.flom.payment.models.PriceModel

data class SatoshiBalanceData(
    val satsBalance: Int,
    val localSatsBalance: PriceModel
)
