/*
 * Builds argument-free navigation directions from the support ticket creation screen to its
 * contact, transaction and payout picker screens. Each one wraps a single generated action id.
 */
package com.beldetix.flom.support.fragments

import com.beldetix.flom.messenger.R
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class SupportCreateTicketDirections {
    companion object {
        /**
         * A new ActionOnlyNavDirections is returned on every call, so no bundle arguments travel
         * with the navigation.
         */
        fun toSelectContact() : NavDirections {
            return ActionOnlyNavDirections(R.id.action_supportCreateTicketFragment_to_supportSelectContactFragment)
        }

        fun toSelectTransaction() : NavDirections {
            return ActionOnlyNavDirections(R.id.action_supportCreateTicketFragment_to_supportSelectTransactionFragment)
        }

        fun toSelectPayout() : NavDirections {
            return ActionOnlyNavDirections(R.id.action_supportCreateTicketFragment_to_supportSelectPayoutFragment)
        }
    }
}
