/*
 * Holds a single community total entry, and any of its fields may be null.
 */
package com.beldetix.flom.dashboard.models

data class DashboardCommunityTotalResponse(
    val _id: String?,
    val sumAmount: Double?,
    val localSumAmount: Double?)
