/*
 * Describes one notification in detail: its title, text, linked content, allSubscribers count and
 * the list of receiver ids.
 */
package com.beldetix.flom.networking.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the Parcelable code from the constructor properties, so all eight fields are
 * written to the parcel.
 */
@Parcelize
class MarketingNotificationDetails(val _id: String,
                                   val title: String,
                                   val text: String,
                                   val contentType: Int,
                                   val allSubscribers: Int,
                                   val contentId: String,
                                   val contentName: String,
                                   val receivers: List<String>): Parcelable
