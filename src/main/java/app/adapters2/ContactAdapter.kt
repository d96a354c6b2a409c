/*
 * Feeds a RecyclerView with either selectable users (CarrierSelection) or plain phone contacts
 * (ContactModel), chosen once by isUser in the constructor. In user mode, each row shows avatar,
 * label and masked number, plus a Select/Remove toggle whose availability depends on mode.
 * Toggling edits the shared selectedUsers list and reports the change through ContactListener. In
 * contact mode, rows only report clicks, and filter narrows the shown list by number or by name.
 * rebuildSelection and clearSelection rewrite selectedUsers, then ask RecyclerView to rebind every
 * row so the toggles redraw.
 */
package app.adapters2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.payment.CarrierSelection
import app.ui.TextFormatter.isPhoneNumber
import app.ui.binding.ItemSelectContactBinding
import app.ui.binding.SelectUserViewBinding
import app.util.AppUtils
import app.util.ChatTitleBinder
import app.util.ImageLoader
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.messenger.R

/**
 * isUser fixes, for the adapter's whole lifetime, which list, binding and bind method are used;
 * mode is read only in user mode, to decide whether a row can be selected.
 */
class ContactAdapter(
    val activity: Activity,
    private val user: ArrayList<CarrierSelection>?,
    val onClickListener: ContactListener,
    private val contacts: ArrayList<ContactModel>? = null,
    private val isUser: Boolean = true,
    val mode: Int? = null
) : RecyclerView.Adapter<ContactAdapter.ContactViewHolder>() {

    /**
     * Holds the very list passed as user (or a new empty one), not a copy, so later edits by the
     * caller change what getItemCount reports.
     */
    private var users: ArrayList<CarrierSelection> = ArrayList()
    private var dummyUsers: ArrayList<CarrierSelection> = ArrayList()
    /**
     * Selected rows, shared by every view holder; membership is tested with contains and remove,
     * so it relies on CarrierSelection equality.
     */
    var selectedUsers: ArrayList<CarrierSelection> = ArrayList()

    /**
     * Starts as a copy of contacts made in init; filter later swaps in a different list rather
     * than editing this one.
     */
    private var contactList: ArrayList<ContactModel> = ArrayList()

    private var searchList: ArrayList<ContactModel> = ArrayList() // Contains found items


    init {

        // Initialize lists
        users = user ?: ArrayList()
        contacts?.let { contactList.addAll(it) }

    }

    /**
     * Rebinding the whole range makes each user row run showSelectionState again, which now draws
     * the Select state.
     */
    fun clearSelection() {
        selectedUsers.clear()
        notifyItemRangeChanged(0, itemCount)

    }

    override fun getItemCount(): Int {

        return if(isUser) users.size else contactList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {

        // Dispatches on isUser because each holder carries only the binding for its own mode.
        if(isUser) {
            holder.bindUser(users[position])
        } else {
            holder.bindContact(contactList.get(position))
        }

    }

    /**
     * Both layouts are inflated, but only the one matching isUser is handed to the holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)
        val binding_contact  = ItemSelectContactBinding.inflate(layoutInflater, parent, false)
        val binding_user = SelectUserViewBinding.inflate(layoutInflater, parent, false)

        return if (isUser) ContactViewHolder(null, binding_user) else ContactViewHolder(binding_contact, null)

    }


    /**
     * Exactly one of the two bindings is non-null, matching isUser. The !! accesses below rely on
     * that, so bindContact must run only in contact mode, and bindUser and its helpers only in
     * user mode.
     */
    inner class ContactViewHolder(
        private val contactBinding: ItemSelectContactBinding?,
        private val userBinding: SelectUserViewBinding?

    ) : RecyclerView.ViewHolder(contactBinding?.root ?: userBinding!!.root)  {

        /**
         * Set by bindUser before showSelectionState reads it, so after recycling the click
         * handlers act on the row's current item.
         */
        private var currentUser: CarrierSelection? = null

        @SuppressLint("SetTextI18n")
        fun bindContact(contact: ContactModel?) {

            contact?.apply {

                contactBinding!!.arrowImage.visibility = View.INVISIBLE

                // Set profile image based on userFromServer or default icon
                if (userFromServer?.avatar != null) {
                    val avatarUrl = AppUtils.getUserAvatarUrl(userFromServer?.avatar)
                    ImageLoader.loadUrlWithPlaceholder(avatarUrl, contactBinding.avatarImage, true, null, null, R.drawable.profile_pick_img)

                } else {


                    contactBinding.avatarImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.profile_pick_img))
                }

                // Set contact's display name
                contactBinding.fullNameText.text = displayName




                // Handle item click
                contactBinding.root.setOnClickListener {
                    // The listener receives the ContactModel bound here; after a number search
                    // with no match, that may be the generated contact.
                    onClickListener.onContactClicked(contact)
                }

            }
        }

        /**
         * Fills avatar, label and masked number, then picks between the Unavailable state and the
         * Select/Remove toggle.
         */
        fun bindUser(user: CarrierSelection) {
            this.currentUser = user

            if (user.userModel.avatar != null) {

                val avatarUrl = AppUtils.getUserAvatarUrl(user.userModel.avatar)
                ImageLoader.loadUrlWithPlaceholder(avatarUrl, userBinding!!.profileImage, true, null, null, R.drawable.profile_pick_img)


            } else {

                userBinding!!.profileImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.profile_pick_img))
            }

            ChatTitleBinder.bindUserLabel(user.userModel, userBinding!!.fullNameText)
            userBinding!!.phoneNumberText.text = AppUtils.maskMiddle(user.userModel.phoneNumber)


            // Deleted users are always unavailable. For example, with mode 2 and an empty carriers
            // list the row shows Unavailable, while with mode 3 or null any user that is not
            // deleted gets the toggle.
            if(user.userModel.isUserDeleted) {
                showUnavailable()

            } else if(mode == 1 ||
                mode == 2  ) {

                val selectedCategory = user.carriers



                if (selectedCategory != null && !selectedCategory.isEmpty()) {
                    showSelectionState()

                } else {

                    showUnavailable()

                }

            } else if(mode == 6) {

                // Mode 6 needs both a number accepted by isNigerianNumber and at least one bank
                // account.
                if (AppUtils.isNigerianNumber(user.userModel.phoneNumber)) {

                    val selectedAccount = user.userModel.bankAccounts

                    if (selectedAccount != null && !selectedAccount.isEmpty()) {
                        showSelectionState()
                    } else {
                        showUnavailable()
                    }

                } else {
                    showUnavailable()

                }

            }  else {
                showSelectionState()
            }


        }

        /**
         * Draws the disabled state: the background follows the stored APP_THEME preference (1
         * gives white, any other value dark_background), the text is an orange Unavailable, and
         * any click listener left over from a recycled row is removed.
         */
        fun showUnavailable() {

            if(FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                userBinding!!.root.background = ContextCompat.getDrawable(activity, R.color.white)
            } else {
                userBinding!!.root.background = ContextCompat.getDrawable(activity,R.color.dark_background)
            }

            userBinding!!.selectText.setTextColor(ContextCompat.getColor(activity, R.color.orange))
            userBinding!!.selectText.text = activity.getString(R.string.unavailable)
            userBinding!!.selectText.setOnClickListener(null)
        }

        /**
         * Draws Remove when the row's item is in selectedUsers, otherwise Select. Each click edits
         * selectedUsers, redraws only this row by calling itself, then notifies the listener.
         * Nothing is drawn if bindUser has not yet set currentUser.
         */
        fun showSelectionState() {
            val user = currentUser
            if (user != null) {

                if (selectedUsers.contains(user)) {

                    if(FlomApplication.getPreferences().getInt("APP_THEME") == 1) {
                        userBinding!!.root.background = ContextCompat.getDrawable(activity,R.color.bg_green)
                    } else {
                        userBinding!!.root.background = ContextCompat.getDrawable(activity,R.color.green_dark_dark)
                    }

                    userBinding!!.selectText.setTextColor(ContextCompat.getColor(activity, R.color.red_secondary))
                    userBinding!!.selectText.text = activity.getString(R.string.remove)
                    userBinding!!.phoneNumberText.setTextColor(ContextCompat.getColor(activity, R.color.main_green))

                    userBinding!!.selectText.setOnClickListener {
                        selectedUsers.remove(user)
                        showSelectionState()
                        onClickListener.onUserRemoved(user)
                    }
                } else {


                    // The unselected state takes its background and text colours from theme
                    // attributes, so it follows the activity theme rather than the APP_THEME
                    // preference.
                    val typedValue = TypedValue()
                    val theme: Resources.Theme = activity.getTheme()

                    // Get background color
                    theme.resolveAttribute(R.attr.backgroundDefault, typedValue, true)
                    val backgroundColor = typedValue.data


                    // Get text color
                    theme.resolveAttribute(R.attr.textColor, typedValue, true)
                    val textColor = typedValue.data


                    userBinding!!.root.setBackgroundColor(backgroundColor)
                    userBinding!!.phoneNumberText.setTextColor(textColor)


                    userBinding!!.selectText.setTextColor(ContextCompat.getColor(activity, R.color.main_green))
                    userBinding!!.selectText.text = activity.getString(R.string.select)
                    userBinding!!.selectText.setOnClickListener {
                        selectedUsers.add(user)
                        showSelectionState()
                        onClickListener.onUserAdded(user)

                    }
                }
            }


        }
    }


    /**
     * Changes only contactList, so it has an effect only in contact mode. Results are always drawn
     * from the constructor's contacts, not from the list currently shown.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun filter(query: String) {
        if (query.isEmpty()) {
            // An empty query shows the constructor's contacts list itself, or an empty list when
            // none was given.
            contactList = contacts ?: ArrayList()
            notifyDataSetChanged()
        } else {

            searchList.clear()
            var query = query

            // Treat an international "00" prefix as "+"
            if(query.isPhoneNumber() && query.startsWith("00")) {

                query = query.replaceFirst("00", "+")



            }

            if(query.isPhoneNumber() ) {

                contacts?.forEach { contact ->

                    // Added once, however many of its numbers match.
                    if(contact.numbers.any { number -> number.formattedNumber.contains(query) })
                        searchList.add(contact)
                }

                // When no stored number contains the query, a generated contact carrying the typed
                // number is shown, so that number can still be clicked.
                if(searchList.isEmpty()) {
                    searchList.add(ContactModel.generateFakeContactWithNumber(query))

                }

            } else {

                // Queries that are not numbers match display names case-insensitively as
                // substrings; for example, "ann" finds "Joanna".
                contacts?.forEach {
                    if(it.displayName.contains(query, ignoreCase = true) ) {

                        searchList.add(it)
                    }
                }
            }




            // contactList now refers to searchList itself, which the next non-empty filter clears
            // and refills.
            contactList = searchList
            notifyDataSetChanged()
        }
    }

    /**
     * Recomputes selectedUsers from the constructor's user list using the same availability rules
     * as bindUser, so only rows that would show a toggle become selected. Nothing happens when
     * user is null.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun rebuildSelection() {

        user?.apply {
            selectedUsers.clear()
            for (selection in this){

                if(!selection.userModel.isUserDeleted()) {

                    if(mode == 1 ||
                        mode == 2  ) {

                        if (!selection.carriers.isNullOrEmpty()) {
                            selectedUsers.add(selection)
                        }
                    } else if(mode == 6) {

                        if (AppUtils.isNigerianNumber(selection.userModel.phoneNumber)) {

                            val selectedAccount = selection.userModel.bankAccounts

                            if (selectedAccount != null && !selectedAccount.isEmpty()) {

                                selectedUsers.add(selection)
                            }

                        }

                    } else {

                        selectedUsers.add(selection)

                    }
                }

            }

            // Rebinds all rows so each one draws Remove for the newly selected users.
            notifyItemRangeChanged(0, itemCount)

        }
    }


    /**
     * onContactClicked fires for contact rows; onUserAdded and onUserRemoved fire after
     * selectedUsers has already changed.
     */
    interface ContactListener {
        fun onContactClicked(user: ContactModel)

        fun onUserAdded(userSelect: CarrierSelection)

        fun onUserRemoved(userSelect: CarrierSelection)
    }
}
