package app.discover3

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.discover.DiscoverFragment
import app.discover.PodcastDiscoverFragment
import app.discover.StoryGridFragment
import app.discover.VideoDiscoverFragment
import com.beldetix.flom.messenger.R

/**
 * The discover pages for a user who is not verified. The positions are DiscoverPagerAdapter's,
 * since DiscoverFragment picks its category filter by position for both; the first page is the
 * general feed in place of the personal one.
 */
class DiscoverLegacyPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    companion object {
        fun getTabTitle(context: android.content.Context, position: Int): String {
            return when (position) {
                0 -> context.getString(R.string.popular)
                1 -> context.getString(R.string.videos)
                2 -> context.getString(R.string.audio)
                3 -> context.getString(R.string.authors)
                4 -> context.getString(R.string.market)
                else -> ""
            }
        }
    }

    override fun getItemCount(): Int = 5

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            1 -> VideoDiscoverFragment()
            2 -> PodcastDiscoverFragment()
            3 -> StoryGridFragment()
            else -> DiscoverFragment()
        }
    }
}
