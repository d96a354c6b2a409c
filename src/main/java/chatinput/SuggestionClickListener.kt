package chatinput

import com.beldetix.flom.networking.models.StickerSetItemModel
import text.script.ScriptRule

/**
 * Implemented by the screen that hosts the suggestion pages: a tapped sticker or emoji, with the
 * word it was suggested for.
 */
interface SuggestionClickListener {
    fun onStickerClicked(sticker: StickerSetItemModel, activeWord: String)
    fun onEmojiClicked(emoji: ScriptRule, activeWord: String)
}
