/*
 * Wraps a single MarketingNotificationDetails under the marketingNotification property.
 */
package com.beldetix.flom.networking.models

class MarketingNotificationDetailsData(val marketingNotification: MarketingNotificationDetails)
