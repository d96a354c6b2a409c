/*
 * Binds suggestion items into fixed-size cells of a list. ScriptRule items show a local image
 * resource, and StickerSetItemModel items load an image from a URL through Fresco. The adapter
 * keeps its own copy of the list, which setData replaces wholesale. Each tap passes the bound item
 * to the constructor's callback.
 */
package suggestion

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.EmojiItemBinding
import app.util.AppUtils
import com.beldetix.flom.networking.models.StickerSetItemModel
import com.facebook.drawee.backends.pipeline.Fresco
import text.script.ScriptRule

class SuggestionItemAdapter(private val itemWidth: Int, private val callback: (item: Any)->Unit) :
    RecyclerView.Adapter<SuggestionItemAdapter.ItemViewHolder>() {
    /**
     * A private copy, so later changes to the caller's list show only after the next setData.
     */
    private val items = ArrayList<Any>()

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position], callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = EmojiItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding, itemWidth)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Clears and copies, then redraws everything; passing an empty list empties the row.
     */
    fun setData(items: ArrayList<Any>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    inner class ItemViewHolder(private val binding: EmojiItemBinding, width: Int) : RecyclerView.ViewHolder(binding.root) {
        init {

            // Emoji cells are itemWidth square and sticker images twice that, e.g. itemWidth 50
            // gives 50x50 emojis and 100x100 stickers.
            binding.emojiItem.updateLayoutParams {
                this.width = width
                this.height = width
            }
            binding.emojiImage.updateLayoutParams {
                height = width * 2
                this.width = width * 2
            }
        }
        @SuppressLint("ClickableViewAccessibility")
        fun bind(item: Any, callback: (item: Any) -> Unit) {
            // Both visibilities are set on each bind because holders are recycled between emoji
            // and sticker items; any other item type leaves the previous state as it was.
            if (item is ScriptRule){
                binding.emojiItem.visibility = View.VISIBLE
                binding.emojiImage.visibility = View.GONE
                binding.emojiItem.setImageResource(item.code)
            } else if (item is StickerSetItemModel){
                binding.emojiItem.visibility = View.GONE
                binding.emojiImage.visibility = View.VISIBLE
                // Animated stickers start playing as soon as they load.
                val imageController = Fresco.newDraweeControllerBuilder()
                    .setUri(AppUtils.getEmojiUrl(item.smallImage))
                    .setAutoPlayAnimations(true)
                    .build()
                binding.emojiImage.controller = imageController
            }
            // The listener is set again on every bind so a recycled holder reports its current
            // item, not an earlier one.
            binding.root.setOnClickListener {
                handleClick(callback, item, it)
            }
        }

        private fun handleClick(callback: (item: Any) -> Unit, item: Any, it: View?) {
            callback(item)
        }

    }
}
