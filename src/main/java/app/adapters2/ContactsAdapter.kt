/*
 * Shows a filterable list of contacts and lets the user pick contacts, and for each one the phone
 * numbers to use. setData fills allContacts and displayData, filter rebuilds displayData from
 * allContacts by name or number, and the adapter only renders displayData. Each row's holder reads
 * the shared selectedContacts list to style itself and switches between select and remove actions.
 * Selecting a contact with several numbers opens a bottom sheet of numbers, first requesting
 * country data for numbers StartupRepository cannot place. Selection changes are written into the
 * contact's own selectedNumbers and reported through SelectionListener.
 */
package app.adapters2

import android.annotation.SuppressLint
import android.app.Activity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapters2.ContactsAdapter.ContactViewHolder
import app.ui.TextFormatter.isPhoneNumber
import app.ui.TextFormatter.maskNumber
import app.session.DownloadCallback
import app.session.StartupRepository
import app.ui.binding.BottomSheetBasicSelectionBinding
import app.ui.binding.SelectUserViewBinding
import app.util.AppUtils
import app.util.ImageLoader
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.FlomApplication
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.views.BottomControls.BottomControlsListenerAdapter
import ui.widget.RadioItemView
import java.util.ArrayList

/**
 * Takes the activity used for resources, theme, dialogs and progress display, and the listener
 * told about selection changes made from a row.
 */
