/*
 * Lets the user pick a payment recipient from the device contacts and opens PaymentActivity for
 * them with a transfer type. onCreate reads the transfer direction and group flag from the
 * launching intent, then loadContacts fills a searchable list whose clicks go to
 * contactSelectionListener. Depending on the contact, a click resolves the number to a registered
 * user through lookupUserByPhone, detours through CountryPickerActivity and returns in
 * onActivityResult, opens RecipientSheet, or goes straight to startPayment. startPayment makes
 * sure country data exists for the number before it picks the transfer type. transferDirection
 * must be set before these paths run, because each of them unwraps it with !!.
 */
package com.beldetix.flom.payment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapters2.ContactAdapter
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices
import app.payment.CarrierSelection
import app.payment2.RecipientSheet
import app.session.DownloadCallback
import app.session.StartupRepository
import app.session.UserSession
import app.ui.binding.ActivityPaymentSelectUserBinding
import app.util.AppUtils
import app.util.SimpleTextWatcher
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.contacts.ContactsManager
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.UserDataModel
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.utils.CountryPickerActivity
import com.beldetix.flom.views.BottomControls
import retrofit2.Call
import retrofit2.Response

class PaymentSelectUserActivity : BaseActivity() {
    /**
     * Stays null unless the intent carries TRANSFER_DIRECTION; the value 2 limits the list to
     * favourite contacts, and every other value is passed on unchanged to PaymentActivity and
     * RecipientSheet.
     */
    private var transferDirection: Int? = null
    private var isGroupTransfer: Boolean = false
    private lateinit var binding: ActivityPaymentSelectUserBinding

    /**
     * Only the back button does anything here: it closes the screen, while the primary and
     * secondary buttons are left inert.
     */
    private val bottomControlsListener = object : BottomControls.BottomControlsListener {
        override fun onBackBottomButton() {
            finish()
        }

        override fun onPrimaryBottomButton() {

        }

        override fun onSecondaryBottomButton() {

        }
    }

    private val contactSelectionListener = object : ContactAdapter.ContactListener {
        override fun onContactClicked(contact: ContactModel) {

            // When the display name equals the masked selected number, the contact is handled as a
            // bare number rather than a named entry with a choice of numbers.
            if (contact.displayName == AppUtils.maskMiddle(contact.selectedNumber)) {
                // Numbers without an international prefix need a country first
                if (contact.selectedNumber.startsWith("+")) {
                    lookupUserByPhone(contact)
                } else {
                    // Request code 20 is matched in onActivityResult, which reads the contact back
                    // from the CONTACT_MODEL extra and runs the user lookup on it.
                    CountryPickerActivity.startForResult(this@PaymentSelectUserActivity, 20, null, contact)
                }
            } else if (contact.numbers.size > 1) {
                RecipientSheet.show(this@PaymentSelectUserActivity, contact, transferDirection!!)
            } else {
                // first() throws if numbers is empty, so a named contact is expected to hold at
                // least one number.
                contact.selectedNumber =
                    contact.numbers.first().formattedNumber
                startPayment(null, contact)
            }
        }

        override fun onUserAdded(user: CarrierSelection) {

        }

        override fun onUserRemoved(user: CarrierSelection) {

        }
    }

