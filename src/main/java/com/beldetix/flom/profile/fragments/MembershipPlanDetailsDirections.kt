/*
 * Supplies the navigation action from the membership plan details screen to the benefits editor;
 * it carries no arguments, so an ActionOnlyNavDirections holding the id is enough.
 */
package com.beldetix.flom.profile.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.beldetix.flom.messenger.R

class MembershipPlanDetailsDirections {
    companion object {
        fun createBenefitsAction(): NavDirections {
            return ActionOnlyNavDirections(R.id.action_addEditMembershipPlanDetailsFragment_to_editMembershipPlanBenefits)
        }
    }
}
