/*
 * Dashboard screen with a tabbed pager and bottom controls. onCreate inflates the layout and then
 * wires the screen: the back button closes it and the primary button opens the payout screen. Tab
 * titles depend only on position: the local currency code for position 0 and the credits string
 * for every other position.
 */
package com.beldetix.flom.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls

import app.ui.binding.DashboardBinding
import ui.adapters.DashboardPagerAdapter

import app.util.CurrencyConverter

import com.beldetix.flom.extendables.BaseActivity

class DashboardActivity : BaseActivity() {
    private lateinit var binding: DashboardBinding

    private fun setupTabs() {
        binding.bottomControls.setListener(object :
            BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                finish()
            }

            override fun onPrimaryBottomButton() {
                DashboardPayoutActivity.launch(activity)
            }
        })
        binding.bottomControls.setPrimaryButtonText(getString(R.string.payout_info))
        val adapter =
            DashboardPagerAdapter(supportFragmentManager, lifecycle)
        // The adapter must be set before attach(), because TabLayoutMediator builds its tabs from
        // the ViewPager2's adapter.
        binding.viewPager.setAdapter(adapter)
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                tab.text =
                    if (position == 0) CurrencyConverter.currencyCode else getString(
                        R.string.credits
                    )
            }).attach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DashboardBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        // Must run after binding is assigned above, because setupTabs reads the lateinit field.
        setupTabs()
    }

    companion object {
        /**
         * Uses an explicit intent with no extras, so the caller passes nothing to the screen.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, DashboardActivity::class.java))
        }
    }
}
