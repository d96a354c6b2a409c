/*
 * Holds the fields of a marketing notification request as read-only properties; userIds and
 * contentId may be null. As a plain class, instances compare by reference.
 */
package com.beldetix.flom.networking.post_models

class AddMarketingNotificationPostModel (val title: String,
                                         val text: String,
                                         val userIds: String?,
                                         val allSubscribers: Int,
                                         val contentType: Int,
                                         val contentId: String?)
