/*
 * Builds the single navigation action from the template list to the new-notification screen. It
 * puts an optional notification and an optional template into the arguments Bundle under
 * "notification" and "template". The arguments are written the same way as in the history screen's
 * directions, so the destination sees the same keys from either origin.
 */
package com.beldetix.flom.marketing.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.MarketingNotificationDetails
import com.beldetix.flom.networking.models.MarketingNotificationTemplate
import java.io.Serializable

class NotificationTemplatesDirections private constructor() {
    private data class ActionNotificationTemplatesFragmentToNewNotificationFragment(
        private val notification: MarketingNotificationDetails? = null,
        private val template: MarketingNotificationTemplate? = null,
    ): NavDirections {
        override fun getActionId(): Int = R.id.action_notificationTemplatesFragment_to_newNotificationFragment

        /**
         * Nulls pass through the casts, because both casts target nullable types. With template
         * only, for example, "notification" still appears in the Bundle, holding null.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            // Each argument goes in as Parcelable or Serializable, whichever its type supports.
            if (Parcelable::class.java.isAssignableFrom(MarketingNotificationDetails::class.java)) {
                result.putParcelable("notification", notification as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(MarketingNotificationDetails::class.java)) {
                result.putSerializable("notification", notification as Serializable?)
            }
            if (Parcelable::class.java.isAssignableFrom(MarketingNotificationTemplate::class.java)) {
                result.putParcelable("template", template as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(MarketingNotificationTemplate::class.java)) {
                result.putSerializable("template", template as Serializable?)
            }

            return result
        }
    }

    companion object NotificationTemplatesDirectionsFactory {
        /**
         * The fragment calls this with only a template when a row is tapped, and with no arguments
         * from the primary button.
         */
        fun toNewNotification(details: MarketingNotificationDetails? = null, template: MarketingNotificationTemplate? = null): NavDirections {
            return ActionNotificationTemplatesFragmentToNewNotificationFragment(details, template)
        }
    }
}
