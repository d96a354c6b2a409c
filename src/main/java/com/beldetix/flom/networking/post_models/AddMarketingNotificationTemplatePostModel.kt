/*
 * Carries the same request fields as AddMarketingNotificationPostModel plus a required name and a
 * nullable contentName. Being a plain class rather than a data class, it has no generated equals,
 * copy or toString.
 */
package com.beldetix.flom.networking.post_models

class AddMarketingNotificationTemplatePostModel (val name: String,
                                                 val title: String,
                                                 val text: String,
                                                 val userIds: String?,
                                                 val allSubscribers: Int,
                                                 val contentType: Int,
                                                 val contentId: String?,
                                                 val contentName: String?)
