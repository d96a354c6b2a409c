/*
 * BaseModel response with a lateinit page of MarketingNotification items.
 */
package com.beldetix.flom.networking.models

class GetMyMarketingNotificationsResponse : BaseModel() {
    lateinit var data: MarketingNotifications

    /**
     * Being inner, each instance keeps a reference to its enclosing response.
     */
    inner class MarketingNotifications(
        val marketingNotifications: List<MarketingNotification>,
        val total: Int,
        val hasNext: Boolean
    )
}
