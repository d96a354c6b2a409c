/*
 * Supplies two fixed tabs: position 0 is a TribeMembersFragment titled with the invite string, and
 * position 1 is a MemberSelectionFragment titled with the members string. getTitle in TabTitles
 * and createFragment must keep the same position order. Positions outside 0 and 1 give a selection
 * fragment and an empty title.
 */
package app.swipe

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.beldetix.flom.messenger.R
import tribe.members.MemberSelectionFragment
import tribe.members.TribeMembersFragment

class TribeInviteTabsAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> TribeMembersFragment.newInstance()
            1 -> MemberSelectionFragment.newInstance()
            else -> MemberSelectionFragment.newInstance()
        }
    }

    companion object TabTitles {
        fun getTitle(context: Context, position: Int): String {
            return when (position) {
                0 -> context.getString(R.string.invite)
                1 -> context.getString(R.string.members)
                else -> ""
            }
        }
    }
}
