/*
 * Shows two pager tabs, one for followed businesses and one for membership plans, each titled with
 * the size of its list from a ViewModel shared with the activity. onCreateView inflates the
 * binding and the back button. onActivityCreated then wires the pager, the tab titles and the
 * starting tab, so the binding must exist before that step runs.
 */
package com.beldetix.flom.profile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import app.lists.TabsPagerAdapter
import app.membership.UserProfileViewModel
import app.ui.TextFormatter.clearTabTooltips
import app.ui.binding.UserProfileSubscriptionsMembershipsBinding
import com.google.android.material.tabs.TabLayoutMediator
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R

class ProfileSubscriptionsMembershipsFragment : BaseFragment() {
    lateinit var sharedVM: UserProfileViewModel
    lateinit var tabTitles: ArrayList<String>
    private lateinit var binding: UserProfileSubscriptionsMembershipsBinding
    lateinit var pagerAdapter: TabsPagerAdapter
    /**
     * Tab index to open first, read from the "position" argument; stays 0 when the fragment has no
     * arguments.
     */
    private var position = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = UserProfileSubscriptionsMembershipsBinding.inflate(layoutInflater)
        binding.backButton.setOnClickListener { findNavController().popBackStack() }
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        sharedVM = ViewModelProviders.of(requireActivity()).get(UserProfileViewModel::class.java)
        tabTitles = arrayListOf(
            requireActivity().getString(R.string.subscriptions_x),
            requireActivity().getString(R.string.communities_x)
        ).also {
            // getInt returns 0 for a missing key, so a Bundle without "position" also opens the
            // first tab.
            arguments?.let { position = it.getInt("position") }
        }

        pagerAdapter = TabsPagerAdapter(this)
        binding.subscriptionsPager.adapter = pagerAdapter
        // The mediator calls this block once per tab, and each call adds both observers; each
        // observer only sets the title when its own index matches this tab's position, which
        // shadows the field. For tab 0, a list of 3 followed businesses formats tabTitles[0] with
        // 3, and a null list formats it with 0.
        TabLayoutMediator(binding.subscriptionsTabLayout, binding.subscriptionsPager) { tab, position ->

            // Tab titles show the number of entries in the matching list
            sharedVM.getFollowedBusinesses().observe(viewLifecycleOwner) {
                if (position == 0) it?.let {
                    tab.text = String.format(tabTitles[0], it.size)
                } ?: run { tab.text = String.format(tabTitles[0], 0) }
            }
            sharedVM.getMembershipPlans().observe(viewLifecycleOwner) {
                if (position == 1) it?.let {
                    tab.text = String.format(tabTitles[1], it.size)
                } ?: run { tab.text = String.format(tabTitles[1], 0) }
            }
        }.attach()
        binding.subscriptionsTabLayout.clearTabTooltips()
        // Jumps straight to the requested tab without a smooth scroll animation.
        binding.subscriptionsPager.setCurrentItem(position, false)
    }
}
