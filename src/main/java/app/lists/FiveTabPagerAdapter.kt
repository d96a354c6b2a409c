/*
 * Builds the five pages of a ViewPager2 from their positions, passing the adapter's ownProfile
 * flag only to the profile page at position 0.
 */
package app.lists

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.community.ModerationListFragment
import app.community.ProductListFragment2
import app.community.ProductListFragment3
import app.community.TribesFragment
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.profile.fragments.ProfileFragment

class FiveTabPagerAdapter(private val ownProfile: Boolean, fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    /**
     * Must match the five mapped branches in createFragment, because any position past them would
     * show a plain BaseFragment.
     */
    override fun getItemCount(): Int = 5

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> ProfileFragment(ownProfile)
            1 -> ModerationListFragment()
            2 -> TribesFragment()
            3 -> ProductListFragment2()
            4 -> ProductListFragment3()
            else -> BaseFragment()
        }
    }
}
