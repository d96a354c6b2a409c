/*
 * Builds the navigation actions that leave the notification-history screen. One goes to the
 * template list with no arguments. The other goes to the new-notification screen and can carry an
 * existing notification, a template, both or neither. The argument-carrying class is private, so
 * it is reached only through toNewNotification on the companion.
 */
package com.beldetix.flom.marketing.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.MarketingNotificationDetails
import com.beldetix.flom.networking.models.MarketingNotificationTemplate
import java.io.Serializable

class NotificationHistoryDirections private constructor() {
    private data class ActionNotificationHistoryFragmentToNewNotificationFragment(
        private val notification: MarketingNotificationDetails? = null,
        private val template: MarketingNotificationTemplate? = null,
    ): NavDirections {
        override fun getActionId(): Int = R.id.action_notificationHistoryFragment_to_newNotificationFragment

        /**
         * The type checks run on the declared classes, not on the stored values, so a null
         * argument is still written under its key as null. A type implementing neither interface
         * would leave its key out of the Bundle entirely.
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

    companion object NotificationHistoryDirectionsFactory {
        /**
         * Both parameters default to null. Calling toNewNotification() with no arguments yields a
         * Bundle whose "notification" and "template" keys both hold null.
         */
        fun toNewNotification(details: MarketingNotificationDetails? = null, template: MarketingNotificationTemplate? = null): NavDirections {
            return ActionNotificationHistoryFragmentToNewNotificationFragment(details, template)
        }

        fun toNotificationTemplates(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_notificationHistoryFragment_to_notificationTemplatesFragment)
        }
    }
}
