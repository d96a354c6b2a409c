/*
 * Suggests emojis and stickers that match the word under the cursor of an EditText. Emoji rules
 * and downloaded sticker items are loaded once when the view is built. updateSuggestions then
 * filters both lists by case-insensitive substring, picks a one- or two-row height and passes the
 * combined list to the pager adapter. attachPager must run before the first updateSuggestions,
 * because that method uses the lateinit adapter on every path.
 */
package com.beldetix.flom.v3_features.chatinput

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import app.sticker.StickerCacheManager
import app.ui.binding.ViewTextSuggestionBinding
import app.util.dpToPx
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.networking.models.StickerSetItemModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import suggestion.SuggestionPagerAdapter
import java.util.Locale
import text.script.ScriptRule
import text.script.ScriptRules

class TextSuggestionView(context: Context, attributeSet: android.util.AttributeSet?) : FrameLayout(context, attributeSet) {
    private val binding = ViewTextSuggestionBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Assigned only in attachPager; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pagerAdapter: SuggestionPagerAdapter

    var allEmojis = arrayListOf<ScriptRule>()
    var allStickers = arrayListOf<StickerSetItemModel>()
    var currentItems = arrayListOf<Any>()
    var currentType = 0
    /**
     * Pixel size of one suggestion cell, sized so six cells fit across the screen; pager heights
     * are whole multiples of it.
     */
    var itemSize = 0.0
    var activeWord: String? = null

    init {
        setUpUI()
    }
    /**
     * Called on every update, so the emoji list is rebuilt only when the stored preference differs
     * from the cached currentType.
     */
    private fun checkEmojiType() {
        // check emoji switched
        val newType = FlomApplication.getPreferences().getInt("EmojiMainCatTypeSTORED", 0)
        if (currentType != newType) {
            currentType = newType

            reloadEmojis()
        }
    }
    private fun reloadEmojis() {
        allEmojis.clear()
        allEmojis.addAll(ScriptRules.loadAll())
    }

    private fun setUpUI() {
        // Screen width minus dpToPx(48), split six ways; if that is 144px on a 1080px screen, each
        // cell is (1080 - 144) / 6 = 156px.
        itemSize = (context.resources.displayMetrics.widthPixels - dpToPx(16 * 3)) / 6.0

        val preferences = FlomApplication.getPreferences()
        currentType = preferences.getInt("EmojiMainCatTypeSTORED",0)

        CoroutineScope(Dispatchers.IO).launch {
            withContext(Dispatchers.Main) {
                allEmojis.addAll(ScriptRules.loadAll())
            }
        }

        // Flattens all downloaded sets into one list; a set whose items are null adds nothing.
        StickerCacheManager.getDownloadedSets({ stickers ->
            stickers.forEach {
                allStickers.addAll(it.items ?: arrayListOf())
            }
        }, null)
    }

    private fun showSingleRow() {
        binding.dotsController.visibility = GONE
        visibility = VISIBLE

        val params = binding.emojiPager.layoutParams
        params.height = itemSize.toInt()
        binding.emojiPager.layoutParams = params
    }

    private fun showSuggestionRows(rowCount: Int) {
        // Each sticker counts as four emojis in rowCount; above 12 the dots indicator appears, but
        // both branches use a two-row height.
        if (rowCount > 12) {
            binding.dotsController.visibility = VISIBLE
            visibility = VISIBLE

            val params = binding.emojiPager.layoutParams
            params.height = (itemSize * 2).toInt()
            binding.emojiPager.layoutParams = params
        } else {
            binding.dotsController.visibility = GONE
            visibility = VISIBLE

            val params = binding.emojiPager.layoutParams
            params.height = (itemSize * 2).toInt()
            binding.emojiPager.layoutParams = params
        }
    }

    fun updateSuggestions(et: EditText) {
        checkEmojiType()

        currentItems.clear()
        activeWord = null
        val text = et.text.toString()
        // Text of one character or less gives no suggestions, and neither does a non-empty
        // selection.
        if (text.length <= 1) {
            hide()
            return
        }
        if (et.selectionStart != et.selectionEnd) {
            hide()
            return
        }
        val words = text.split(" ")

        val selectionStart = et.selectionStart
        var word = ""
        var index = 0
        // Adds each word's length plus one for its space until the total reaches the cursor. For
        // "hi there", a cursor at 2 picks "hi"; at 3 the total becomes 3 and then 8, which picks
        // "there".
        for (w in words) {
            index += w.length
            if (index >= selectionStart) {
                word = w
                break
            }
            index++
        }

        // A cursor after a trailing or doubled space lands on an empty split piece.
        if (word.isEmpty()) {
            hide()
            return
        }

        activeWord = word
        val foundStickers = arrayListOf<StickerSetItemModel>()
        // Stickers are matched only when the whole text is one word.
        if (words.size == 1) {
            allStickers.forEach { sticker ->
                if (sticker.name.lowercase(Locale.ROOT).contains(word.lowercase(Locale.ROOT))) {
                    foundStickers.add(sticker)
                }
            }
        }

        val foundEmojis = arrayListOf<ScriptRule>()

        allEmojis.forEach { emoji ->
            if (emoji.label.lowercase(Locale.ROOT).contains(word.lowercase(Locale.ROOT))) {
                foundEmojis.add(emoji)
            }
        }

        // On hide the method still goes on and hands the empty list to the adapter.
        if ((foundEmojis.size + foundStickers.size) == 0) {
            hide()
        } else if (foundEmojis.size <= 6 && foundStickers.size <= 0) {
            showSingleRow()
        } else {
            showSuggestionRows(foundEmojis.size + (foundStickers.size * 4))
        }

        currentItems.addAll(foundStickers)
        currentItems.addAll(foundEmojis)

        pagerAdapter.setItems(currentItems, activeWord ?: "")
        binding.emojiPager.currentItem = 0
        binding.dotsController.refreshDots()
    }

    fun hide() {
        visibility = GONE
    }

    fun attachPager(manager: FragmentManager, lifecycle: Lifecycle) {
        pagerAdapter = SuggestionPagerAdapter(manager, lifecycle, itemSize.toInt())
        binding.emojiPager.adapter = pagerAdapter
        binding.dotsController.attachViewPager(binding.emojiPager)
    }

    companion object
}
