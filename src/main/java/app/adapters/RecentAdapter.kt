/*
 * Shows recent chats, each backed by a contact, a user or a room, as selectable rows with a name,
 * a pin mark, an avatar and a select or remove button. setData sorts the incoming list pinned
 * first, copies it and adds its already selected items to a separate selected list. A tap flips an
 * item's isSelected, adds it to or removes it from that list and rebinds the row. That selected
 * list is never cleared here, so it outlives reloads, and getSelectedRecipients returns the same
 * live list.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.chat.models.RecentModel
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.MessageRecipient

import app.ui.binding.ItemMarketingSubscriberBinding
import app.util.AppUtils

import java.util.ArrayList

class RecentAdapter : RecyclerView.Adapter<RecentAdapter.RecentViewHolder>() {
    private var items = ArrayList<RecentModel>()
    private var selectedRecipients = ArrayList<MessageRecipient>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecentViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentViewHolder {
        val binding =
            ItemMarketingSubscriberBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecentViewHolder(binding)
    }

    fun setData(newData: List<RecentModel>) {
        // Captured before clear, because items.size is zero afterwards.
        val size = items.size
        val newSize = newData.size
        // The caller's list is sorted in place with the pinned-first comparator before its
        // contents are copied.
        java.util.Collections.sort(newData, ContactModel.PinnedFirstComparator())
        items.clear()
        items.addAll(newData)
        // Only selected items not already equal to an entry are added, and entries missing from
        // the new data remain.
        newData.filter { it.isSelected && !selectedRecipients.contains(it) }.forEach { selectedRecipients.add(it) }
        notifyItemRangeRemoved(0, size)
        notifyItemRangeInserted(0, newSize)
    }

    inner class RecentViewHolder(private val binding: ItemMarketingSubscriberBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                onItemClick(this, it)
            }
        }

        fun bind(recentModel: RecentModel){
            // The name comes from the first present of contact, user or room. A user uses
            // displayName and falls back to name, and a row with none of the three shows an empty
            // name.
            binding.name.text = if (recentModel.contact != null) {
                recentModel.contact?.displayName ?: ""
            } else if(recentModel.user != null){
                (recentModel.user?.displayName ?: recentModel.user?.name)
            } else if(recentModel.room != null){
                (recentModel.room?.name ?: "")
            } else {
                ""
            }

            binding.avatar.borderWidth = AppUtils.dpToPx(2).toFloat()
            // Set on every bind so a recycled holder never keeps the pin of an earlier item.
            binding.ivPin.visibility = if (recentModel.pinned) View.VISIBLE else View.GONE

            if(recentModel.isSelected){
                binding.btnSelect.text = itemView.context.getString(R.string.remove)
                binding.btnSelect.setTextColor(ContextCompat.getColor(binding.root.context, R.color.red_secondary))
                binding.root.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.green_light))
                if (FlomApplication.isDarkTheme()) {
                    binding.name.setTextColor(ContextCompat.getColor(binding.root.context, R.color.black))
                }
            } else {
                binding.btnSelect.text = itemView.context.getString(R.string.select)
                binding.btnSelect.setTextColor(ContextCompat.getColor(binding.root.context, R.color.main_green))
                binding.root.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.transparent))
                if (FlomApplication.isDarkTheme()) {
                    binding.name.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
                }
            }

            // There is no placeholder here; the themed icon is only the fallback that Glide shows
            // when the URL it is given is null.
            Glide.with(binding.avatar)
                .load(AppUtils.getRecentAvatarUrl(recentModel))
                .fallback(AppUtils.resolveThemeAttrId(binding.root.context, R.attr.nonUserAvatarIcon))
                .into(binding.avatar)
        }
    }

    fun getSelectedRecipients(): ArrayList<MessageRecipient> {
        return selectedRecipients
    }

    private fun onItemClick(holder: RecentViewHolder, view: View){
        // NO_POSITION means the holder is not tied to a row, so indexing items with it would fail
        // and the click is dropped.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        items[holder.bindingAdapterPosition].isSelected = !items[holder.bindingAdapterPosition].isSelected

        if(items[holder.bindingAdapterPosition].isSelected) {
            selectedRecipients.add(items[holder.bindingAdapterPosition])
        } else {
            selectedRecipients.remove(items[holder.bindingAdapterPosition])
        }

        notifyItemChanged(holder.bindingAdapterPosition)
    }
}
