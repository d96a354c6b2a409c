/*
 * Holds nullable earned amounts by source; marketplace, community, content and other each pair
 * with a local figure, and three credit fields follow.
 */
package com.beldetix.flom.dashboard.models

data class DashboardTotalEarnedInsideResponse(
    val marketplace: Double?,
    val localMarketplace: Double?,
    val community: Double?,
    val localCommunity: Double?,
    val content: Double?,
    val localContent: Double?,
    val other: Double?,
    val localOther: Double?,
    val credits: Double?,
    val creditsContent: Double?,
    val creditsOther: Double?
)
