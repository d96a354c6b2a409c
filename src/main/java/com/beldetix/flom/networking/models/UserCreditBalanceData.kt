/*
 * Credit balance as a plain integer alongside its PriceModel form.
 */
package com.beldetix.flom.networking.models

import com.beldetix.flom.payment.models.PriceModel

data class UserCreditBalanceData(
    val creditBalance: Int,
    val localCreditBalance: PriceModel
)
