/*
 * Holds paging state whose defaults give page one, size one and no next page.
 */
package com.beldetix.flom.dashboard.models

data class DashboardPagePayoutResponse (
        val pageNumber: Int = 1,
        val pageSize: Int = 1,
        val hasNext: Boolean = false,
)
