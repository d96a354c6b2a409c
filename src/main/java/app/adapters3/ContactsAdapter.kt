/*
 * Shows contacts as rows with a radio button and keeps one contact chosen at a time. The adapter
 * holds the chosen contact and the root view of its row. During bind, the row whose displayName
 * matches the chosen contact is checked. When any row is checked, the row held in selectedView is
 * unchecked, the new contact is recorded and it is passed to the listener. A click on a row
 * toggles its radio, so row clicks and radio taps take the same path.
 */
package app.adapters3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemSelectContactBinding
import app.util.AppUtils
import app.util.ImageLoader
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.messenger.R

class ContactsAdapter(private val context: Context, private val contactList: ArrayList<ContactModel>, selectedContact: ContactModel?, val listener: OnContactClickListener) :
    RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>() {

    /**
     * Root view of the row last checked. It is searched with findViewById to clear that row's
     * radio when another row gets checked.
     */
    var selectedView: View? = null
    var selectedContact: ContactModel? = selectedContact

    interface OnContactClickListener {
        fun onContactClick(contact: ContactModel)
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder.bind(contactList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        val itemBinding: ItemSelectContactBinding = ItemSelectContactBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ContactViewHolder(itemBinding)
    }

    inner class ContactViewHolder(private val binding: ItemSelectContactBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ContactModel) {
            binding.arrowImage.visibility = View.INVISIBLE
            binding.radioButton.visibility = View.VISIBLE

            // These first listeners replace any that a recycled holder still carries. The resets
            // below (false for every row, true for the chosen one) therefore do not run the
            // previous contact's selection handler, and they do not report the chosen contact
            // again.
            binding.root.setOnClickListener { onItemClick(it) }

            binding.radioButton.setOnCheckedChangeListener { buttonView, isChecked -> onRadioToggle(buttonView, isChecked) }
            binding.radioButton.isChecked = false

            // Clears the image when there is no avatar, so a recycled row does not keep the
            // previous contact's picture.
            if (item.userFromServer?.avatar == null) {
                binding.avatarImage.setImageDrawable(null)
            }
            item.userFromServer?.avatar?.let {
                val avatar: String = AppUtils.getUserAvatarUrl(it)
                // last argument is the placeholder drawable resource id
                ImageLoader.loadUrlWithPlaceholder(avatar, binding.avatarImage, true, null, null, 2131233024)
            }
            binding.fullNameText.setText(item.displayName)

            // Matching is by displayName. The matching row becomes selectedView so that a later
            // check on another row can uncheck it.
            selectedContact?.let {
                if (it.displayName == item.displayName) {
                    selectedView = binding.root
                    binding.radioButton.isChecked = true
                }
            }

            binding.root.setOnClickListener { onRowClick(this@ContactsAdapter, it) }
            binding.radioButton.setOnCheckedChangeListener { buttonView, isChecked -> onSelectionChanged(this@ContactsAdapter, item, buttonView, isChecked) }
        }

        private fun onItemClick(v: View) {
        }

        private fun onRadioToggle(buttonView: CompoundButton, isChecked: Boolean) {}

        private fun onSelectionChanged(adapter: ContactsAdapter, contact: ContactModel, buttonView: CompoundButton, isChecked: Boolean) {
            // Only a check acts. Unchecking the old row below fires its listener with false, which
            // changes nothing.
            if (isChecked) {
                if (adapter.selectedView != null && adapter.selectedView != binding.root) {
                    adapter.selectedView?.findViewById<RadioButton>(R.id.radioButton)?.isChecked =
                        false
                }
                adapter.selectedView = binding.root
                adapter.selectedContact = contact
                adapter.listener.onContactClick(contact)
            }
        }

        private fun onRowClick(adapter: ContactsAdapter, v: View) {
            // When the radio becomes checked, onSelectionChanged has already set selectedView to
            // this row before the next line runs, so the comparison with v finds the same view.
            binding.radioButton.isChecked = !binding.radioButton.isChecked
            if (adapter.selectedView != null && adapter.selectedView != v) {
                adapter.selectedView?.findViewById<RadioButton>(R.id.radioButton)?.isChecked =
                    false
            }
        }
    }
}
