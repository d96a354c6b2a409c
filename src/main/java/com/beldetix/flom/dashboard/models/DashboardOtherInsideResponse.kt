/*
 * Carries one page of the other dashboard's data: a nullable list of transfer entries,
 * double-valued amounts paired with local counterparts, and total, count and next-page fields.
 */
package com.beldetix.flom.dashboard.models

import java.util.ArrayList

data class DashboardOtherInsideResponse (
        val usersAndTransfers: ArrayList<DashboardOtherItemResponse>?,
        val bless: Double = 0.0,
        val localBless: Double = 0.0,
        val cash: Double = 0.0,
        val localCash: Double = 0.0,
        val blessCredits: Double = 0.0,
        val transfer: Double = 0.0,
        val total: Long = 0,
        val countResult: Long = 0,
        val hasNext: Boolean = false
)
