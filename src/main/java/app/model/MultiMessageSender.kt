package app.model

import android.app.Activity
import android.content.Context
import app.sticker.StickerCacheManager
import com.beldetix.flom.networking.models.StickerSetModel

/**
 * Adds a sticker set to the user's saved sets, or removes it when it is already one of them
 * (isMySet), then calls onDone on the main thread.
 */
class MultiMessageSender {

    fun send(context: Context, stickerSet: StickerSetModel, isMySet: Boolean, onDone: () -> Unit) {
        val activity = context as? Activity
        if (isMySet) {
            StickerCacheManager.removeSetFromCache(stickerSet, { onDone() }, activity)
        } else {
            StickerCacheManager.saveSetToCache(stickerSet, stickerSet.items ?: ArrayList(), { onDone() }, activity)
        }
    }

    companion object {
        @JvmField
        val sender = MultiMessageSender()
    }
}
