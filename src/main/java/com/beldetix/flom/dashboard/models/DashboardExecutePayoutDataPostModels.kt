/*
 * Mirrors the current payout's transfer IDs and amounts, leaving out amount, tax, fee,
 * creditConversionRate and localAmount. Every field defaults to empty or zero.
 */
package com.beldetix.flom.dashboard.models

import com.beldetix.flom.networking.models.BaseModel

data class DashboardExecutePayoutDataPostModels(
    val transferIds: ArrayList<String> = ArrayList(),
    val cashAmount: Double = 0.0,
    val creditsAmount: Double = 0.0,
    val creditsAmountInUSD: Double = 0.0,
    val totalAmount: Double = 0.0,
    val satsAmount: Double = 0.0,
    val satsAmountInUSD: Double = 0.0
): BaseModel()
