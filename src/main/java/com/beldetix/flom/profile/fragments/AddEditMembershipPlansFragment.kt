/*
 * Fills three fixed plan slots from the plans LiveData of the activity-scoped
 * MembershipPlanViewModel. A slot's button puts a copy of that plan, with a fresh benefit list,
 * into the view model as the selected plan and opens the details screen. When a slot was opened,
 * onResume rebinds the slots from the current plans value, and every resume requests benefits
 * again.
 */
package com.beldetix.flom.profile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.networking.models.MembershipPlanBenefit
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.views.BottomControls
import com.beldetix.flom.views.MembershipPlan
import app.membership.MembershipPlanViewModel
import app.ui.binding.AddEditMembershipPlansBinding

class AddEditMembershipPlansFragment : BaseFragment() {

    private lateinit var binding: AddEditMembershipPlansBinding

    /**
     * Slot index is plan.order - 1, so orders must be 1 to 3; any other order throws
     * IndexOutOfBoundsException in bindPlans.
     */
    lateinit var membershipPlanViews: ArrayList<MembershipPlan>

    lateinit var sharedVM: MembershipPlanViewModel

    /**
     * Set when a plan's details were opened, so the next onResume rebinds the slots.
     */
    private var plansChanged: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        sharedVM = ViewModelProvider(requireActivity()).get(MembershipPlanViewModel::class.java)

        sharedVM.getPlans().observe(viewLifecycleOwner) {
            it?.apply {
                bindPlans(it)
            }
        }

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                requireActivity().finish()
            }

            override fun onPrimaryBottomButton() {
                closeScreen()
            }
        })
    }

    private fun navigateToPlanDetails(plan: UserMembershipPlan?) {
        sharedVM.setSelectedPlan(plan?.copyObject())
        sharedVM.getSelectedPlan()?.apply {
            // The copy gets its own benefit list; plans without benefits start from the shared defaults.
            val benefits = ArrayList<MembershipPlanBenefit>()

            // forEach returns Unit, so the defaults are used only when benefits is null. A plan
            // with an empty but non-null list keeps an empty list.
            plan?.benefits?.forEach {
                benefits.add(MembershipPlanBenefit(it.type, it.title, it.enabled))
            } ?: run {
                sharedVM.getBenefits()?.forEach {
                    benefits.add(MembershipPlanBenefit(it.type, it.title, it.enabled))
                }
            }

            this.benefits = benefits
        }

        this.findNavController().navigate(MembershipPlansDirections.createAddDetailsAction())
    }

    private fun closeScreen() {
        requireActivity().finish()
    }

    private fun bindPlans(plans: ArrayList<UserMembershipPlan>) {
        for (plan in plans) {
            // Only named plans fill a slot's fields. Each slot still gets a click listener, so an
            // unnamed plan's slot can open details to set that plan up. The amount is shown with
            // toString, so 10.0 appears as "10.0".
            plan.name?.let {
                membershipPlanViews[plan.order - 1].apply {
                    setTitle(it)
                    setAmount(plan.amount.toString())
                    showEditLabel()
                    setDescription(plan.description)
                    setBenefits(plan.benefits)
                    setImage(plan.image)
                }
            }
            membershipPlanViews[plan.order - 1].setButtonClickListener {
                onPlanButtonClicked(plan, it)
            }
        }
    }

    private fun onPlanButtonClicked(plan: UserMembershipPlan, view: View) {
        navigateToPlanDetails(plan)
        plansChanged = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AddEditMembershipPlansBinding.inflate(layoutInflater)
        membershipPlanViews = arrayListOf(
            binding.membershipPlan1,
            binding.membershipPlan2,
            binding.membershipPlan3)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        if (plansChanged) {
            // Rebinds from the list's current value rather than waiting for a new emission.
            sharedVM.getPlans().value?.apply {
                bindPlans(this)
            }
            plansChanged = false
        }

        // Runs on every resume and supplies the default benefits that navigateToPlanDetails copies
        // for plans whose benefits are null.
        sharedVM.fetchBenefits()
    }
}
