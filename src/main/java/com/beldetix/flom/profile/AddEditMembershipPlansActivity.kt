/*
 * Builds the membership plan list for the editing screen: three empty default plans with orders 1
 * to 3. Any plan the user already has replaces the default at the same order. The list is then
 * handed to the view model, which is also asked to fetch benefits.
 */
package com.beldetix.flom.profile

import android.os.Bundle
import androidx.activity.viewModels
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserMembershipPlan
import app.membership.MembershipPlanViewModel
import app.session.UserSession

class AddEditMembershipPlansActivity : BaseActivity() {

    /**
     * Tied to this activity's lifecycle, so the view model survives configuration changes.
     */
    val viewModel: MembershipPlanViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_edit_membership_plans)
        val user = UserSession.getInstance().currentUser

        val defaultPlans = arrayOf (
            UserMembershipPlan(null,null,0L,null,0.0,null,1,null,null,null),
            UserMembershipPlan(null,null,0L,null,0.0,null,2,null,null,null),
            UserMembershipPlan(null,null,0L,null,0.0,null,3,null,null,null))

        val plans = arrayListOf(*defaultPlans)
        if(!user.creatorMemberships.isNullOrEmpty()){
            for (plan in user.creatorMemberships){
                // The order field is used as a 1-based slot index: order 2 replaces the second
                // default plan. Orders outside 1 to 3 are out of range for this list.
                plans[plan.order - 1] = plan
            }
        }
        viewModel.getPlans().value = plans
        viewModel.fetchBenefits()


    }
}