class ContactsAdapter(
    val activity: Activity,
    onClickListener: SelectionListener
) : RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>() {
    /**
     * Called after selectedContacts has changed and the row has been restyled; the adapter-level
     * removeSelectedContact does not call it.
     */
    interface SelectionListener {
        fun onContactSelected(contactModel: ContactModel)
        fun onContactDeselected(contactModel: ContactModel)
    }

    /**
     * Shared by all holders. Membership decides each row's style and is checked with equals in
     * updateSelectionState, while removals match by contactId.
     */
    val selectedContacts = ArrayList<ContactModel>()
    val listener: SelectionListener
    /**
     * Full list from setData. filter always searches this list, never displayData, so a narrower
     * query starts again from all contacts.
     */
    private var allContacts = ArrayList<ContactModel>()
    /**
     * Rows actually shown; its order and size drive positions and getItemCount.
     */
    private val displayData = ArrayList<ContactModel>()

    init {
        this.listener = onClickListener
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ContactViewHolder {
        val binding = SelectUserViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ContactViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: ContactViewHolder,
        position: Int
    ) {
        holder.bind(displayData[position])
    }

    override fun getItemCount(): Int {
        return displayData.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun removeSelectedContact(contactModel: ContactModel) {
        val iterator = selectedContacts.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().contactId == contactModel.contactId) {
                if (contactModel.selectedNumbers != null) {
                    contactModel.selectedNumbers.clear()
                }
                iterator.remove()
                notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Rebuilds displayData from allContacts. A query that passes isPhoneNumber is matched as a
     * substring of each contact's formatted numbers; any other text is matched as a
     * case-insensitive substring of the display name. An empty query restores the full list.
     */
    fun filter(text: String) {
        var text = text
        if (text.length == 0) {
            displayData.clear()
            displayData.addAll(allContacts)
            notifyDataSetChanged()
            return
        }
        val filteredList = ArrayList<ContactModel>()
        // A leading international "00" prefix is searched as "+"
        if (text.isPhoneNumber() && text.startsWith("00")) {
            // Only the first occurrence is replaced, e.g. "00385" is searched as "+385".
            text = text.replaceFirst("00", "+")
        }

        // isPhoneNumber is checked again because the rewritten text is what gets matched.
        if (text.isPhoneNumber()) {
            for (contact in allContacts) {
                for (number in contact.numbers) {
                    // The contact is added once, for the first of its numbers that contains the query.
                    if (number.formattedNumber.contains(text)) {
                        filteredList.add(contact)
                        break
                    }
                }
            }
        } else {
            for (contact in allContacts) {
                if (contact.displayName.contains(text, true)) {
                    filteredList.add(contact)
                }
            }
        }
        displayData.clear()
        displayData.addAll(filteredList)
        notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: ArrayList<ContactModel>) {
        // The given list's elements are copied in, so later changes to the caller's list do not
        // reach the adapter; any active filter is dropped.
        allContacts.clear()
        allContacts.addAll(data)
        displayData.clear()
        displayData.addAll(allContacts)
        notifyDataSetChanged()
    }

    inner class ContactViewHolder(private val binding: SelectUserViewBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ) {
        /**
         * Model currently bound, kept so updateSelectionState can restyle the row after clicks
         * without a rebind.
         */
        private var contactModel: ContactModel? = null

        @SuppressLint("NotifyDataSetChanged")
        fun bind(contactModel: ContactModel) {
            this.contactModel = contactModel
            // The placeholder is set first so a reused row never keeps the previous contact's
            // avatar when this contact has none.
            binding.profileImage.setImageDrawable(
                ContextCompat.getDrawable(
                    activity, R.drawable.person_icon
                )
            )
            var avatarUrl: String? = null
            if (contactModel.userFromServer != null && contactModel.userFromServer.avatar != null) {
                avatarUrl = AppUtils.getUserAvatarUrl(contactModel.userFromServer.avatar)
            }
            // An avatar from the first entry of allUsersFromServer overrides the one from
            // userFromServer.
            val firstUser = contactModel.allUsersFromServer?.firstOrNull()
            if (firstUser?.avatar != null) {
                avatarUrl = AppUtils.getUserAvatarUrl(
                    firstUser.avatar
                )
            }
            if (avatarUrl != null)
                ImageLoader.loadUrlWithPlaceholder(
                    avatarUrl, binding.profileImage, true, null,
                    null, R.drawable.person_icon
                )
            binding.fullNameText.text = contactModel.displayName
            // Several numbers show a count, e.g. three numbers format d_numbers with 3; otherwise
            // the first number is shown masked.
            if (contactModel.numbers.size > 1) {
                binding.phoneNumberText.text = String.format(
                    activity.getString(R.string.d_numbers), contactModel.numbers.size
                )
            } else
                binding.phoneNumberText.text = AppUtils.maskMiddle(
                    contactModel.numbers[0].formattedNumber
                )
            updateSelectionState()
        }

        @SuppressLint("NotifyDataSetChanged")
        fun updateSelectionState() {
            // Both branches set background, text colors, label and click listener, because holders
            // are reused and must not keep a previous row's state.
            contactModel?.let { contact ->
                if (selectedContacts.contains(contact)) {
                    // An APP_THEME preference equal to 1 picks bg_green; any other value picks
                    // green_dark_dark.
                    if (FlomApplication.getPreferences().getInt(
                            "APP_THEME"
                        ) == 1
                    ) {
                        binding.root.background = ContextCompat.getDrawable(
                            activity, R.color.bg_green
                        )
                    } else {
                        binding.root.background = ContextCompat.getDrawable(
                            activity, R.color.green_dark_dark
                        )
                    }

                    binding.selectText.setTextColor(ContextCompat.getColor(activity, R.color.red_secondary))

                    binding.selectText.text = activity.getString(R.string.remove)
                    binding.phoneNumberText.setTextColor(ContextCompat.getColor(activity, R.color.main_green))
                    binding.selectText.setOnClickListener { view: View? ->
                        removeSelectedContact(
                            activity,
                            contact
                        )
                    }
                } else {
                    // Unselected rows take their colors from the current theme's attributes rather
                    // than fixed resources; data holds the resolved color value.
                    val typedValue = TypedValue()
                    val theme = activity.theme
                    theme.resolveAttribute(R.attr.backgroundDefault, typedValue, true)
                    val bgColorHex = typedValue.data

                    val textColorValue = TypedValue()
                    theme.resolveAttribute(R.attr.textColor, textColorValue, true)
                    val textColor = textColorValue.data


                    binding.root.setBackgroundColor(bgColorHex)
                    binding.phoneNumberText.setTextColor(textColor)
                    binding.selectText.setTextColor(
                        ContextCompat.getColor(
                            activity,
                            R.color.main_green
                        )
                    )
                    binding.selectText.text = activity.getString(R.string.select)
                    binding.selectText.setOnClickListener { view: View? ->
                        addSelectedContact(
                            activity, contact
                        )
                    }
                }
            }
        }

        @SuppressLint("NotifyDataSetChanged", "InflateParams")
        private fun removeSelectedContact(
            activity: Activity,
            contact: ContactModel
        ) {
            val iterator = selectedContacts.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().contactId == contact.contactId) {
                    if (contact.selectedNumbers != null) {
                        contact.selectedNumbers.clear()
                    }
                    iterator.remove()
                    break
                }
            }

            updateSelectionState()
            listener.onContactDeselected(contact)
        }

        /**
         * A contact with one number is selected at once with that number. With more numbers,
         * selection waits for the picker's done button.
         */
        private fun addSelectedContact(
            activity: Activity,
            contact: ContactModel
        ) {
            if (contact.numbers.size > 1) {
                showNumberPicker(activity, contact)
            } else {
                if (contact.selectedNumbers == null) {
                    contact.selectedNumbers = ArrayList()
                }
                // The single number becomes the contact's chosen number; removal clears it again.
                contact.selectedNumbers.add(contact.numbers[0].formattedNumber)
                selectedContacts.add(contact)
                updateSelectionState()
                listener.onContactSelected(contact)
            }
        }

        /**
         * Builds the sheet first and shows it only after number rows are added. Rows are added
         * either directly or once the country request finishes, whatever its outcome.
         */
        private fun showNumberPicker(activity: Activity, contact: ContactModel) {
            val dialog = BottomSheetDialog(
                activity, R.style.BottomSheetDialog
            )
            val sheetBinding =
                BottomSheetBasicSelectionBinding.inflate(LayoutInflater.from(activity))
            dialog.setContentView(sheetBinding.root)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            // Cancelling by back press or an outside touch discards numbers checked in the sheet.
            dialog.setOnCancelListener { contact.selectedNumbers?.clear() }
            // Sets the collapsed height to the full screen height, so the sheet opens showing as
            // much as fits.
            dialog.behavior
                .setPeekHeight(activity.resources.displayMetrics.heightPixels)
            sheetBinding.stTitle.text = activity.getString(R.string.select_numbers)
            sheetBinding.bottomControls.setPrimaryButtonText(activity.getString(R.string.done))
            sheetBinding.bottomControls.setPrimaryButtonVisibility(true)
            // Done stays disabled until a number is checked; the checkbox listeners toggle it.
            sheetBinding.bottomControls.setPrimaryButtonEnabled(false)

            sheetBinding.bottomControls.setListener(object : BottomControlsListenerAdapter() {
                override fun onPrimaryBottomButton() {
                    super.onPrimaryBottomButton()
                    // The contact's selectedNumbers already holds the checked numbers at this
                    // point. Back or cancelling clears the numbers checked in the picker from
                    // selectedNumbers.
                    selectedContacts.add(contact)
                    updateSelectionState()
                    listener.onContactSelected(contact)
                    dialog.dismiss()
                }

                override fun onBackBottomButton() {
                    // Back clears the picked numbers without adding the contact to
                    // selectedContacts.
                    contact.selectedNumbers?.clear()
                    dialog.dismiss()
                }
            })


            // First check if any number's country code not available
            // If so refresh startup data
            val requiredNumbers = ArrayList<String>()
            for (phone in contact.numbers) {
                if (!StartupRepository.hasCountryForNumber(phone.formattedNumber)) {
                    requiredNumbers.add(phone.formattedNumber)
                }
            }

            if (!requiredNumbers.isEmpty()) {
                // Progress is shown only when the activity is a BaseActivity, and both callbacks
                // hide it again.
                if (activity is BaseActivity) activity.showProgress()
                StartupRepository.requestStartupData(
                    requiredNumbers,
                    object : DownloadCallback {
                        // A failed request still opens the sheet, but numbers whose country is
                        // still unknown get no row in it.
                        override fun onFailure() {
                            addNumberCheckboxes(sheetBinding, contact)
                            if (activity is BaseActivity) activity.hideProgress()
                            dialog.show()
                        }

                        override fun onSuccess() {
                            addNumberCheckboxes(sheetBinding, contact)
                            if (activity is BaseActivity) activity.hideProgress()
                            dialog.show()
                        }
                    })
            } else {
                addNumberCheckboxes(sheetBinding, contact)
                dialog.show()
            }
        }

        @SuppressLint("InflateParams")
        private fun addNumberCheckboxes(
            sheetBinding: BottomSheetBasicSelectionBinding,
            contact: ContactModel
        ) {
            // For each number, adds one row per supported country whose phoneNumbers contains it,
            // labelled with the masked number and that country's flag. A number listed under no
            // country gets no row, a number listed under two countries gets two rows, and a null
            // country list adds nothing.
            val picker = CountryPicker.Builder().with(activity).build()
            for (phone in contact.numbers) {
                val supportedCountries = StartupRepository.getCountries()
                if (supportedCountries != null) {
                    for (country in supportedCountries) {
                        if (country.phoneNumbers.contains(
                                phone.formattedNumber
                            )
                        ) {
                            val radioItemView = RadioItemView(activity, null)
                            radioItemView.setText(
                                phone.formattedNumber.maskNumber()
                            )
                            radioItemView.setIcon(
                                picker.getCountryByISO(country.countryCode).flag
                            )
                            radioItemView.setOnCheckedChangeListener(
                                object : CompoundButton.OnCheckedChangeListener {
                                    override fun onCheckedChanged(
                                        compoundButton: CompoundButton,
                                        isSelected: Boolean
                                    ) {
                                        // Checking adds the number and enables done. Unchecking
                                        // removes it and disables done once no number remains.
                                        if (isSelected) {
                                            if (contact.selectedNumbers == null) {
                                                contact.selectedNumbers = ArrayList()
                                            }
                                            contact.selectedNumbers.add(phone.formattedNumber)
                                            sheetBinding.bottomControls.setPrimaryButtonEnabled(
                                                true
                                            )
                                        } else {
                                            contact.selectedNumbers.remove(phone.formattedNumber)
                                            if (contact.selectedNumbers == null || contact.selectedNumbers.isEmpty()) {
                                                sheetBinding.bottomControls.setPrimaryButtonEnabled(
                                                    false
                                                )
                                            }
                                        }
                                    }
                                })
                            sheetBinding.llOptions.addView(radioItemView)
                        }
                    }
                }
            }
        }
    }
}
