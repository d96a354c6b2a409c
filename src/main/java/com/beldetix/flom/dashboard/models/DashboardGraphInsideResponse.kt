/*
 * Graph entries split into four category lists, and any list may be null.
 */
package com.beldetix.flom.dashboard.models

data class DashboardGraphInsideResponse(
        val marketplace: List<DashboardGraphInfoResponse>?, val community: List<DashboardGraphInfoResponse>?,
        val content: List<DashboardGraphInfoResponse>?, val other: List<DashboardGraphInfoResponse>?
)