    fun loadContacts() {
        // The adapter and the search watcher are both created inside this callback, so typing
        // filters the adapter built from this particular result.
        ContactsManager.getInstance().getAllContacts { results ->
            // Direction 2 lists only favourite contacts
            val adapter = if (transferDirection == 2) {
                val filteredResults = arrayListOf<ContactModel>()
                for (contact in results) {
                    if (contact.isFavorite) {
                        filteredResults.add(contact)
                    }
                }
                ContactAdapter(this, null, contactSelectionListener, filteredResults, isGroupTransfer)
            } else {
                // The cast needs the manager to return an ArrayList; any other List implementation
                // throws ClassCastException here.
                ContactAdapter(this, null, contactSelectionListener, results as ArrayList<ContactModel>, isGroupTransfer)
            }

            binding.rvUsers.layoutManager = LinearLayoutManager(this)
            binding.rvUsers.adapter = adapter

            binding.etSearch.addTextChangedListener(object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    adapter.filter(s.toString())
                }
            })
        }
    }

    /**
     * Both a failed call and a success without a user fall back to paying the contact, so the flow
     * continues whether or not the number belongs to a registered user.
     */
    fun lookupUserByPhone(contact: ContactModel) {
        val call = RetrofitServices.getRetrofitV1Service().getUserByPhone(
            contact.selectedNumber,
            RequestHeaders.getHeaders(this)
        )
        call.enqueue(object : BaseResponseCallback<UserDataModel>(this, false, true) {
            override fun onCustomFailed(call: Call<UserDataModel>?, response: Response<UserDataModel>?) {
                super.onCustomFailed(call, response)

                startPayment(null, contact)
            }

            override fun onCustomSuccess(call: Call<UserDataModel>?, response: Response<UserDataModel>?) {
                super.onCustomSuccess(call, response)

                val user: UserModel? = response?.body()?.data?.user
                if (user != null) {
                    startPayment(user, null)
                } else {
                    startPayment(null, contact)
                }
            }
        })
    }

    /**
     * The user's phone number wins over the contact's selected number. The callers here always
     * pass exactly one non-null model, so exactly one start call fires per branch.
     */
    fun startPayment(userModel: UserModel?, contactModel: ContactModel?) {
        val phoneNumber = userModel?.phoneNumber ?: contactModel?.selectedNumber ?: ""

        // With country data already present the type is chosen at once; otherwise the data is
        // requested and the same choice is made in onSuccess. Example: a Nigerian number with a
        // phone number in the session gives type 6, but the same number with no session phone
        // number gives 10.
        if (StartupRepository.hasCountryForNumber(phoneNumber)) {
            // Nigerian numbers use transfer type 6, all others type 10
            if (UserSession.hasPhoneNumber() && AppUtils.isNigerianNumber(phoneNumber)) {
                if (userModel != null)
                    PaymentActivity.startUserTransfer(this, userModel, transferDirection!!, 6)
                if (contactModel != null)
                    PaymentActivity.startContactTransfer(this, contactModel, transferDirection!!, 6)
            } else {
                if (userModel != null)
                    PaymentActivity.startUserTransfer(this, userModel, transferDirection!!, 10)
                if (contactModel != null)
                    PaymentActivity.startContactTransfer(this, contactModel, transferDirection!!, 10)
            }
        } else {
            StartupRepository.requestStartupDataForNumber(phoneNumber, object : DownloadCallback {
                override fun onSuccess() {
                    if (UserSession.hasPhoneNumber() && AppUtils.isNigerianNumber(phoneNumber)) {
                        if (userModel != null)
                            PaymentActivity.startUserTransfer(this@PaymentSelectUserActivity, userModel, transferDirection!!, 6)
                        if (contactModel != null)
                            PaymentActivity.startContactTransfer(this@PaymentSelectUserActivity, contactModel, transferDirection!!, 6)
                    } else {
                        if (userModel != null)
                            PaymentActivity.startUserTransfer(this@PaymentSelectUserActivity, userModel, transferDirection!!, 10)
                        if (contactModel != null)
                            PaymentActivity.startContactTransfer(this@PaymentSelectUserActivity, contactModel, transferDirection!!, 10)
                    }
                }

                // When the startup data can't be fetched, no payment screen opens and the user
                // stays on the list.
                override fun onFailure() {

                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful return from the country picker, started with request code 20, carries
        // a contact to look up.
        if (resultCode == Activity.RESULT_OK && requestCode == 20 && data != null) {
            val extras = data.extras
            if (extras != null && extras.containsKey("CONTACT_MODEL")) {
                val contactModel = extras.getParcelable<ContactModel>("CONTACT_MODEL")
                if (contactModel != null)
                    lookupUserByPhone(contactModel)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPaymentSelectUserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val extras = intent?.extras
        if (extras != null && extras.containsKey("TRANSFER_DIRECTION")) {
            transferDirection = extras.getInt("TRANSFER_DIRECTION")
            isGroupTransfer = extras.getBoolean("IS_GROUP_TRANSFER", false)
        }
        // finish() only schedules the close, so the rest of onCreate, including loadContacts,
        // still runs.
        if (transferDirection == null)
            finish()

        binding.stTitle.setText(getString(R.string.select_contact))
        binding.stSelected.setText(getString(R.string.flom_contacts))

        binding.bottomControls.listener = bottomControlsListener

        loadContacts()
    }

    companion object
}
