/*
 * Shows sticker sets as rows in a RecyclerView, each with a name, a row of preview images and one
 * action button. The sets live in two lists filled by setSets, and the selected tab decides which
 * list feeds the count and the binding. Each holder builds its preview slots once, at creation,
 * from the screen width. Binding then fills those slots and styles the button for downloading or
 * deleting. A click on a row passes the set and whether it came from the user's list to the
 * callback.
 */
package app.model

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.StickerSetModel
import app.ui.binding.DownloadStickerBinding
import app.ui.binding.ItemDownloadStickerImageHolderBinding
import com.facebook.drawee.backends.pipeline.Fresco
import app.util.dpToPx
import app.util.AppUtils
import util.getScreenWidth

class DownloadStickerAdapter(private val callback: (item: StickerSetModel, myStickers: Boolean) -> Unit) : RecyclerView.Adapter<DownloadStickerAdapter.StickerSetViewHolder>() {

    /**
     * Both lists are copies of what setSets receives, so later changes to the caller's lists do
     * not reach the adapter until setSets runs again.
     */
    private val otherSets = mutableListOf<StickerSetModel>()
    private val mySets = mutableListOf<StickerSetModel>()

    // 1 shows the other sets, 5 shows the user's own sets
    private var selectedTab = 1

    fun setSelectedTab(isMyTab: Boolean) {
        selectedTab = if (isMyTab) 5 else 1
        notifyDataSetChanged()
    }

    fun setSets(my: ArrayList<StickerSetModel>, other: ArrayList<StickerSetModel>) {
        mySets.clear()
        otherSets.clear()

        mySets.addAll(my)
        otherSets.addAll(other)

        notifyDataSetChanged()
    }

    /**
     * Any tab value other than 1 reads mySets, so the count always matches the list
     * onBindViewHolder indexes.
     */
    override fun getItemCount(): Int = if (selectedTab == 1) otherSets.size else mySets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerSetViewHolder {
        val binding = DownloadStickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StickerSetViewHolder(binding)
    }

    override fun onBindViewHolder(holder: StickerSetViewHolder, position: Int) {
        if (selectedTab == 1) {
            holder.bind(otherSets[position], false, callback)
        } else {
            holder.bind(mySets[position], true, callback)
        }
    }

    inner class StickerSetViewHolder(private val binding: DownloadStickerBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // As many 64dp previews as fit next to the fixed paddings and the button
            val size = binding.root.getScreenWidth()
            // The four fixed widths add up to 96dp, and integer division drops any partial slot.
            // On a 360dp-wide screen, (360 − 96) / 64 = 4.125, which gives 4 previews. A screen
            // narrower than 96dp gives zero or a negative count, and repeat then adds nothing.
            val previewCount = (size - dpToPx(24) - dpToPx(40) - dpToPx(8) - dpToPx(24)) / dpToPx(64)
            repeat(previewCount) {
                val view = StickerPreviewView(itemView.context)
                binding.imagesLayout.addView(view)

                (view.layoutParams as LinearLayout.LayoutParams).apply {
                    weight = 1f
                    width = dpToPx(0)
                    view.layoutParams = this
                }
            }
        }

        fun bind(item: StickerSetModel, isMySet: Boolean, callback: (item: StickerSetModel, myStickers: Boolean) -> Unit) {
            with (binding) {
                setNameView.text = item.name

                for (i in 0 until imagesLayout.childCount) {
                    val view = imagesLayout.getChildAt(i)
                    if (view is StickerPreviewView) {
                        // Holders are recycled, so slots beyond the set's item count must be
                        // cleared. Otherwise they would keep the previews of the set bound before.
                        if (item.items == null || item.items!!.size <= i) {
                            view.setImageUrl(null)
                            continue
                        }

                        view.setImageUrl(AppUtils.getEmojiUrl(item.items!![i].smallImage))
                    }
                }

                if (isMySet) {
                    // INVISIBLE hides the button but keeps its space, so default sets line up with
                    // the other rows.
                    if (item.isDefault) {
                        downloadButton.visibility = View.INVISIBLE
                    } else {
                        downloadButton.visibility = View.VISIBLE
                        downloadButton.setImageResource(R.drawable.ic_delete)
                        downloadButton.setColorFilter(ContextCompat.getColor(itemView.context, R.color.new_red_color), PorterDuff.Mode.SRC_IN)
                    }
                } else {
                    downloadButton.visibility = View.VISIBLE
                    downloadButton.setImageResource(R.drawable.ic_file_download_24px)
                    downloadButton.setColorFilter(ContextCompat.getColor(root.context, R.color.main_green), PorterDuff.Mode.SRC_IN)
                }

                // The listener is replaced on every bind so that it always captures the item now
                // shown.
                itemView.setOnClickListener {
                    callback.invoke(item, isMySet)
                }
            }
        }
    }

    inner class StickerPreviewView(context: Context) : RelativeLayout(context) {

        private val binding = ItemDownloadStickerImageHolderBinding.inflate(LayoutInflater.from(context), this, true)

        fun setImageUrl(url: String?) {
            // A null URL removes the controller, so the slot shows no image.
            if (url != null) {
                val controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setAutoPlayAnimations(true)
                    .build()

                binding.image.controller = controller
            } else {
                binding.image.controller = null
            }
        }
    }
}
