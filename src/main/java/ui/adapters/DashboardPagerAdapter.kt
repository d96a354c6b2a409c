/*
 * Supplies a two-page ViewPager2 with fragments: position 0 gets a DashboardEarningsFragment and
 * every other position a TotalEarnedFragment, while FragmentStateAdapter keeps their state through
 * the given manager and lifecycle.
 */
package ui.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import dashboard.earnings.DashboardEarningsFragment
import dashboard.earnings.TotalEarnedFragment

class DashboardPagerAdapter(private val fragmentManager: FragmentManager, lifecycle: Lifecycle): FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {

       return when(position) {
            0 -> DashboardEarningsFragment()
            else -> TotalEarnedFragment()
        }
    }
}
