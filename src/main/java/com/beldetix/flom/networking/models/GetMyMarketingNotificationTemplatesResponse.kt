/*
 * BaseModel subclass that exposes a MarketingNotifications value through data.
 */
package com.beldetix.flom.networking.models

class GetMyMarketingNotificationTemplatesResponse(val data: MarketingNotifications) : BaseModel()
