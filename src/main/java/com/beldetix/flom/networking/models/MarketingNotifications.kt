/*
 * Holds a list of templates together with a total count and a hasNext flag.
 */
package com.beldetix.flom.networking.models

class MarketingNotifications(val marketingNotificationTemplates: List<MarketingNotificationTemplate>,
                             val total: Int,
                             val hasNext: Boolean)
