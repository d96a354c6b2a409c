/*
 * Describes a saved notification template that carries its own name, creator id and creation time
 * along with the receivers and content fields found on the detail record.
 */
package com.beldetix.flom.networking.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * As with the detail record, Parcelize generates the parcel code from these eleven constructor
 * properties.
 */
@Parcelize
class MarketingNotificationTemplate(val _id: String,
                                    val receivers: List<String>,
                                    val created: Long,
                                    val name: String,
                                    val title: String,
                                    val text: String,
                                    val creatorId: String,
                                    val allSubscribers: Int,
                                    val contentType: Int,
                                    val contentId: String,
                                    val contentName: String): Parcelable
