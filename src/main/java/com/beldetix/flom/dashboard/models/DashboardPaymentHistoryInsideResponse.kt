/*
 * Carries a list of payment history groups, with a total, a result count and a flag for whether
 * more results follow.
 */
package com.beldetix.flom.dashboard.models

data class DashboardPaymentHistoryInsideResponse(
    val userHistoryPayments: ArrayList<DashboardPaymentTransferParent>?,
    val total: Long = 0,
    val countResult: Long = 0,
    val hasNext: Boolean = false
)
