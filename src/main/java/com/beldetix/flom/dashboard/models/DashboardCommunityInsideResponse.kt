/*
 * Wraps the optional list of community totals shown on the dashboard.
 */
package com.beldetix.flom.dashboard.models

data class DashboardCommunityInsideResponse(val total: ArrayList<DashboardCommunityTotalResponse>?)
