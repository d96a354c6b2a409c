/*
 * Builds one switch row for each benefit of the plan that is selected in the activity-scoped
 * MembershipPlanViewModel, and writes each toggle straight back to that benefit's enabled flag.
 * onCreateView inflates the binding first. onActivityCreated then reads the shared plan, fills
 * benefitsLayout and wires the back button to pop the navigation stack.
 */
package com.beldetix.flom.profile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.lifecycle.ViewModelProviders

import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.networking.models.MembershipPlanBenefit
import com.beldetix.flom.views.BottomControls
import app.ui.binding.EditMembershipPlanBenefitsBinding
import androidx.navigation.fragment.NavHostFragment
import app.membership.MembershipPlanViewModel
import ui.widget.SwitchRowView

class EditMembershipPlanBenefits : BaseFragment() {

    private lateinit var binding: EditMembershipPlanBenefitsBinding

    /**
     * Taken from the activity's ViewModel store, so any fragment that asks the activity for this
     * class gets the same instance and the same selected plan.
     */
    lateinit var sharedVM: MembershipPlanViewModel

    private fun setBenefitEnabled(
        benefit: MembershipPlanBenefit,
        button: CompoundButton,
        enabled: Boolean
    ) {
        // Changes the benefit object in place; no other call is made here.
        benefit.enabled = enabled
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedVM = ViewModelProviders.of(requireActivity()).get(MembershipPlanViewModel::class.java)

        val plan = sharedVM.getSelectedPlan()
        // A null plan or a null benefit list skips the loop, and so does an empty list; in each
        // case benefitsLayout gets no rows.
        plan?.benefits?.let { benefits ->
            for (benefit in benefits) {
                val benefitView = SwitchRowView(requireContext(), null)
                benefitView.setTitle(benefit.title)
                benefitView.setChecked(benefit.enabled)
                // Each listener captures its own benefit, so toggling the third row changes only
                // the third benefit.
                benefitView.setOnCheckedChangeListener { button, enabled ->
                    setBenefitEnabled(
                        benefit,
                        button,
                        enabled
                    )
                }

                binding.benefitsLayout.addView(benefitView)
            }
        }

        binding.bottomControls.setListener(object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                NavHostFragment.findNavController(this@EditMembershipPlanBenefits).popBackStack()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EditMembershipPlanBenefitsBinding.inflate(layoutInflater)
        return binding.root
    }
}
