/*
 * Pairs a row of four tab buttons with a ViewPager2 whose pages follow the Tab enum order. A tab
 * click selects a page, and a page-change callback highlights the matching tab, so the two stay in
 * step. Swiping is disabled, so pages change only through tabs or code. Until setUpPager attaches
 * the adapter, tab changes only update highlighting. Restricted and single-tab modes hide tab
 * buttons and shrink the adapter's page count.
 */
package com.beldetix.flom.v3_features.chatinput.extras

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.ChatInputExtrasBinding
import chat.picker.GifSearchFragment
import chat.picker.SuperBlessFragment
import chat.picker.ChatInputExtrasStickerFragment
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.models.GiphyModel
import com.beldetix.flom.networking.models.SuperBlessPacket
import com.beldetix.flom.v3_features.chatinput.extras.fragments.ChatExtrasFragment
import nodes.NavNode

class ChatExtrasInputView(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs) {

    /**
     * Ordinals double as pager positions, so this order must match the position mapping in
     * createFragment.
     */
    enum class Tab { EMOJI, GIF, STICKER, FLOMOJI }

    interface Listener {
        fun onNodeSelected(node: NavNode)
        fun emojiCategory(): com.vanniktech.emoji.EmojiEditText?
        fun onSuperBless(it: SuperBlessPacket)
        fun onGifSelected(gif: GiphyModel.GiphySingle)
    }

    private val binding = ChatInputExtrasBinding.inflate(LayoutInflater.from(context), this, true)
    private var activeTab = Tab.EMOJI

    init {
        initialize(context)
    }

    private fun initialize(context: Context) {
        setUpListeners()
    }

    private fun setUpListeners() {
        if (!FlomApplication.isDarkTheme()) {
            binding.contentLayout.setBackgroundColor(Color.WHITE)
        }

        binding.emojiTab.setOnClickListener { setActiveTab(Tab.EMOJI) }
        binding.gifTab.setOnClickListener { setActiveTab(Tab.GIF) }
        binding.stickerTab.setOnClickListener { setActiveTab(Tab.STICKER) }
        binding.flomojiTab.setOnClickListener { setActiveTab(Tab.FLOMOJI) }

        setActiveTab(Tab.EMOJI)

        binding.pager.isUserInputEnabled = false

        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Indexes Tab.values() by position, which holds while the page count stays at four
                // or fewer.
                setActiveTab(Tab.values()[position])
            }
        })
    }

    private fun setActiveTab(tab: Tab) {
        activeTab = tab

        binding.emojiTab.isActivated = (tab == Tab.EMOJI)
        binding.gifTab.isActivated = (tab == Tab.GIF)
        binding.stickerTab.isActivated = (tab == Tab.STICKER)
        binding.flomojiTab.isActivated = (tab == Tab.FLOMOJI)

        // The adapter is null before setUpPager, so the call made during init only sets
        // highlighting.
        if (binding.pager.adapter != null) {
            binding.pager.currentItem = tab.ordinal
        }
    }

    fun setUpPager(fragmentManager: FragmentManager, lifecycle: Lifecycle) {

        val pagerAdapter = PagerAdapter(fragmentManager, lifecycle)
        binding.pager.adapter = pagerAdapter
    }

    fun hideAllTabs() {
        binding.flomojiTab.visibility = GONE
        binding.emojiTab.visibility = View.GONE
        binding.stickerTab.visibility = GONE
        binding.gifTab.visibility = View.GONE

        // Leaves only position 0, the ChatExtrasFragment, and with every tab hidden no button can
        // move the pager off it.
        if (binding.pager.adapter != null) {
            (binding.pager.adapter as PagerAdapter).showSingleTab()
        }
    }

    fun setRestrictedMode(restricted: Boolean) {
        binding.flomojiTab.visibility = if (restricted) GONE else VISIBLE
        // The flomoji button and the adapter's page count change together, so its page cannot be
        // reached while its tab is hidden.
        if (binding.pager.adapter != null) {
            (binding.pager.adapter as PagerAdapter).setFlomojiHidden(restricted)
        }
    }

    private inner class PagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) : FragmentStateAdapter(fragmentManager, lifecycle) {

        private var flomojiHidden = false
        private var singleTab = false

        fun setFlomojiHidden(hidden: Boolean) {
            flomojiHidden = hidden
            notifyDataSetChanged()
        }

        /**
         * singleTab overrides flomojiHidden; hiding flomoji drops position 3, the SuperBless page.
         */
        override fun getItemCount(): Int = if (singleTab)  1 else (if (flomojiHidden) 3 else 4)

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> ChatExtrasFragment()
                1 -> GifSearchFragment()
                2 -> ChatInputExtrasStickerFragment()
                3 -> SuperBlessFragment()
                else -> SuperBlessFragment()
            }
        }

        fun showSingleTab() {
            singleTab = true
            notifyDataSetChanged()
        }
    }

}
