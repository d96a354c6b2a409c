/*
 * Lets the user pick who receives a payment and which transfer type to use, then hands off to
 * PaymentActivity. Contacts chosen from the list, or numbers entered through the country sheet, go
 * into selectedContacts and show as removable chips. The primary button turns on when both people
 * and a transfer type are chosen, and off when either is cleared. Pressing it rebuilds
 * selectedUsers from the contacts, and proceed then checks them by type, through a carrier lookup
 * or a phone-number check. Users rejected there appear in UnavailableContactsSheet, which can drop
 * them and go on to openTransfer.
 */
package com.beldetix.flom.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters2.ContactsAdapter
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.chat.DialogHelper
import app.chat.StatusSheets
import app.payment2.CountryPickerSheet
import app.payment2.UnavailableContactsSheet
import app.ui.binding.PaymentSetupBinding
import app.ui.payment.TransferTypeView
import app.util.AppUtils
import com.mukesh.countrypicker.Country as PickerCountry
import com.mukesh.countrypicker.CountryPicker
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.contacts.ContactsManager
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.CarrierListResponse
import com.beldetix.flom.networking.models.RoomModel
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.payment.views.SelectedPersonView
import com.beldetix.flom.qrcode.screens.QRCodeMainActivity
import com.beldetix.flom.utils.CountryPickerActivity
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response
import app.session.StartupRepository
import app.session.UserSession

class PaymentSetupActivity : BaseActivity() {
    lateinit var binding: PaymentSetupBinding
    /**
     * Stays -1 until onCreate reads the TRANSFER_DIRECTION extra. The values 1 and 2 pick
     * different branches in loadCarriers and in which transfer type buttons are offered.
     */
    private var transferDirection = -1
    lateinit var countryPicker: CountryPicker
    private var countryPickerSheet: CountryPickerSheet? = null
    /**
     * Measured once in onCreate. It is reused as the scroll offset whenever the chip strip appears
     * or disappears, so the content below keeps its place on screen.
     */
    private var selectedPeopleHeight = 0
    /**
     * Null means no type button is checked. openTransfer dereferences it with !!, so the transfer
     * paths expect it to be set by then.
     */
    private var selectedTransferType: Int? = null
    var contactsAdapter: ContactsAdapter? = null
        private set
    /**
     * Sets the order in which type buttons are added. An id gets a button only if
     * StartupRepository lists it, and 3 is never added.
     */
    private val transferTypeIds = arrayListOf(10, 6, 3, 8, 2, 1)
    /**
     * selectedContacts is the working selection. selectedUsers is rebuilt from it on every primary
     * button press, then may be trimmed by the unavailable-users sheet.
     */
    private var selectedContacts = ArrayList<ContactModel>()
    private var selectedUsers = ArrayList<UserModel>()

