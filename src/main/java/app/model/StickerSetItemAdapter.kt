/*
 * Shows the large images of one sticker set in a RecyclerView, loading each through a Fresco
 * controller with animations set to autoplay. setItems copies the given list into the adapter's
 * own list and redraws every row. getItems returns that same backing list.
 */
package app.model

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.beldetix.flom.networking.models.StickerSetItemModel
import app.ui.binding.StickerDownloadBinding
import com.facebook.drawee.backends.pipeline.Fresco
import app.util.AppUtils

class StickerSetItemAdapter : RecyclerView.Adapter<StickerSetItemAdapter.ItemViewHolder>() {

    inner class ItemViewHolder(private val binding: StickerDownloadBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: StickerSetItemModel) {
            with (binding) {
                val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(AppUtils.getEmojiUrl(item.bigImage))
                    .setAutoPlayAnimations(true)
                    .build()
                imageWp.controller = controller
            }
        }
    }

    private val items: MutableList<StickerSetItemModel> = ArrayList()

    /**
     * The backing list is created as an ArrayList, so the cast succeeds. The caller gets the live
     * list, not a copy, and changes to it bypass the adapter's notifications.
     */
    fun getItems(): ArrayList<StickerSetItemModel> = items as ArrayList<StickerSetItemModel>

    /**
     * The list is cleared first, so calling this again replaces the items rather than appending to
     * them.
     */
    fun setItems(items: ArrayList<StickerSetItemModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = StickerDownloadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
