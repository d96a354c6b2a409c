/*
 * Shows the downloaded sticker sets as pages of a ViewPager2, with a row of category buttons that
 * mirrors the pager and a search field that filters the pages. fetchStickerSets loads the sets
 * into the fragment's list. After a short delay it hands them to StickerPagerAdapter and rebuilds
 * the buttons, keeping the previously selected set when it is still present. Clicking a button
 * moves the pager, and changing the page moves the button highlight and clears the search text.
 * The trailing "+" button opens a bottom sheet whose refresh callback runs the fetch again.
 */
package chat.picker

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.model.MultiMessageSender
import app.model.StickerSetFragment
import app.model.StickerSetsBottomSheet
import app.sticker.StickerCacheManager
import app.ui.binding.ChatInputExtrasStickerBinding
import app.util.AppUtils
import app.util.SimpleTextWatcher
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.extendables.BaseFragment
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.StickerSetModel

class ChatInputExtrasStickerFragment : Fragment() {

    /**
     * Assigned in onCreateView; every other method reads it, so none of them may run before the
     * view exists.
     */
    private lateinit var binding: ChatInputExtrasStickerBinding
    /**
     * Indices in this list are pager positions and also button indices, since buttons are added in
     * the same order.
     */
    private val stickers = ArrayList<StickerSetModel>()
    /**
     * Kept so the send-completion callback can tell the sheet that is already open to refresh.
     */
    private var picker: StickerSetsBottomSheet? = null

    /**
     * Builds one StickerSetFragment per set and keeps references to them, so search text can be
     * pushed to pages that already exist.
     */
    class StickerPagerAdapter(
        private val fragmentManager: FragmentManager,
        private val lifecycle: Lifecycle,
        stickers: List<StickerSetModel>,
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        private var stickers: List<StickerSetModel> = stickers
        /**
         * Maps a position to the latest fragment created there; when a page is recreated, its
         * entry is overwritten rather than removed.
         */
        private val fragmentCache: MutableMap<Int, BaseFragment> = HashMap()

        override fun getItemCount(): Int {
            return stickers.size
        }

        /**
         * Cached by position and never evicted until setStickers, so filterStickers reaches the
         * latest page created at each position since the last list change.
         */
        override fun createFragment(position: Int): Fragment {
            // Always a new fragment, as the adapter requires; the cache only remembers it
            return StickerSetFragment.newInstance(stickers[position]).also { fragment ->
                fragmentCache[position] = fragment
            }
        }

        /**
         * Does not notify the pager itself, so callers must follow it with notifyDataSetChanged,
         * as fetchStickerSets does.
         */
        fun setStickers(array: List<StickerSetModel>) {
            // Clear the cache and reset the list of stickers
                fragmentCache.clear()
                this.stickers = array
        }

        /**
         * Only pages created since the last setStickers receive the text here; pages created
         * afterwards are not passed it by this method.
         */
        fun filterStickers(search: String) {
            for (fragment in fragmentCache.values) {
                if (fragment is StickerSetFragment) {
                    fragment.filterStickers(search)
                }
            }
        }
    }


    /**
     * Rebuilds the row from stickers, one button per set plus a trailing "+" button. The old
     * selection is matched by equality of the tag. For example, if B was selected among [A, B] and
     * the new list is [C, B], B is highlighted again and the pager moves to position 1.
     */
    private fun buildCategoryButtons() {

        // Remember the currently selected sticker set
        var selectedStickerSet: StickerSetModel? = null

        for (i in 0 until binding.llButtonsCat.childCount) {
            val v = binding.llButtonsCat.getChildAt(i)
            if (v is StickersCategoryButtonView) {
                if (v.selectedCat && v.tag is StickerSetModel) {
                    selectedStickerSet = (v.tag as StickerSetModel)
                    break
                }
            }
        }

        // Must run after the loop above, because the old selection is stored only in the old
        // buttons.
        binding.llButtonsCat.removeAllViews()

        // Add buttons for each sticker set
        var selectedSet = false
        stickers.forEach { stickerSet ->
            val button = StickersCategoryButtonView(requireContext()).apply {
                setImage(stickerSet)
                tag = stickerSet
                if (selectedStickerSet != null && selectedStickerSet == stickerSet) {
                    selectedSet = true
                    setSelectedCat(true)
                }
                setOnClickListener {
                    selectCategory(it as StickersCategoryButtonView)
                }
            }
            binding.llButtonsCat.addView(button)
            (button.layoutParams as LinearLayout.LayoutParams).rightMargin = AppUtils.dpToPx(8)
        }

        // "+" Button
        val plus = StickersCategoryButtonView(requireContext()).apply {
            setImage(R.drawable.ic_action_add_black)
            if (FlomApplication.isDarkTheme()) {
                setTintColor(ContextCompat.getColor(requireContext(), R.color.main_green))
            } else {
                setTintColor( ContextCompat.getColor(requireContext(), R.color.green_dark))
            }
            setOnClickListener {
                // The first lambda passes the chosen item and the sheet's queued callback to
                // MultiMessageSender and refreshes the sheet on completion. The second lambda
                // refetches the sets, so the pager and buttons pick up changes made in the sheet.
                picker = StickerSetsBottomSheet.create(
                    requireContext(),
                    { sticker, onQueued ->
                        MultiMessageSender.sender.send(
                            requireContext(),
                            sticker,
                            onQueued
                        ) {
                            picker?.notifyUpdated()
                        }
                    },
                    {
                        fetchStickerSets()
                    }
                )
            }
            binding.llButtonsCat.addView(this)
            (layoutParams as LinearLayout.LayoutParams).rightMargin = AppUtils.dpToPx(8)
        }

        // If no button is selected, select the first sticker set
        if (!selectedSet) {
            if (binding.llButtonsCat.childCount > 0) {
                val btn = binding.llButtonsCat.getChildAt(0)
                if (btn is StickersCategoryButtonView) {
                    btn.setSelectedCat(true)
                    if (btn.tag != null && btn.tag is StickerSetModel) {
                        selectedStickerSet = (btn.tag as StickerSetModel)
                    }
                }
            }
        }

        if (selectedStickerSet != null) {
            // Uses the same equality as the tag match; the bounds check skips the -1 returned for
            // a missing set.
            val pos = stickers.indexOf(selectedStickerSet)
            if (pos >= 0 && pos < stickers.size) {
                // Set the ViewPager to the selected sticker set
                binding.stickerPager.setCurrentItem(pos, true)
            }
        }
    }