    val countryPickerResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleCountryPickerResult(result)
        }

    /**
     * Looks up the country by the ISO code in the SELECTED_COUNTRY extra and pushes it into the
     * sheet. A cancelled result, missing extras or a null code leaves the sheet unchanged.
     */
    private fun handleCountryPickerResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                val extras = data.extras
                if (extras != null && extras.containsKey("SELECTED_COUNTRY")) {
                    val code = extras.getString("SELECTED_COUNTRY")
                    if (code != null) {
                        countryPickerSheet?.updateCountry(countryPicker.getCountryByISO(code))
                    }
                }
            }
        }
    }

    /**
     * Acts only when the strip's visibility actually changes, so repeated calls never scroll
     * twice. With a height of 120 px, adding the first contact scrolls down 120 and removing the
     * last scrolls back up 120. Showing the strip enables the button only if a type is already
     * chosen.
     */
    private fun updateSelectedPeopleVisibility() {
        if (selectedContacts.isEmpty()) {
            if (binding.llSelectedPeople.visibility == View.VISIBLE) {
                binding.llSelectedPeople.visibility = View.GONE
                binding.scrollView.scrollBy(0, -selectedPeopleHeight)
                binding.bottomControls.setPrimaryButtonEnabled(false)
            }
        } else {
            if (binding.llSelectedPeople.visibility == View.GONE) {
                binding.llSelectedPeople.visibility = View.VISIBLE
                binding.scrollView.scrollBy(0, selectedPeopleHeight)
                if (selectedTransferType != null) {
                    binding.bottomControls.setPrimaryButtonEnabled(true)
                }
            }
        }
    }

    /**
     * The chip's remove listener goes through removeSelectedContact, so the list, the adapter and
     * the chips are updated together.
     */
    private fun addSelectedContact(contact: ContactModel) {
        selectedContacts.add(contact)

        val selectedPersonView = SelectedPersonView(this, null)
        selectedPersonView.contact = contact
        selectedPersonView.setOnRemoveListener { removeSelectedContact(contact) }

        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.marginEnd = AppUtils.dpToPx(24)
        binding.llSelectedPeopleList.addView(selectedPersonView, layoutParams)
        updateSelectedPeopleVisibility()
    }

    /**
     * Each button flips its own checked state. Checking one records its type and enables the
     * primary action if people are selected. Unchecking clears the type and disables the action.
     */
    private fun addTransferTypeButton(type: Int) {
        val btn = TransferTypeView(this, null)
        btn.transferType = type
        btn.setOnClickListener {
            btn.toggle()
            if (btn.checked) {
                selectedTransferType = btn.transferType
                if (selectedContacts.isNotEmpty()) {
                    binding.bottomControls.setPrimaryButtonEnabled(true)
                }
            } else {
                selectedTransferType = null
                binding.bottomControls.setPrimaryButtonEnabled(false)
            }
        }
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.marginEnd = AppUtils.dpToPx(20)
        binding.llTransferTypes.addView(btn, layoutParams)
    }

    /**
     * Matches by contactId, not by identity. It clears the selectedNumbers of the contact passed
     * in and drops only the first matching list entry. It then tells the adapter and removes the
     * chip views whose contact has the same id.
     */
    private fun removeSelectedContact(contact: ContactModel) {
        val iterator = selectedContacts.iterator()
        while (iterator.hasNext()) {
            val savedContact = iterator.next()
            if (savedContact.contactId == contact.contactId) {
                contact.selectedNumbers?.clear()
                iterator.remove()
                break
            }
        }
        contactsAdapter?.removeSelectedContact(contact)

        val llSelectedPeopleList = binding.llSelectedPeopleList
        for (child in llSelectedPeopleList.children) {
            if (child is SelectedPersonView) {
                val savedContact =
                    child.contact
                if (savedContact != null && savedContact.contactId == contact.contactId) {
                    binding.llSelectedPeopleList.removeView(child)
                }
            }
        }


        updateSelectedPeopleVisibility()
    }

    fun showUnavailableUsers(unavailableUsers: ArrayList<UserModel>) {
        val sheet = UnavailableContactsSheet(
            activity = this,
            flowType = selectedTransferType ?: -1,
            userList = unavailableUsers,
            listener = object : UnavailableContactsSheet.SheetListener {
                // Strips each returned user's number from every selected contact and from
                // selectedUsers, then continues with whoever is left. If nobody remains,
                // openTransfer shows its no-people dialog.
                override fun onUsersSelected(userList: ArrayList<UserModel>) {
                    //removed unavailable users from the selected contacts
                    for (user in userList) {
                        for (contact in selectedContacts) {
                            contact.selectedNumbers?.remove(user.phoneNumber)
                        }
                        val usersIterator = selectedUsers.iterator()
                        while (usersIterator.hasNext()) {
                            val savedUser = usersIterator.next()
                            if (user.phoneNumber == savedUser.phoneNumber) {
                                usersIterator.remove()
                            }
                        }
                    }
                    openTransfer()
                }

                // The selection is left as it was, so the user can adjust it and press the button
                // again.
                override fun onCancel() {
                    //stays on PaymentSetupActivity
                }
            }
        )
        sheet.show()
    }


    private fun showCountrySheet(view: View) {
        countryPickerSheet?.show()
    }

    /**
     * Finishing here means backing out of the scanner does not return to this screen.
     */
    private fun openQrScanner(view: View) {
        QRCodeMainActivity.startFromSats(activity, true)
        finish()
    }

    /**
     * Types 1 and 2 need a carrier lookup. Type 6 needs a phone number on the session, and any
     * user whose number fails isNigerianNumber is offered for removal. Any other type goes
     * straight to openTransfer, and does nothing if no users are selected.
     */
    fun proceed() {
        if (this.selectedTransferType == 1 || this.selectedTransferType == 2) {
            loadCarriers()
        } else if (this.selectedTransferType == 6) {
            if (!UserSession.hasPhoneNumber()) {
                DialogHelper.showCloseDialog(
                    activity,
                    R.string.not_allowed, R.string.not_activate_in_location
                )
                return
            }
            val foreignUsers = ArrayList<UserModel>()
            for (user in this.selectedUsers) {
                if (!AppUtils.isNigerianNumber(user.phoneNumber)) {
                    foreignUsers.add(user)
                }
            }
            if (foreignUsers.isNotEmpty()) {
                this.showUnavailableUsers(foreignUsers)
            } else {
                openTransfer()
            }
        } else {
            if (this.selectedUsers.isNotEmpty()) {
                this.openTransfer()
            }
        }
    }

    /**
     * Sends every selected user's number plus the current user's own number to getCarrierList. For
     * example, two selected users give a list of three numbers. The answer decides which users are
     * offered for removal.
     */
    fun loadCarriers() {
        showProgress()
        val contactNbr = ArrayList<String>()
        for (user in selectedUsers) {
            contactNbr.add(user.phoneNumber)
        }
        val phoneNumber = UserSession.getInstance().currentUser.phoneNumber
        contactNbr.add(phoneNumber)

        RetrofitServices.getRetrofitV1Service().getCarrierList(contactNbr, RequestHeaders.getHeaders(this))
            .enqueue(object : BaseResponseCallback<CarrierListResponse>(this, false, true) {
                public override fun onCustomFailed(
                    call: Call<CarrierListResponse?>,
                    response: Response<@JvmSuppressWildcards CarrierListResponse?>?
                ) {
                    super.onCustomFailed(call, response)
                    this@PaymentSetupActivity.hideProgress()
                }

                public override fun onCustomSuccess(
                    call: Call<CarrierListResponse?>,
                    response: Response<@JvmSuppressWildcards CarrierListResponse?>?
                ) {
                    super.onCustomSuccess(call, response)
                    // A response without a carrier list ends the handler here.
                    val carriers = response?.body()?.data?.carriers ?: return
                    this@PaymentSetupActivity.hideProgress()
                    val unavailableCarriers = ArrayList<UserModel>()
                    for (user in selectedUsers) {
                        for (contactCarrier in carriers) {
                            // Direction 1 marks a user unavailable when their number's entry has
                            // no carriers. Direction 2 looks only at the current user's own entry:
                            // the first match either shows the error sheet or opens the transfer,
                            // then returns. Any other direction collects nobody and falls through
                            // to openTransfer.
                            if (transferDirection == 1) {
                                if (contactCarrier.phoneNumber == user.phoneNumber && contactCarrier.carriers.isNullOrEmpty()) {
                                    unavailableCarriers.add(user)
                                }
                            } else if (transferDirection == 2) {
                                if (contactCarrier.phoneNumber == phoneNumber) {
                                    if (contactCarrier.carriers.isNullOrEmpty()) {
                                        val status = getString(R.string.request_unavailable_in_your_country)
                                        StatusSheets.factory.showSuccessOrError(this@PaymentSetupActivity, status, false)
                                    } else {
                                        openTransfer()
                                    }
                                    return
                                }
                            }
                        }
                    }
                    if (unavailableCarriers.isNotEmpty()) {
                        showUnavailableUsers(unavailableCarriers)
                    } else {
                        openTransfer()
                    }
                }
            })
    }

    /**
     * Clears selectedNumbers on every contact before leaving. No users keeps the screen open with
     * a dialog. One user starts a single-user transfer, and several start a room transfer. Both of
     * those finish this screen.
     */
    fun openTransfer() {
        for (contact in selectedContacts) {
            contact.selectedNumbers?.clear()
        }
        if (selectedUsers.isEmpty()) {
            DialogHelper.showBasicDialog(
                this, getString(R.string.no_people_selected),
                getString(R.string.please_select_people), getString(R.string.ok), null, null)

        } else if (selectedUsers.size == 1) {
            val userModel = selectedUsers[0]
            PaymentActivity.startUserTransfer(this, userModel, transferDirection, selectedTransferType!!)
            finish()
        } else {
            val roomModel = RoomModel()
            roomModel.userModels = selectedUsers
            // The room id is the current time in milliseconds as a string.
            roomModel._id = System.currentTimeMillis().toString()
            PaymentActivity.startRoomTransferSkipUserSelect(this, roomModel, transferDirection,
                selectedTransferType!!)
            finish()
        }
    }

    /**
     * Collects all selected users from the contacts
     */
    val selectedUsersFromContacts: ArrayList<UserModel>
        get() {
            val selectedUsers = ArrayList<UserModel>()
            for (contact in selectedContacts) {
                if (contact.isFake) {
                    val userModel =
                        UserModel.generateFakeUserFromPhoneNumber(contact.selectedNumber)
                    selectedUsers.add(userModel)
                } else {
                    for (phoneNumber in contact.selectedNumbers) {
                        var selectedUser = contact.userFromServer
                        if (selectedUser != null && selectedUser.phoneNumber != phoneNumber) {
                            selectedUser = null
                        }
                        if (contact.allUsersFromServer != null) {
                            for (user in contact.allUsersFromServer) {
                                if (user.phoneNumber == phoneNumber) {
                                    selectedUser = user
                                }
                            }
                        }
                        if (selectedUser == null) {
                            selectedUser = UserModel.generateUserFromContact(contact, phoneNumber)
                        }
                        if (selectedUser != null) {
                            selectedUsers.add(selectedUser)
                        }
                    }
                }
            }
            return selectedUsers
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PaymentSetupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Measured before removeAllViews, while the list still holds whatever children the layout
        // declares. The result is stored as the scroll offset.
        binding.llSelectedPeople.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        selectedPeopleHeight = binding.llSelectedPeople.measuredHeight
        binding.llSelectedPeopleList.removeAllViews()

        countryPicker = CountryPicker.Builder().with(this).build()

        // Shows the bottom controls when the root's bottom edge moves down and hides them when it
        // moves up. An unchanged bottom edge leaves them as they are.
        binding.root.addOnLayoutChangeListener { v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                                          oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
            if (bottom > oldBottom) {
                binding.bottomControls.visibility = View.VISIBLE
            } else if (bottom < oldBottom) {
                binding.bottomControls.visibility = View.GONE
            }
        }

        binding.btnScanQr.setOnClickListener { openQrScanner(it) }
        val intent = intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                transferDirection =
                    extras.getInt("TRANSFER_DIRECTION", -1)
            }
        }
        // The primary action replaces selectedUsers with a fresh expansion of the contacts. Users
        // trimmed by an earlier sheet therefore come back if they are still selected.
        binding.bottomControls.listener = object : BottomControls.BottomControlsListenerAdapter() {
            override fun onBackBottomButton() {
                super.onBackBottomButton()
                finish()
            }

            override fun onPrimaryBottomButton() {
                super.onPrimaryBottomButton()
                selectedUsers.clear()
                selectedUsers.addAll(selectedUsersFromContacts)
                proceed()
            }
        }
        // Starts disabled because nothing is selected yet.
        binding.bottomControls.setPrimaryButtonEnabled(false)

        countryPickerSheet = CountryPickerSheet(
            this,
            countryPickListener
        )

        binding.llEnterPhoneNumber.setOnClickListener { showCountrySheet(it) }
        // A listed type is shown unless it is disabled. In direction 2 it must also be in the
        // selected country's allowed list, and a missing country counts as not allowed. Type 6 is
        // exempt there. Example: in direction 2, an enabled type 8 with allowed [6, 10] is hidden.
        for (type in transferTypeIds) {
            val availableTransferTypes =
                StartupRepository.getTransferTypes()
            if (availableTransferTypes != null) {
                for (transferType in availableTransferTypes) {
                    if (type == transferType.type) {
                        var show = !transferType.disabled
                        if (transferDirection == 2) {
                            val selectedCountry =
                                StartupRepository.getSelectedCountry()
                            val allowedInCountry =
                                selectedCountry?.transferTypes?.allowed?.contains(type) ?: false
                            show = show and allowedInCountry
                            if (type == 6) {
                                // type 6 is shown regardless of its flags and the country's allowed list
                                show = true
                            }
                        }
                        if (show && type != 3) {
                            addTransferTypeButton(type)
                        }
                    }
                }
            }
        }

        loadContacts()
    }

    /**
     * The progress indicator started here is hidden by setupContactsList once the contacts arrive.
     */
    private fun loadContacts() {
        showProgress()
        ContactsManager.getInstance()
            .getAllContacts { contacts -> setupContactsList(contacts) }
    }

    /**
     * Builds a new adapter for each callback and copies the contacts into a fresh list before
     * handing it over. The search watcher is attached only after the data is set, so filtering
     * always has an adapter.
     */
    private fun setupContactsList(contacts: List<ContactModel?>?) {
        contactsAdapter = ContactsAdapter(this, contactSelectListener)
        binding.rvContacts.layoutManager = LinearLayoutManager(this)
        binding.rvContacts.adapter = contactsAdapter
        val filteredContacts = ArrayList<ContactModel?>()
        filteredContacts.addAll(contacts!!)
        contactsAdapter?.setData(filteredContacts as ArrayList<ContactModel>)
        binding.etSearch.addTextChangedListener(SearchTextWatcher(this))
        hideProgress()
    }

    private val contactSelectListener: ContactsAdapter.SelectionListener =
        object : ContactsAdapter.SelectionListener {
            override fun onContactSelected(contact: ContactModel) {
                addSelectedContact(contact)
            }

            override fun onContactDeselected(contact: ContactModel) {
                removeSelectedContact(contact)
            }
        }

    /**
     * A confirmed number becomes a fake contact and is selected like any other contact. Cancelling
     * opens CountryPickerActivity, whose choice comes back through countryPickerResultLauncher to
     * update the sheet.
     */
    private val countryPickListener
            : CountryPickerSheet.CountryPickerListener =
        object : CountryPickerSheet.CountryPickerListener {
            override fun onCountryNumberConfirmed(
                country: PickerCountry,
                phoneNumberInput: String,
                dialNumber: String
            ) {
                val fakeContact = ContactModel.generateFakeContactWithNumber(dialNumber)
                addSelectedContact(fakeContact)
            }

            override fun onCancelRequested() {
                countryPickerResultLauncher.launch(
                    CountryPickerActivity.createIntent(this@PaymentSetupActivity)
                )
            }
        }

    /**
     * Returns the live list itself, so anything a caller changes changes this screen's selection
     * too.
     */
    fun getSelectedUserList(): ArrayList<UserModel> {
        return selectedUsers
    }

    fun getTransferDirection(): Int {
        return transferDirection
    }

    /**
     * Returns the live selectedContacts list, not a copy.
     */
    fun getContactsSnapshot(): ArrayList<ContactModel> {
        return selectedContacts
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, transferDirection: Int) {
            val intent = Intent(activity, PaymentSetupActivity::class.java)
            intent.putExtra("TRANSFER_DIRECTION", transferDirection)
            activity.startActivity(intent)
        }
    }
}
