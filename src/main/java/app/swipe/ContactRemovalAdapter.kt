/*
 * Shows a list of member items that can be removed or tapped. The items live in a private
 * ArrayList that every update method changes before telling RecyclerView what changed. Bulk loads
 * go through DiffUtil with DiffCallback, which matches rows by user id, while single removals and
 * updates notify by index. A removal reports the removed item to onContactRemoved only after the
 * list and view are updated. Taps on a row's type button go to onContactClicked unless
 * selectionMode and the item's viewType are both 3, the same rule isRemovable reports.
 */
package app.swipe

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.beldetix.flom.messenger.R
import app.members.MemberListItem
import app.ui.binding.MarketingSubscriberSelectedItemBinding
import app.util.AppUtils
import app.util.ChatTitleBinder

class ContactRemovalAdapter(
    private val selectionMode: Int,
    private val onContactRemoved: (MemberListItem) -> Unit,
    val onContactClicked: (MemberListItem) -> Unit
) : RecyclerView.Adapter<ContactRemovalAdapter.RemovableContactViewHolder>() {

    private var contacts = ArrayList<MemberListItem>()

    fun addData(newData: List<MemberListItem>) {
        // The diff is computed before addAll because DiffCallback keeps a reference to the live
        // contacts list. `contacts + newData` builds a separate list, so the old side has the
        // current size and the new side has the current items followed by the appended ones.
        val diff = DiffUtil.calculateDiff(DiffCallback(contacts, contacts + newData))
        contacts.addAll(newData)
        diff.dispatchUpdatesTo(this)
    }

    override fun getItemCount(): Int = contacts.size

    fun countCoOwners(): Int = contacts.count { it.viewType == 3 }

    fun isRemovable(i: Int): Boolean {
        // Returns false only when selectionMode is 3 and the item's viewType is 3. For example,
        // mode 3 with a viewType 1 item gives true. An index out of range throws.
        return !(selectionMode == 3 && contacts[i].viewType == 3)
    }

    override fun onBindViewHolder(holder: RemovableContactViewHolder, position: Int) {
        holder.bind(contacts[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemovableContactViewHolder {
        val binding = MarketingSubscriberSelectedItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return RemovableContactViewHolder(binding)
    }

    fun removeAt(position: Int) {
        val removedContact = contacts[position]
        contacts.removeAt(position)
        notifyItemRemoved(position)
        // The callback runs after the item has been removed and notified, so a listener that reads
        // this adapter sees the shortened list.
        onContactRemoved(removedContact)
    }

    fun removeContact(contactModel: MemberListItem) {
        // indexOf matches by MemberListItem equality, not by user id. An item that is not present
        // gives -1, and nothing happens.
        val index = contacts.indexOf(contactModel)
        if (index >= 0) {
            removeAt(index)
        }
    }

    fun updateContact(updatedContact: MemberListItem?) {
        if (updatedContact != null) {
            // The stored entry is found by equality with the new object, so the replacement only
            // happens when the new item equals the stored one. A null argument or no match leaves
            // the list unchanged.
            val index = contacts.indexOf(updatedContact)
            if (index >= 0) {
                contacts[index] = updatedContact
                notifyItemChanged(index)
            }
        }
    }

    fun setData(newData: List<MemberListItem>) {
        val diff = DiffUtil.calculateDiff(DiffCallback(contacts, newData))
        contacts.clear()
        contacts.addAll(newData)
        diff.dispatchUpdatesTo(this)
    }

    inner class RemovableContactViewHolder(private val binding: MarketingSubscriberSelectedItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.btnUserType.setOnClickListener {
                onItemClick(it)
            }
        }

        private fun onItemClick(it: View?) {
            // NO_POSITION occurs when the holder's item has been removed while its view is still
            // on screen, so the click is dropped.
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            if (selectionMode == 3 && contacts[position].viewType == 3) {
                return
            }
            onContactClicked(contacts[position])
        }

        fun bind(selectedContact: MemberListItem) {
            ChatTitleBinder.bindConversationTitle(selectedContact, binding.userName)
            Glide.with(binding.avatar)
                .load(selectedContact.getAvatarUrl())
                .placeholder(AppUtils.resolveThemeAttrId(binding.root.context, R.attr.nonUserAvatarIcon))
                .into(binding.avatar)

            binding.avatar.borderWidth = AppUtils.dpToPx(2).toFloat()
            // Pending members get a yellow 2dp ring around the avatar; all others get a white one.
            binding.avatar.borderColor = if (selectedContact.isPending()) {
                ContextCompat.getColor(binding.root.context, R.color.yellow_indicator)
            } else {
                ContextCompat.getColor(binding.root.context, R.color.white)
            }

            when (selectedContact.viewType) {
                1 -> binding.btnUserType.text = itemView.context.getString(R.string.member)
                2 -> binding.btnUserType.text = itemView.context.getString(R.string.elder)
                3 -> binding.btnUserType.text = itemView.context.getString(R.string.co_owner)
            }
        }
    }

    class DiffCallback constructor(
        private val oldList: List<MemberListItem>,
        private val newList: List<MemberListItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Two rows are the same entry when their user ids match. areContentsTheSame then uses
         * equals to decide whether that row needs rebinding.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldContact = oldList[oldItemPosition]
            val newContact = newList[newItemPosition]
            return oldContact.getUserId() == newContact.getUserId()
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }
}
