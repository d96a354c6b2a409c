/*
 * Supplies a two-page ViewPager2: position 0 builds a RequestSatoshiFragment and any other
 * position a LightningAddressFragment, each created new when the pager asks.
 */
package home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.receive.LightningAddressFragment
import app.receive.RequestSatoshiFragment

class HomePagerAdapter(
    private val fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Fixed at two pages, so createFragment only sees positions 0 and 1.
     */
    override fun getItemCount() = 2

    override fun createFragment(position: Int): Fragment {
        return if (position == 0) RequestSatoshiFragment() else LightningAddressFragment()
    }
}
