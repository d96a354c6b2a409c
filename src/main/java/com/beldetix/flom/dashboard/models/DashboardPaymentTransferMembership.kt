/*
 * Holds one optional current identifier for a transfer group's membership.
 */
package com.beldetix.flom.dashboard.models

data class DashboardPaymentTransferMembership(val currentId: String?)
