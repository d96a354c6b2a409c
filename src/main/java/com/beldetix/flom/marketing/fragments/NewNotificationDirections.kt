/*
 * Builds the navigation actions that leave the new-notification screen: two carry no arguments,
 * and the one to the save-template dialog carries a title and text in a Bundle. The class cannot
 * be created, so callers reach every action through the companion's factory functions.
 */
package com.beldetix.flom.marketing.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R

class NewNotificationDirections private constructor() {
    private data class ActionNewNotificationFragmentToSaveNotificationTemplateDialog(
        private val title: String,
        private val text: String,
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_newNotificationFragment_to_saveNotificationTemplateDialog

        /**
         * The Bundle keys are "title" and "text", so a destination reading these arguments has to
         * use the same keys. Both values are non-null Strings.
         */
        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("title", this.title)
            result.putString("text", this.text)

            return result
        }
    }

    companion object NewNotificationDirectionsFactory {
        fun toNotificationContent(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_newNotificationFragment_to_notificationContentFragment)
        }

        /**
         * Being a data class, two results built from the same title and text compare equal.
         */
        fun toSaveTemplateDialog(title: String, text: String): NavDirections {
            return ActionNewNotificationFragmentToSaveNotificationTemplateDialog(title, text)
        }

        fun toNotificationSubscribers(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_newNotificationFragment_to_notificationSubscribersFragment)
        }
    }
}
