/*
 * Shows member items as selectable rows and keeps the selection state in each item's isSelected
 * flag rather than in the adapter. A tap toggles that flag, rebinds the row and passes the item to
 * onContactSelectionChange. selectContacts and deselectContact change the same flag from outside,
 * matching items by equality. Loading uses plain range notifications: addData appends, and setData
 * replaces every row with a full remove followed by an insert. In selectionMode 3, a selected item
 * of viewType 3 ignores taps, so it stays selected.
 */
package app.swipe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.messenger.R
import app.members.MemberListItem
import app.ui.binding.ItemMarketingSubscriberBinding
import app.util.AppUtils

class ContactSelectionAdapter(
    private val selectionMode: Int,
    val onContactSelectionChange: (MemberListItem) -> Unit
) : RecyclerView.Adapter<ContactSelectionAdapter.ContactViewHolder>() {

    private var contacts = ArrayList<MemberListItem>()

    fun addData(newData: List<MemberListItem>) {
        val oldSize = contacts.size
        val newItemsCount = newData.size
        contacts.addAll(newData)
        // New rows start at the old size. With 10 items and 5 added, this notifies an insertion of
        // 5 rows at position 10.
        notifyItemRangeInserted(oldSize, newItemsCount)
    }

    override fun getItemCount(): Int = contacts.size

    fun deselectContact(tribeContactModel: MemberListItem) {
        // Clears isSelected on the stored instance that equals the argument and rebinds its row.
        // If no item matches, nothing changes.
        contacts.firstOrNull { it == tribeContactModel }?.also {
            val index = contacts.indexOf(it)
            it.isSelected = false
            notifyItemChanged(index)
        }
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(contacts[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val binding = ItemMarketingSubscriberBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ContactViewHolder(binding)
    }

    fun selectContacts(selectedContacts: List<MemberListItem>) {
        selectedContacts.forEach { selectedContact ->
            val index = contacts.indexOf(selectedContact)
            if (index >= 0) {
                contacts[index].isSelected = true
                // Besides marking the row selected, the stored item takes the member value of the
                // passed item, so later binds use that value.
                contacts[index].member = selectedContact.member
                notifyItemChanged(index)
            }
        }
    }

    fun setData(newData: List<MemberListItem>) {
        val oldSize = contacts.size
        val newItemsCount = newData.size
        contacts.clear()
        contacts.addAll(newData)
        // Every old row is reported removed and every new row inserted, so no row animates as a
        // move or a change.
        notifyItemRangeRemoved(0, oldSize)
        notifyItemRangeInserted(0, newItemsCount)
    }

    inner class ContactViewHolder(private val binding: ItemMarketingSubscriberBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener { onItemClick(it) }
        }

        private fun onItemClick(it: View) {
            // In mode 3, an already selected contact of type 3 cannot be deselected
            if (selectionMode == 3 && contacts[bindingAdapterPosition].viewType == 3 && contacts[bindingAdapterPosition].isSelected) {
                return
            }
            contacts[bindingAdapterPosition].isSelected = !contacts[bindingAdapterPosition].isSelected
            notifyItemChanged(bindingAdapterPosition)
            // The listener receives the item after the toggle, so isSelected already holds the new
            // state.
            onContactSelectionChange(contacts[bindingAdapterPosition])
        }

        fun bind(tribeContactModel: MemberListItem) {
            binding.name.text = tribeContactModel.getDisplayName()
            binding.btnSelect.text = tribeContactModel.getStatusText(itemView.context)
            binding.avatar.borderWidth = AppUtils.dpToPx(2).toFloat()
            binding.avatar.borderColor = if (tribeContactModel.isPending()) {
                ContextCompat.getColor(itemView.context, R.color.yellow_indicator)
            } else {
                ContextCompat.getColor(itemView.context, R.color.white)
            }

            if (tribeContactModel.isSelected) {
                binding.root.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.green_light))
                binding.btnSelect.setTextColor(ContextCompat.getColor(binding.root.context, R.color.red_secondary))
                // The name colour is only set in dark theme: black on the green selected
                // background and white otherwise. In light theme the name colour is left
                // untouched.
                if (FlomApplication.isDarkTheme()) {
                    binding.name.setTextColor(ContextCompat.getColor(binding.root.context, R.color.black))
                }
            } else {
                binding.root.setBackgroundColor(ContextCompat.getColor(binding.root.context, R.color.transparent))
                binding.btnSelect.setTextColor(ContextCompat.getColor(binding.root.context, R.color.main_green))
                if (FlomApplication.isDarkTheme()) {
                    binding.name.setTextColor(ContextCompat.getColor(binding.root.context, R.color.white))
                }
            }

            Glide.with(binding.avatar)
                .load(tribeContactModel.getAvatarUrl())
                .placeholder(AppUtils.resolveThemeAttrId(binding.root.context, R.attr.nonUserAvatarIcon))
                .into(binding.avatar)
        }
    }
}
