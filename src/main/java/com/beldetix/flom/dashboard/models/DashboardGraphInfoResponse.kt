/*
 * One graph entry: a date range, amounts and credits, where only localAmount is reassignable.
 */
package com.beldetix.flom.dashboard.models

data class DashboardGraphInfoResponse(
        val startDate: Long?, val endDate: Long?, val amount: Double?,
        var localAmount: Double?, val creditsAmount: Int?
)
