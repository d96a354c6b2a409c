/*
 * Supplies the two pages of a ViewPager2, each a MembershipListFragment built with its page index,
 * 0 or 1.
 */
package app.lists

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.community.MembershipListFragment

class TabsPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun createFragment(position: Int): Fragment {
        return MembershipListFragment(position)
    }

    override fun getItemCount(): Int {
        return 2
    }

}
