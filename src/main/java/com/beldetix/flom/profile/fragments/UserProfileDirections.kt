/*
 * Supplies the navigation steps that leave the user profile screen. The steps to payment methods
 * and to becoming a member carry no arguments. The step to the subscriptions and memberships
 * screen carries a tab position in the Bundle under "position", the key that
 * ProfileSubscriptionsMembershipsFragment reads to choose its starting tab.
 */
package com.beldetix.flom.profile.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R

class UserProfileDirections {
    /**
     * Creates the navigation directions for the
     * corresponding Fragment.
     *
     * Actions without args return an ActionOnly
     * directions object, actions with args return
     * their own NavDirections.
     */
    companion object {
        /**
         * Defaults to 0, the subscriptions tab in that fragment; 1 opens the membership plans tab.
         */
        fun createSubscriptionsMembershipsAction(
            position: Int = 0
        ): NavDirections {
            return ProfileSubscriptionsMembershipsAction(position)
        }

        fun createPaymentMethodsAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_userProfileFragment_to_paymentMethodsFragment)
        }

        fun createBecomeAMemberAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_userProfileFragment_to_becomeAMemberFragment)
        }
    }

    /**
     * NavDirections for an action that carries args.
     */
    private class ProfileSubscriptionsMembershipsAction(
        val position: Int = 0
    ) : NavDirections {
        override fun getActionId() =
            R.id.action_userProfileFragment_to_profileSubscriptionsMembershipsFragment

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ProfileSubscriptionsMembershipsAction) return false

            if (position != other.position) return false

            return true
        }

        override fun getArguments(): Bundle {
            val result = Bundle()
            // The position is a plain Int, so unlike the payment method action no Parcelable or
            // Serializable check is needed.
            result.putInt("position", position)
            return result
        }

        override fun hashCode(): Int {
            // Uses the position itself as the hash, consistent with equals comparing only the
            // position.
            return position
        }

        override fun toString(): String {
            return "ActionUserProfileFragmentToProfileSubscriptionsMembershipsFragment(position=$position)"
        }
    }
}
