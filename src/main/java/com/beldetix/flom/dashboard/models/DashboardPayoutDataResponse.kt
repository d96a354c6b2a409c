/*
 * Carries the current payout, the last payout amount and its local amount, and a payout frequency
 * code that defaults to 1.
 */
package com.beldetix.flom.dashboard.models

data class DashboardPayoutDataResponse (
    val currentPayout : DashboardCurrentPayoutResponse?,
    val lastPayoutAmount: Double = 0.0,
    val lastPayoutLocalAmount : DashboardPayoutLocalAmountModel?,
    val payoutFrequency: Int = 1
)
