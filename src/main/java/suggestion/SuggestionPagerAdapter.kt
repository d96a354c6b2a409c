/*
 * Splits a flat suggestion list into pages for a ViewPager2 and supplies one EmojiPageFragment per
 * page. setItems groups items by weight, pushes the new content into fragments it has already
 * created, then tells the pager to refresh. createFragment reuses a cached fragment per position,
 * so those fragments see updates through setItems rather than through new arguments.
 */
package suggestion

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.networking.models.StickerSetItemModel

class SuggestionPagerAdapter (
    private val fragmentManager: FragmentManager,
    private val lifecycle: Lifecycle,
    private var itemSize: Int) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Fragments by page position, kept so setItems can update them and createFragment can return
     * them again.
     */
    private val fragments = HashMap<Int, BaseFragment>()
    private var pages = ArrayList<EmojiAndStickerPage>()
    private var activeWord: String = ""

    override fun getItemCount(): Int {
        return pages.size
    }

    override fun createFragment(position: Int): Fragment {
        val existingFragment = fragments[position]
        if (existingFragment != null) return existingFragment
        val fragment = EmojiPageFragment.newInstance(pages[position], itemSize, activeWord)
        fragments[position] = fragment
        return fragment
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: ArrayList<Any>, activeWord: String) {
        pages.clear()
        var page: EmojiAndStickerPage? = null
        this.activeWord = activeWord
        // Stickers weigh 4 and other items weigh 1, and a page closes once the total reaches 12.
        // For example, 12 emojis fill one page, three stickers fill one, and 10 emojis plus a
        // sticker reach 14 and close that page.
        var totalSize = 0
        items.forEach {
            if (page == null){
                page = EmojiAndStickerPage(items = ArrayList())
                pages.add(page)
            }
            page?.items?.add(it)
            if (it is StickerSetItemModel){
                totalSize += 4
            } else {
                totalSize += 1
            }
            if(totalSize >= 12){
                page = null
                totalSize = 0
            }
        }
        // Cached fragments past the new page count get an empty list, so they show nothing stale.
        fragments.forEach { callback ->
            val index = callback.key
            val item = callback.value
            if (index < pages.size){
                val page = pages[index]
                (item as EmojiPageFragment).setItems(page.items, activeWord)
            } else {
                (item as EmojiPageFragment).setItems(ArrayList(), activeWord)
            }
        }
        notifyDataSetChanged()
    }

}
