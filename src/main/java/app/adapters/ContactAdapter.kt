/*
 * Shows contacts as selectable rows with a name, an avatar and a select or remove button, and
 * keeps a separate list of the selected ones. setData swaps in a new list and adds its already
 * selected contacts to that list. A tap on a row flips the contact's isSelected, adds it to or
 * removes it from that list and rebinds the row. The selected list is never cleared here, so it
 * outlives setData calls, and getSelectedRecipients hands out that same live list.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.MessageRecipient

import app.ui.binding.ItemMarketingSubscriberBinding
import app.util.AppUtils

import java.util.ArrayList

class ContactAdapter : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {
    private var items = ArrayList<ContactModel>()
    private var selectedRecipients = ArrayList<MessageRecipient>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val binding =
            ItemMarketingSubscriberBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ContactViewHolder(binding)
    }

    fun setData(newData: List<ContactModel>) {
        // The old count is read before clear, because afterwards items.size is zero and the
        // removal notice below would cover nothing.
        val size = items.size
        val newSize = newData.size
        items.clear()
        items.addAll(newData)
        // Only contacts marked selected and not already equal to an entry are added, so reloading
        // the same data adds nothing twice, and entries absent from the new data stay. Example:
        // with A held and new data selecting A and B, only B is added.
        newData.filter { it.isSelected && !selectedRecipients.contains(it) }.forEach { selectedRecipients.add(it) }
        // Removing every old row and then inserting every new one from position 0 makes the list
        // redraw all rows.
        notifyItemRangeRemoved(0, size)
        notifyItemRangeInserted(0, newSize)
    }

    inner class ContactViewHolder(private val binding: ItemMarketingSubscriberBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener {
                onItemClick(this, it)
            }
        }

        fun bind(contactModel: ContactModel){
            // An empty displayName falls back to the server user's name, and to an empty string
            // when there is no server user.
            binding.name.text = (contactModel.displayName.ifEmpty {
                contactModel.userFromServer?.name ?: ""
            })

            binding.avatar.borderWidth = AppUtils.dpToPx(2).toFloat()

            if(contactModel.isSelected){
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

            contactModel.userFromServer?.let {
                Glide.with(binding.avatar)
                    .load(AppUtils.getUserRecentAvatarUrl(it))
                    .placeholder(AppUtils.resolveThemeAttrId(binding.root.context, R.attr.nonUserAvatarIcon))
                    .fallback(AppUtils.resolveThemeAttrId(binding.root.context, R.attr.nonUserAvatarIcon))
                    .into(binding.avatar)
            } ?: kotlin.run {
                binding.avatar.setImageResource(AppUtils.resolveThemeAttrId(binding.root.context, R.attr.nonUserAvatarIcon))
            }
        }
    }

    fun getSelectedRecipients(): ArrayList<MessageRecipient> {
        return selectedRecipients
    }

    private fun onItemClick(holder: ContactViewHolder, view: View){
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
