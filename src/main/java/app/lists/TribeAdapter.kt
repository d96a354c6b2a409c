/*
 * Shows tribes in a RecyclerView, each row with its name, member count and thumbnail, and passes a
 * tapped tribe to onClick. The adapter owns one mutable list: setData replaces it, addData appends
 * to it, and both report the changed range so the matching rows update.
 */
package app.lists

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ProfileTribeItemBinding
import app.util.AppUtils
import app.util.ImageLoader
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.Tribe

class TribeAdapter(
    val onClick: (Tribe) -> Unit
) : RecyclerView.Adapter<TribeAdapter.TribeViewHolder>() {

    private var data = arrayListOf<Tribe>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TribeViewHolder {
        val binding = ProfileTribeItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return TribeViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TribeViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount() = data.size

    fun setData(newData: List<Tribe>) {
        val oldSize = data.size
        val newSize = newData.size

        data.clear()
        data.addAll(newData)

        // Reports the whole old range as removed and the whole new range as inserted; for example,
        // 3 old items and 5 new ones give remove(0, 3) and then insert(0, 5).
        notifyItemRangeRemoved(0, oldSize)
        notifyItemRangeInserted(0, newSize)
    }

    fun addData(newData: List<Tribe>) {
        val oldSize = data.size
        val newSize = newData.size
        data.addAll(newData)
        // New items go after the existing ones, so with 4 rows and 2 added, positions 4 and 5 are
        // reported as inserted.
        notifyItemRangeInserted(oldSize, newSize)
    }

    inner class TribeViewHolder(
        private val binding: ProfileTribeItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            itemView.setOnClickListener {
                // The position is read at tap time so that it matches the row's current place in
                // data; NO_POSITION means the row has no adapter position.
                val position = bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                onClick(data[position])
            }
        }

        fun bind(tribe: Tribe) {
            binding.nameText.text = tribe.name
            binding.memberCountText.text = tribe.numberOfMembers.toString()

            // Set tribe image
            val imageName = tribe.image?.thumbnailName
            if (imageName != null) {
                binding.progressBar.visibility = View.VISIBLE
                binding.imageOverlay.visibility = View.VISIBLE
                val url = AppUtils.buildUserAvatarUrl(imageName)
                ImageLoader.loadUrlWithProgress(url, binding.image, true, binding.progressBar)
            } else {
                // With no thumbnail name, a fixed drawable replaces whatever image a recycled row
                // showed last.
                binding.imageOverlay.visibility = View.GONE
                binding.image.setImageResource(R.drawable.background_radius_16_green_filled)
            }
        }
    }
}
