/*
 * Holds a notification record that can be passed as a Parcelable, and its contentType picks the
 * icon shown for it.
 */
package com.beldetix.flom.networking.models

import android.os.Parcelable
import com.beldetix.flom.messenger.R
import kotlinx.parcelize.Parcelize

@Parcelize
class MarketingNotification(val _id: String,
                            val created: Long,
                            val title: String,
                            val text: String,
                            val contentType: Int,
                            val contentName: String) : Parcelable {

    /**
     * Maps contentType to a drawable id: 1 and 2 share the video icon, and any value outside 1–7,
     * such as 0 or 8, returns -1 rather than a drawable, so callers need to test for -1.
     */
    fun getNotificationIcon(): Int = when (contentType) {
        1, 2 -> R.drawable.notification_video
        3 -> R.drawable.notification_podcast
        4 -> R.drawable.notification_text_story
        5 -> R.drawable.notification_product
        6 -> R.drawable.notification_profile
        7 -> R.drawable.notification_marketplace_approved
        else -> -1
    }

}
