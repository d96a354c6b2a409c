/*
 * Describes the current payout by its transfer IDs and its cash, credits, sats, tax, fee and total
 * amounts. Every field defaults to empty or zero except localAmount, which is nullable.
 */
package com.beldetix.flom.dashboard.models

data class DashboardCurrentPayoutResponse(
    val transferIds: ArrayList<String> = ArrayList(),
    val cashAmount: Double = 0.0,
    val creditsAmount: Double = 0.0,
    val creditsAmountInUSD: Double = 0.0,
    val totalAmount: Double = 0.0,
    val amount: Double = 0.0,
    val tax: Double = 0.0,
    val fee: Double = 0.0,
    val creditConversionRate: Double = 0.0,
    val localAmount: DashboardPayoutLocalAmountModel?,
    val satsAmount: Double = 0.0,
    val satsAmountInUSD:Double = 0.0
)
