/*
 * Shows a product's files as a list whose row kind comes from each file's fileType: 0 gets an
 * image tile, 1 gets an image tile with the video indicator shown, and any other value gets a
 * fixed sound icon. updateItems replaces the whole list, sorted by descending order, and stores
 * the owner that audio clicks need. Each holder sends its click to a different MediaItemListener
 * callback, passing the item at the holder's current adapter position.
 */
package app.discover3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FeedbackMediaItemBinding
import app.util.AppUtils
import com.bumptech.glide.Glide
import com.beldetix.flom.discover.models.ProductFileModel
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.ProductOwner

/**
 * Adapter to handle the images, video and audio files.
 */
class MediaFileAdapter(
    val listener: MediaItemListener?
) : RecyclerView.Adapter<MediaFileAdapter.MediaViewHolder>() {

    /**
     * Holds the sorted files; updateItems clears and refills it in place, so the holders' click
     * handlers always read the current list.
     */
    private val items: ArrayList<ProductFileModel> = ArrayList()
    /**
     * Set on each updateItems call; while it is still null, audio rows ignore clicks.
     */
    private var owner: ProductOwner? = null

    fun updateItems(newData: List<ProductFileModel>, reviewOwner: ProductOwner) {

        owner = reviewOwner
        // Both sizes are captured before the clear so the two notifications below get the right
        // counts.
        val size = items.size
        val newSize = newData.size

        items.clear()

        // Sort items
        val data = newData.sortedWith(MediaFileAdapter.OrderComparator())

        items.addAll(data)
        // Reports a full removal followed by a full insertion instead of a diff: with 3 old files
        // and 5 new ones, positions 0–2 are removed and 0–4 inserted.
        notifyItemRangeRemoved(0, size)
        notifyItemRangeInserted(0, newSize)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The file type doubles as the view type, which onCreateViewHolder maps back to a holder
     * class.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].fileType
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {

        val binding = FeedbackMediaItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        // View types are the file types of the items
        return when (viewType) {
            0 -> {
                ImageViewHolder(binding)
            }

            1 -> {
                LockedMediaViewHolder(binding)
            }

            else -> {
                // Any view type other than 0 or 1 lands here.
                AudioViewHolder(binding)
            }
        }
    }

    /** Base View holder class */
    abstract inner class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun bind(item: ProductFileModel)
    }

    /** Image view holder */
    inner class ImageViewHolder(private val binding: FeedbackMediaItemBinding) : MediaViewHolder(binding.root) {

        init {

            binding.root.setOnClickListener {
                listener?.onImageClick(items[this.bindingAdapterPosition])
            }
        }

        override fun bind(item: ProductFileModel) {

            binding.videoIndicator.visibility = View.GONE
            val url = AppUtils.getProductThumbUrl(item)
            Glide.with(binding.root).load(url).into(binding.image)
        }
    }

    /** Video view holder */
    inner class LockedMediaViewHolder(private val binding: FeedbackMediaItemBinding) : MediaViewHolder(binding.root) {

        init {

            binding.root.setOnClickListener {
                listener?.onDocumentClick(items[this.bindingAdapterPosition])
            }
        }

        override fun bind(item: ProductFileModel) {

            binding.videoIndicator.visibility = View.VISIBLE
            val url = AppUtils.getProductThumbUrl(item)
            Glide.with(binding.root).load(url).into(binding.image)
        }
    }

    /** Audio view holder */
    inner class AudioViewHolder(private val binding: FeedbackMediaItemBinding) : MediaViewHolder(binding.root) {

        init {

            binding.root.setOnClickListener {
                // Audio clicks need the owner, so nothing is reported until updateItems has
                // supplied one.
                owner?.let {
                    listener?.onAudioClick(items[this.bindingAdapterPosition], it)
                }
            }
        }

        override fun bind(item: ProductFileModel) {
            binding.videoIndicator.visibility = View.GONE
            // No thumbnail is loaded for audio; every audio file gets the same icon on the green
            // rounded background.
            binding.image.setImageResource(R.drawable.ic_sound_recording_24px)
            binding.image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            binding.image.setBackgroundResource(R.drawable.background_radius_16_green_filled)
        }
    }

    /** A comparator to sort items by descending order */
    class OrderComparator : Comparator<ProductFileModel> {

        override fun compare(o1: ProductFileModel, o2: ProductFileModel): Int {

            // The arguments are swapped so higher order comes first: orders 1, 3, 2 sort to 3, 2,
            // 1. sortedWith is stable, so files with equal order keep their input order.
            return compareValues(o2.order, o1.order)
        }
    }

    interface MediaItemListener {

        fun onDocumentClick(item: ProductFileModel)

        fun onImageClick(item: ProductFileModel)

        fun onAudioClick(item: ProductFileModel, owner: ProductOwner)
    }
}
