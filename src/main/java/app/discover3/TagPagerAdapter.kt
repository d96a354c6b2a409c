/*
 * Drives a ViewPager2 of tag content pages, one per ContentType constant. The position is the
 * constant's ordinal, both for building a page and for its tab title. A null tag reaches each page
 * as an empty string.
 */
package app.discover3

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.discover.TagContentFragment
import com.beldetix.flom.messenger.R

/**
 * One page per content type for a hashtag, in the order TagContentFragment.ContentType declares
 * them; getTabTitle follows the same order.
 */
class TagPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, private val tag: String?) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    companion object {
        fun getTabTitle(context: Context, position: Int): String {
            // A position outside the constants throws, so callers must keep it below getItemCount.
            return when (TagContentFragment.ContentType.values()[position]) {
                TagContentFragment.ContentType.EXPO -> context.getString(R.string.expo)
                TagContentFragment.ContentType.VIDEO -> context.getString(R.string.videos)
                TagContentFragment.ContentType.MARKET -> context.getString(R.string.market)
                TagContentFragment.ContentType.AUDIO -> context.getString(R.string.audio)
                TagContentFragment.ContentType.TEXT_STORY -> context.getString(R.string.authors)
            }
        }
    }

    /**
     * Counts the same constants that getTabTitle indexes, so tabs and pages stay in step.
     */
    override fun getItemCount(): Int = TagContentFragment.ContentType.values().size

    override fun createFragment(position: Int): Fragment =
        TagContentFragment.create(TagContentFragment.ContentType.values()[position], tag ?: "")
}