    /**
     * Highlights every button whose tag equals the clicked one, then scrolls the pager to that
     * set's index in stickers.
     */
    private fun selectCategory(button: StickersCategoryButtonView) {
        for (i in 0 until binding.llButtonsCat.childCount) {
            val v = binding.llButtonsCat.getChildAt(i)
            if (v is StickersCategoryButtonView) {
                v.setSelectedCat(v.tag == button.tag)
            }
        }

        val stickerSet = button.tag
        if (stickerSet is StickerSetModel) {
            val pos = stickers.indexOf(stickerSet)
            if (pos >= 0 && pos < stickers.size) {
                // Set the ViewPager to the selected sticker set
                binding.stickerPager.setCurrentItem(pos, true)
            }
        }
    }

    private fun fetchStickerSets() {

        // The adapter is first emptied and notified so the pager briefly shows no pages. The
        // fragment's list is refilled right away, but the pager only sees it after the 100 ms
        // delay.
        StickerCacheManager.Companion.getDownloadedSets({ list ->

            stickers.clear()
            (binding.stickerPager.adapter as StickerPagerAdapter).setStickers(ArrayList())
            (binding.stickerPager.adapter as StickerPagerAdapter).notifyDataSetChanged()
            stickers.addAll(list)

            // After this runs, the adapter holds the same list object as the field stickers, so
            // the positions used by the buttons and the pager agree.
            binding.stickerPager.postDelayed({
                (binding.stickerPager.adapter as StickerPagerAdapter).setStickers(stickers)
                (binding.stickerPager.adapter as StickerPagerAdapter).notifyDataSetChanged()

                // This runs after the delayed adapter update, so the pager holds the sets when
                // the buttons select a page.
                buildCategoryButtons()
            }, 100)

        }, requireActivity())


    }

    /**
     * Skips setText when the field is already empty, so the watcher does not run another filter
     * pass.
     */
    private fun clearSearchText() {
        if (binding.etStickerSearch.text.toString().isNotEmpty()) {
            binding.etStickerSearch.setText("")
        }
    }

    private fun filterStickers(s: String) {
       (binding.stickerPager.adapter as StickerPagerAdapter).filterStickers(s)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChatInputExtrasStickerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter starts from this local empty list, not the field, so the pager has no pages
        // until the delayed update in fetchStickerSets.
        val stickers = ArrayList<StickerSetModel>()

        val adapter = StickerPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, stickers)
        binding.stickerPager.adapter = adapter

        // Keeps the highlight in step with swipes by mapping each button's set to a position
        // through the field stickers.
        binding.stickerPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                for (i in 0 until binding.llButtonsCat.childCount) {
                    val v = binding.llButtonsCat.getChildAt(i)
                    if (v is StickersCategoryButtonView) {
                        if (v.tag is StickerSetModel) {
                            val stickerSet = (v.tag as StickerSetModel)
                            v.setSelectedCat(this@ChatInputExtrasStickerFragment.stickers.indexOf(stickerSet) == position)
                        }
                    }
                }
                // Each newly selected page starts with an empty search. The cleared text also
                // reaches filterStickers through the watcher, so the cached pages receive the
                // empty filter.
                clearSearchText()
            }
        })

        //update search text for stickers

        binding.etStickerSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                filterStickers(s.toString())
            }
        })

        // Runs last because its callback reads binding and casts the pager's adapter, both of
        // which are set up above.
        fetchStickerSets()

    }


}
