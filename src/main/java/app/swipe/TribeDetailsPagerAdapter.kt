/*
 * Supplies six fixed tabs for a tribe details screen. The first is a member roles page built from
 * the TribeDetailsFull passed in, followed by five TribeContentFragment pages, one per content
 * type. getTitle in the TabTitles companion gives each tab its label. It must list positions in
 * the same order as createFragment, or titles and pages would mismatch.
 */
package app.swipe

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.TribeDetailsFull
import tribe.members.MemberRoleFragment
import tribe.members.TribeContentFragment
import tribe.members.TribeContentFragment.TribeContentType

class TribeDetailsPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val tribeDetails: TribeDetailsFull
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Positions run from 0 to 5, so the else branches below are not reached through this adapter.
     */
    override fun getItemCount(): Int = 6

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> MemberRoleFragment.newInstance(tribeDetails)
            1 -> TribeContentFragment.newInstance(TribeContentType.EXPO)
            2 -> TribeContentFragment.newInstance(TribeContentType.VIDEO)
            3 -> TribeContentFragment.newInstance(TribeContentType.MARKET)
            4 -> TribeContentFragment.newInstance(TribeContentType.AUDIO)
            5 -> TribeContentFragment.newInstance(TribeContentType.TEXT_STORY)
            else -> TribeContentFragment.newInstance()
        }
    }

    companion object TabTitles {
        fun getTitle(context: Context, position: Int): String {
            return when (position) {
                0 -> context.getString(R.string.members)
                1 -> context.getString(R.string.expo)
                2 -> context.getString(R.string.video)
                3 -> context.getString(R.string.market)
                4 -> context.getString(R.string.audio)
                // The last tab holds the text story page but is labelled with the author string.
                5 -> context.getString(R.string.author)
                else -> ""
            }
        }
    }
}
