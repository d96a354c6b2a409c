/*
 * BaseModel subclass that wraps a MarketingNotificationDetailsData value as data.
 */
package com.beldetix.flom.networking.models

class GetMarketingNotificationDetailsResponse(val data: MarketingNotificationDetailsData) : BaseModel()
