/*
 * Supplies the five pages of a ViewPager2 discover screen and their tab labels. createFragment
 * maps positions 0–3 to their own fragments and every other position to DiscoverFragment.
 * getTabTitle maps the same positions to string resources and returns an empty string outside 0–4,
 * so both mappings must stay in step with getItemCount.
 */
package app.discover3

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.discover.DiscoverFragment
import app.discover.PodcastDiscoverFragment
import app.discover.StoryGridFragment
import app.discover.VideoDiscoverFragment
import app.discover4.ForYouFragment
import com.beldetix.flom.messenger.R

class DiscoverPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    
    companion object TabTitles {
        fun getTabTitle(context: android.content.Context, position: Int): String {
            return when (position) {
                0 -> context.getString(R.string.for_you)
                1 -> context.getString(R.string.videos)
                2 -> context.getString(R.string.audio)
                3 -> context.getString(R.string.authors)
                4 -> context.getString(R.string.market)
                else -> ""
            }
        }
    }
    
    /**
     * Position 4 falls through to the else branch of createFragment, so the market tab shows
     * DiscoverFragment.
     */
    override fun getItemCount(): Int = 5
    
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            0 -> ForYouFragment()
            1 -> VideoDiscoverFragment()
            2 -> PodcastDiscoverFragment()
            3 -> StoryGridFragment()
            else -> DiscoverFragment()
        }
    }
}
