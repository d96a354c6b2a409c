/*
 * Groups a list of transfers under one identifier, with optional membership data.
 */
package com.beldetix.flom.dashboard.models

data class DashboardPaymentTransferParent(
    val _id: String?,
    val transfers: ArrayList<DashboardPaymentTransfer>?,
    val membership: DashboardPaymentTransferMembership?
)
