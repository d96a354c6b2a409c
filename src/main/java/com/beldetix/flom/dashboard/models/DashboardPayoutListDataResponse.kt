/*
 * Groups the current payout, the list of previous payouts and the pagination data; each of the
 * three is nullable, so any of them may be missing.
 */
package com.beldetix.flom.dashboard.models

data class DashboardPayoutListDataResponse(val currentPayout: DashboardCurrentPayoutResponse?,
                                           val previousPayouts: ArrayList<DashboardPrevPayoutResponse>?,
                                           val paginationData: DashboardPagePayoutResponse?)
