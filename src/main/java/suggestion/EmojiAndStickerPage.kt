/*
 * Holds one page of mixed suggestion items and reports whether any of them is a sticker set item.
 */
package suggestion

import com.beldetix.flom.networking.models.StickerSetItemModel
import java.io.Serializable

data class EmojiAndStickerPage(
    var items: ArrayList<Any>
): Serializable {
    fun hasStickers(): Boolean{
        return items.any {
            it is StickerSetItemModel
        }
    }
}
