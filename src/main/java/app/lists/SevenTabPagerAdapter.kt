/*
 * Builds the seven pages of a ViewPager2 from their positions when the pager asks for them. Only
 * the profile page at position 0 receives ownProfile, and the other six pages are created with no
 * arguments.
 */
package app.lists

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.community.ContentListFragment
import app.community.ModerationListFragment
import app.community.ProductListFragment
import app.community.ProductListFragment2
import app.community.ProductListFragment3
import app.community.TribesFragment
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.profile.fragments.ProfileFragment

class SevenTabPagerAdapter(private val ownProfile: Boolean, fragment: Fragment) :
    FragmentStateAdapter(fragment) {

    /**
     * Kept equal to the mapped positions 0 to 6 in createFragment, so that every page gets its own
     * fragment rather than the BaseFragment fallback.
     */
    override fun getItemCount(): Int = 7

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> ProfileFragment(ownProfile)
            1 -> ModerationListFragment()
            2 -> TribesFragment()
            3 -> ProductListFragment()
            4 -> ContentListFragment()
            5 -> ProductListFragment2()
            6 -> ProductListFragment3()
            else -> BaseFragment()
        }
    }
}
