/*
 * Runs the payment flow. Companion launchers pack a recipient (user, contact, room or product
 * owner) or a purchase description into Intent extras, with integer transfer type and direction
 * codes, and onCreate reads them back to seed PaymentViewModel and pick the first PaymentScreen.
 * Before launching, the user and contact launchers check StartupRepository's disabled types and
 * per-country allowed lists, and send the caller to SelectTransferTypeActivity when a type is
 * blocked. Other launchers first request startup data for a phone number they have no country for.
 * onCreate tests the extras in a fixed order (ROOM, CONTACT_MODEL, USER, OWNER, then
 * recipient-less purchases), and beginLoading/endLoading switch a translucent, content-hidden
 * state guarded by one flag.
 */
package com.beldetix.flom.payment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.activity.viewModels
import app.session.DownloadCallback
import app.session.StartupRepository
import com.beldetix.flom.chat.models.Message
import com.beldetix.flom.contacts.ContactModel
import com.beldetix.flom.extendables.BaseActivity
import com.beldetix.flom.messenger.R
import com.beldetix.flom.networking.models.PaymentRequest
import com.beldetix.flom.networking.models.Product
import com.beldetix.flom.networking.models.RoomModel
import com.beldetix.flom.networking.models.SuperBlessPacket
import com.beldetix.flom.networking.models.UserDataModel
import com.beldetix.flom.networking.models.UserMembershipPlan
import com.beldetix.flom.networking.models.UserModel
import com.beldetix.flom.payment.utils.PaymentFlowType
import retrofit2.Call
import retrofit2.Response
import app.payment2.ContactPaymentSheets
import app.payment2.RecipientSheet
import app.util.AppUtils
import app.ui.binding.PaymentBinding
import app.api.BaseResponseCallback
import app.api.RequestHeaders
import app.api.RetrofitServices

/**
 * The extra keys written by the companion launchers must match exactly the keys onCreate reads.
 * Renaming one side alone sends a launch down a different branch or into finish().
 */
class PaymentActivity : BaseActivity() {

    /**
     * Each launcher builds an explicit Intent for this activity and starts it from the caller's
     * activity. The exceptions are the ones that divert to another screen or delegate to a sheet.
     */
    companion object {

        @JvmStatic
        fun startSuperBless(activity: Activity, user: UserModel, blessPacket: SuperBlessPacket) {
            val intent = Intent(activity, PaymentActivity::class.java)
            // The cast to Parcelable selects the putExtra(String, Parcelable) overload. onCreate
            // reads the value back with getParcelable and casts it to UserModel.
            intent.putExtra("USER", user as android.os.Parcelable)
            intent.putExtra("BLESS_PACKET", blessPacket)
            intent.putExtra("TRANSFER_DIRECTION", 1)
            intent.putExtra("TRANSFER_TYPE", 3)
            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            activity.startActivity(intent)
        }

        /**
         * No recipient extra is set, so onCreate reaches its last branch. There, type 7 copies the
         * price, package id and amount into the view model and opens CREDIT_PURCHASE.
         */
        fun startCreditPurchase(activity: Activity, creditPackageId: String, creditAmount: Int, creditPrice: Double) {
            val intent = Intent(activity, PaymentActivity::class.java)
            intent.putExtra("TRANSFER_TYPE", 7)
            intent.putExtra("IS_CREDIT_PURCHASE", true)
            intent.putExtra("CREDIT_PACKAGE_ID", creditPackageId)
            intent.putExtra("CREDIT_AMOUNT", creditAmount)
            intent.putExtra("CREDIT_PACKAGE_PRICE", creditPrice)

            intent.flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            activity.startActivity(intent)
        }

        @JvmStatic
        fun startOwnerPayment(activity: Activity, user: UserModel, productId: String?) {
            val phoneNumber = user.phoneNumber
            if (!StartupRepository.hasCountryForNumber(phoneNumber)) {
                StartupRepository.requestStartupDataForNumber(phoneNumber, object : DownloadCallback {
                    override fun onSuccess() {
                        val intent = Intent(activity, PaymentActivity::class.java)
                        intent.putExtra("TRANSFER_TYPE", 3)
                        intent.putExtra("OWNER", user as android.os.Parcelable)
                        // PRODUCT_ID is optional. onCreate reads it with getString, which gives
                        // null when the key is absent, and stores the result as blessPacketId.
                        if (productId != null) {
                            intent.putExtra("PRODUCT_ID", productId)
                        }
                        activity.startActivity(intent)
                    }

                    override fun onFailure() {
                    }
                })
            } else {
                val intent = Intent(activity, PaymentActivity::class.java)
                intent.putExtra("TRANSFER_TYPE", 3)
                intent.putExtra("OWNER", user as android.os.Parcelable)
                if (productId != null) {
                    intent.putExtra("PRODUCT_ID", productId)
                }
                activity.startActivity(intent)
            }
        }

        @JvmStatic
        fun startCart(activity: Activity) {
            val intent = Intent(activity, PaymentActivity::class.java)
            intent.putExtra("TRANSFER_TYPE", 4)
            activity.startActivity(intent)
        }

        /**
         * Type 5 with a USER goes through onCreate's USER branch, the only branch that handles
         * memberships. A null plan is stored as is, and updateMembershipPlan becomes
         * isExistingMembership.
         */
        fun startMembership(activity: Activity, plan: UserMembershipPlan?, user: UserModel, updateMembershipPlan: Boolean) {
            val intent = Intent(activity, PaymentActivity::class.java)
            intent.putExtra("TRANSFER_TYPE", 5)
            intent.putExtra("TRANSFER_DIRECTION", 1)
            intent.putExtra("MEMBERSHIP_PLAN", plan)
            intent.putExtra("UPDATE_MEMBERSHIP_PLAN", updateMembershipPlan)
            intent.putExtra("USER", user as android.os.Parcelable)
            activity.startActivity(intent)
        }

        /**
         * Runs three gates in order, and each one diverts to SelectTransferTypeActivity with the
         * contact. The gates are: the type is globally disabled; the selected country does not
         * allow it; a country owning the contact's selected number does not allow it. A null list
         * or a null selected country skips its gate, but a country whose allowed list is null
         * blocks every type. Example: transferType 2 with the selected country allowing [1, 3]
         * fails the second gate and never reaches the intent.
         */
        fun startContactTransfer(activity: Activity, contact: ContactModel, transferDirection: Int, transferType: Int) {
            val transferTypes = StartupRepository.getTransferTypes()
            if (transferTypes != null) {
                // The first entry with a matching type and disabled set ends the search. Entries
                // with other types are ignored whatever their disabled flag says.
                for (e in transferTypes) {

                    if (e.type == transferType && e.disabled) {
                        SelectTransferTypeActivity.start(activity, null, contact, null)
                        return
                    }
                }
            }

            val country = StartupRepository.getSelectedCountry()
            if (country != null) {
                val allowed = country.transferTypes.allowed
                if (allowed == null || !allowed.contains(transferType)) {
                    SelectTransferTypeActivity.start(activity, null, contact, null)
                    return
                }
            }

            val countries = StartupRepository.getCountries()
            if (countries != null) {
                // Every country whose phoneNumbers contains the number is checked. One disallowing
                // match is enough to divert, even if another matching country allows the type.
                for (e in countries) {

                    if (e.phoneNumbers.contains(contact.selectedNumber)) {
                        val allowed = e.transferTypes.allowed
                        if (allowed == null || !allowed.contains(transferType)) {
                            SelectTransferTypeActivity.start(activity, null, contact, null)
                            return
                        }
                    }
                }
            }

            // Reached only when no gate diverted. onCreate handles this intent in the
            // CONTACT_MODEL branch, using TRANSFER_TYPE and TRANSFER_DIRECTION.
            val intent = Intent(activity, PaymentActivity::class.java)
            intent.putExtra("TRANSFER_DIRECTION", transferDirection)
            intent.putExtra("TRANSFER_TYPE", transferType)
            intent.putExtra("CONTACT_MODEL", contact as android.os.Parcelable)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun startUserTransfer(activity: Activity, user: UserModel, transferDirection: Int, transferType: Int) {
            val transferTypes = StartupRepository.getTransferTypes()
            if (transferTypes != null) {
                for (e in transferTypes) {

                    if (e.type == transferType && e.disabled) {
                        SelectTransferTypeActivity.start(activity, user, null, null)
                        return
                    }
                }
            }

            val country = StartupRepository.getSelectedCountry()
            if (country != null) {
                val allowed = country.transferTypes.allowed
                if (allowed == null || !allowed.contains(transferType)) {
                    SelectTransferTypeActivity.start(activity, user, null, null)
                    return
                }
            }

            val countries = StartupRepository.getCountries()
            if (countries != null) {
                for (e in countries) {

                    if (e.phoneNumbers.contains(user.phoneNumber)) {
                        val allowed = e.transferTypes.allowed
                        if (allowed == null || !allowed.contains(transferType)) {
                            SelectTransferTypeActivity.start(activity, user, null, null)
                            return
                        }
                    }
                }
            }

            val intent = Intent(activity, PaymentActivity::class.java)
            intent.putExtra("TRANSFER_DIRECTION", transferDirection)
            intent.putExtra("TRANSFER_TYPE", transferType)
            // onCreate reads this in the USER branch. With no REQUEST_TRANSFER_ID or REQUEST_DATA
            // present, the type picks the screen.
            intent.putExtra("USER", user as android.os.Parcelable)
            activity.startActivity(intent)
        }

        /**
         * In onCreate, a missing room, or either integer equal to -1 (the default for an absent
         * key), finishes the activity. Passing -1 explicitly is treated the same as leaving the
         * value out.
         */
        fun startRoomTransfer(activity: Activity, room: RoomModel, transferDirection: Int, transferType: Int) {
            val intent = Intent(activity, PaymentActivity::class.java)
            intent.putExtra("ROOM", room)
            intent.putExtra("TRANSFER_TYPE", transferType)
            intent.putExtra("TRANSFER_DIRECTION", transferDirection)
            activity.startActivity(intent)
        }

        /**
         * SKIP_USER_SELECT is copied to viewModel.skipUserSelect. It also stops onCreate from
         * setting the GROUP_PAYMENT fallback screen itself.
         */
        fun startRoomTransferSkipUserSelect(activity: Activity, room: RoomModel, transferDirection: Int, transferType: Int) {
            val intent = Intent(activity, PaymentActivity::class.java)
            intent.putExtra("ROOM", room)
            intent.putExtra("SKIP_USER_SELECT", true)
            intent.putExtra("TRANSFER_TYPE", transferType)
            intent.putExtra("TRANSFER_DIRECTION", transferDirection)
            activity.startActivity(intent)
        }

        @JvmStatic
        fun startTransferRequest(activity: Activity, transferId: String, contact: ContactModel?, user: UserModel?, message: Message?) {
            val intent = Intent(activity, PaymentActivity::class.java)
            intent.putExtra("REQUEST_TRANSFER_ID", transferId)
            if (contact != null) {
                intent.putExtra("CONTACT_MODEL", contact as android.os.Parcelable)
            }
            if (user != null) {
                intent.putExtra("USER", user as android.os.Parcelable)
            }
            if (message != null) {
                intent.putExtra("MESSAGE", message)
            }
            // IS_GROUP_TRANSFER is put only when the message carries transfer info. onCreate
            // defaults it to false.
            val transferInfo = message?.attributes?.transferInfo
            if (transferInfo != null) {
                intent.putExtra("IS_GROUP_TRANSFER", transferInfo.isGroup)
            }
            activity.startActivity(intent)
        }

        @JvmStatic
        fun startBuyNow(activity: Activity, product: Product, quantity: Int) {
            CartManager.addProduct(product, quantity)
            val owner = product.owner

            val items = arrayListOf(CartManager.CartItem(product, quantity))
            val entry = CartManager.CartEntry(owner, items)
            CartManager.setPendingEntry(entry)

            val intent = Intent(activity, PaymentActivity::class.java)
            intent.putExtra("TRANSFER_TYPE", 4)
            intent.putExtra("IS_BUY_NOW", true)

            activity.startActivity(intent)
        }

        /**
         * Type 10 with no recipient lands in onCreate's last branch as PURCHASE_SATS. The same
         * type with a contact or user opens TRANSFER_SATS instead.
         */
        fun startPurchaseSats(activity: Activity) {
            val intent = Intent(activity, PaymentActivity::class.java)
            intent.putExtra("TRANSFER_TYPE", 10)
            activity.startActivity(intent)
        }

        /**
         * Chooses the next step by recipient, in this priority: a room goes straight to type
         * selection; a contact with no selected number opens RecipientSheet so one can be picked;
         * a contact or user whose number already has country data goes to type selection;
         * otherwise startup data is requested and the user is looked up by phone before type
         * selection. transferType is used only by RecipientSheet. If neither a contact nor a user
         * is given, nothing is started.
         */
        fun startTransferSelection(activity: Activity, contact: ContactModel?, user: UserModel?, transferType: Int, room: RoomModel?) {
            if (room != null) {
                SelectTransferTypeActivity.start(activity, user, contact, room)
                return
            }
            if (contact != null) {
                val selectedNumber = contact.selectedNumber
                if (selectedNumber.isNullOrEmpty()) {
                    // contact has no selected number yet
                    RecipientSheet.show(activity, contact, transferType)
                    return
                }
            }

            // The null-or-empty case returned above, so selectedNumber is non-null and non-empty
            // from here on.
            if (contact != null) {
                val selectedNumber = contact.selectedNumber
                if (selectedNumber != null) {
                    if (StartupRepository.hasCountryForNumber(selectedNumber)) {
                        SelectTransferTypeActivity.start(activity, user, contact, room)
                    } else {
                        StartupRepository.requestStartupDataForNumber(selectedNumber, object : DownloadCallback {
                            override fun onSuccess() {
                                // The phone lookup is chained inside onSuccess, so it runs only
                                // after the startup-data request for this number has succeeded.
                                RetrofitServices.getRetrofitV1Service().getUserByPhone(selectedNumber, RequestHeaders.getHeaders(activity)).enqueue(object : BaseResponseCallback<UserDataModel>(activity, true, true) {
                                    override fun onCustomFailed(call: Call<UserDataModel?>, response: Response<UserDataModel?>?) {
                                        super.onCustomFailed(call, response)
                                        SelectTransferTypeActivity.start(activity, null, contact)
                                    }

                                    override fun onCustomSuccess(call: Call<UserDataModel?>, response: Response<UserDataModel?>?) {
                                        super.onCustomSuccess(call, response)
                                        val model = response?.body()
                                        val data = model?.data
                                        val user: UserModel? = data?.user
                                        // A registered user found by phone replaces the contact as
                                        // the recipient. A null body or missing user, like a
                                        // failed call, keeps the contact.
                                        if (user != null) SelectTransferTypeActivity.start(activity, user, null) else SelectTransferTypeActivity.start(activity, null, contact)
                                    }
                                })
                            }

                            override fun onFailure() {
                            }
                        })
                    }
                }
                // Returning here means that when a contact is given, a user passed alongside it is
                // never handled.
                return
            }

            // Reached only when no room and no contact are given.
            if (user != null) {
                val phoneNumber = user.phoneNumber
                if (phoneNumber != null) {
                    if (StartupRepository.hasCountryForNumber(phoneNumber)) {
                        SelectTransferTypeActivity.start(activity, user, contact, room)
                    } else {
                        StartupRepository.requestStartupDataForNumber(phoneNumber, object : DownloadCallback {
                            override fun onSuccess() {
                                RetrofitServices.getRetrofitV1Service().getUserByPhone(phoneNumber, RequestHeaders.getHeaders(activity)).enqueue(object : BaseResponseCallback<UserDataModel>(activity, true, true) {
                                    override fun onCustomFailed(call: Call<UserDataModel?>, response: Response<UserDataModel?>?) {
                                        super.onCustomFailed(call, response)
                                        SelectTransferTypeActivity.start(activity, user, null)
                                    }

                                    override fun onCustomSuccess(call: Call<UserDataModel?>, response: Response<UserDataModel?>?) {
                                        super.onCustomSuccess(call, response)
                                        val model = response?.body()
                                        val data = model?.data
                                        val fetchedUser: UserModel? = data?.user
                                        // The fetched user replaces the passed one when the lookup
                                        // finds it. Otherwise the passed user is kept, and the
                                        // failure path keeps it too.
                                        if (fetchedUser != null) SelectTransferTypeActivity.start(activity, fetchedUser, null) else SelectTransferTypeActivity.start(activity, user, null)
                                    }
                                })
                            }

                            override fun onFailure() {
                            }
                        })
                    }
                }
            }
        }

        @JvmStatic
        fun startUserContactRoom(activity: Activity, user: UserModel?, contact: ContactModel?, room: RoomModel?) {
            ContactPaymentSheets.showPaymentSheet(activity, user, contact, room)
        }
    }

    /**
     * Assigned in onCreate before beginLoading runs, because beginLoading and endLoading both
     * touch binding.layout. Calling either one before onCreate would hit an uninitialized
     * lateinit.
     */
    private lateinit var binding: PaymentBinding
    /**
     * The view model is scoped to this activity by viewModels(), so its state outlives a
     * configuration change. onCreate still runs again and reseeds it, and the ROOM branch's
     * screenData null check then sees the earlier screen.
     */
    private val viewModel: PaymentViewModel by viewModels()
    /**
     * Makes beginLoading and endLoading act only on a real state change, so repeated calls to
     * either one do nothing.
     */
    private var loading = false

    /**
     * Hides the content, clears the window background and makes the activity translucent, then
     * shows progress. Everything stays hidden until endLoading runs.
     */
    fun beginLoading() {
        if (!loading) {
            binding.layout.visibility = View.INVISIBLE
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            AppUtils.convertActivityToTranslucent(this)
            loading = true
            showProgress()
        }
    }

    fun isLoading(): Boolean {
        return loading
    }

    /**
     * resolveAttribute with resolveRefs set to true follows references, and data is then used as
     * an ARGB color. So backgroundDefault must resolve to a color for the restored background to
     * be right.
     */
    fun endLoading() {
        if (loading) {
            binding.layout.visibility = View.VISIBLE
            val typedValue = TypedValue()
            theme.resolveAttribute(R.attr.backgroundDefault, typedValue, true)
            val color = typedValue.data
            window?.setBackgroundDrawable(ColorDrawable(color))
            AppUtils.convertActivityFromTranslucent(this)
            loading = false
            hideProgress()
        }
    }

    /**
     * Enters the loading state and starts the balance and conversion-rate fetches before reading
     * any extras. This happens on every launch, including ones that finish() right after. With no
     * extras at all, nothing configures the view model and no screen is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = PaymentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        beginLoading()
        viewModel.fetchSatoshiBalance()
        viewModel.updateConversionRate()

        val extras = intent.extras
        if (extras != null) {
            // Checked first, so a room together with any other recipient extras is always treated
            // as a group payment.
            if (extras.containsKey("ROOM")) {
                val room = extras.getParcelable<android.os.Parcelable>("ROOM") as RoomModel?
                val transferType = extras.getInt("TRANSFER_TYPE", -1)
                val transferDirection = extras.getInt("TRANSFER_DIRECTION", -1)
                val skipUserSelect = extras.getBoolean("SKIP_USER_SELECT", false)
                viewModel.skipUserSelect = skipUserSelect
                // finish() does not return from this method, so the fallback screen below is still
                // set for a room launch that finished here.
                if (room == null || transferType == -1 || transferDirection == -1) {
                    finish()
                } else {
                    viewModel.room = room
                    viewModel.paymentType = transferType
                    viewModel.requestType = transferDirection
                    viewModel.flowType = PaymentFlowType.GROUP_PAYMENT
                    // Type 8 loads the user's credits in addition to the group carrier list.
                    if (transferType == 8) {
                        viewModel.fetchUserCredits(this)
                    }
                    viewModel.fetchGroupCarrierList(this)
                }
                // GROUP_PAYMENT (the user selection) is the fallback only when the view model has
                // not already chosen a screen and the user selection is not skipped: a skipped one
                // waits for the carriers' GROUP_PAYMENT_MAIN.
                if (viewModel.screenData.value == null && !skipUserSelect) {
                    viewModel.screenData.value = PaymentViewModel.PaymentScreen.GROUP_PAYMENT
                }
            } else if (extras.containsKey("CONTACT_MODEL")) {
                val contact = extras.getParcelable<android.os.Parcelable>("CONTACT_MODEL") as ContactModel?
                viewModel.selectedContact = contact
                viewModel.phoneNumber = contact?.selectedNumber
                // Both values come from the selected number, so a null contact or a contact
                // without a number passes null to isNigerianNumber.
                viewModel.isNigerian = AppUtils.isNigerianNumber(contact?.selectedNumber)
                if (extras.containsKey("REQUEST_TRANSFER_ID")) {
                    val transferId = extras.getString("REQUEST_TRANSFER_ID")
                    val isGroup = extras.getBoolean("IS_GROUP_TRANSFER", false)
                    if (transferId != null) {
                        viewModel.fetchRequestTransfer(this, transferId, isGroup)
                    }
                } else if (extras.containsKey("REQUEST_DATA")) {
                    // For REQUEST_DATA, the request's own transferType replaces any TRANSFER_TYPE
                    // extra, and MAIN is set before handlePaymentRequest runs.
                    val request = extras.getParcelable<android.os.Parcelable>("REQUEST_DATA") as PaymentRequest?
                    if (request != null) {
                        viewModel.paymentType = request.transferType
                        viewModel.screenData.value = PaymentViewModel.PaymentScreen.MAIN
                        viewModel.handlePaymentRequest(this, request)
                    }
                } else {
                    // getInt defaults to 0 for a missing key here, unlike the -1 in the ROOM
                    // branch. A missing type therefore falls through to MAIN and the carrier
                    // fetch.
                    val transferType = extras.getInt("TRANSFER_TYPE")
                    val transferDirection = extras.getInt("TRANSFER_DIRECTION")
                    viewModel.requestType = transferDirection
                    viewModel.paymentType = transferType
                    // Example: type 3 shows SUPER_BLESS with amounts reset before the packet list
                    // loads, type 10 shows TRANSFER_SATS, type 8 loads credits for
                    // CREDIT_TRANSFER, and type 1 gets MAIN with carriers.
                    if (transferType == 3) {
                        viewModel.screenData.value = PaymentViewModel.PaymentScreen.SUPER_BLESS
                        viewModel.resetAmounts()
                        viewModel.fetchSuperBlessPackets(this)
                    } else if (transferType == 10) {
                        viewModel.screenData.value = PaymentViewModel.PaymentScreen.TRANSFER_SATS
                    } else if (transferType == 8) {
                        viewModel.fetchUserCredits(this)
                        viewModel.screenData.value = PaymentViewModel.PaymentScreen.CREDIT_TRANSFER
                    } else {
                        viewModel.screenData.value = PaymentViewModel.PaymentScreen.MAIN
                        viewModel.fetchCarrierList(this)
                    }
                }
            } else if (extras.containsKey("USER")) {
                val user = extras.getParcelable<android.os.Parcelable>("USER") as UserModel?
                viewModel.selectedUser = user
                viewModel.phoneNumber = user?.phoneNumber
                viewModel.isNigerian = AppUtils.isNigerianNumber(user?.phoneNumber)
                if (extras.containsKey("REQUEST_TRANSFER_ID")) {
                    val transferId = extras.getString("REQUEST_TRANSFER_ID")
                    // MESSAGE is read only in this branch. A missing message leaves
                    // viewModel.message unchanged.
                    val message = extras.getParcelable<android.os.Parcelable>("MESSAGE") as Message?
                    if (message != null) {
                        viewModel.message = message
                    }
                    val isGroup = extras.getBoolean("IS_GROUP_TRANSFER", false)
                    if (transferId != null) {
                        viewModel.fetchRequestTransfer(this, transferId, isGroup)
                    }
                } else if (extras.containsKey("REQUEST_DATA")) {
                    val request = extras.getParcelable<android.os.Parcelable>("REQUEST_DATA") as PaymentRequest?
                    if (request != null) {
                        viewModel.paymentType = request.transferType
                        viewModel.screenData.value = PaymentViewModel.PaymentScreen.MAIN
                        viewModel.handlePaymentRequest(this, request)
                    }
                } else {
                    val transferType = extras.getInt("TRANSFER_TYPE")
                    val transferDirection = extras.getInt("TRANSFER_DIRECTION")
                    viewModel.requestType = transferDirection
                    viewModel.paymentType = transferType
                    if (transferType == 3) {
                        viewModel.resetAmounts()
                        // A preset packet puts the activity in the translucent state and starts
                        // pretransfer straight away with skipConfirmation set. Without a packet,
                        // the packet list is fetched so the user can choose one.
                        if (extras.containsKey("BLESS_PACKET")) {
                            val blessPacket = extras.getParcelable<android.os.Parcelable>("BLESS_PACKET") as SuperBlessPacket?
                            binding.layout.visibility = View.INVISIBLE
                            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            AppUtils.convertActivityToTranslucent(this)
                            viewModel.skipConfirmation = true
                            viewModel.superBlessPacket = blessPacket
                            viewModel.pretransfer(this)
                        } else {
                            viewModel.fetchSuperBlessPackets(this)
                        }
                        // Set on both paths. With a preset packet, it is set after pretransfer has
                        // already started.
                        viewModel.screenData.value = PaymentViewModel.PaymentScreen.SUPER_BLESS
                    } else if (transferType == 5) {
                        // A missing plan stays null, and UPDATE_MEMBERSHIP_PLAN defaults to false.
                        val membershipPlan = extras.getParcelable<android.os.Parcelable>("MEMBERSHIP_PLAN") as UserMembershipPlan?
                        val updateMembershipPlan = extras.getBoolean("UPDATE_MEMBERSHIP_PLAN", false)
                        viewModel.membershipPlan = membershipPlan
                        viewModel.isExistingMembership = updateMembershipPlan
                        viewModel.screenData.value = PaymentViewModel.PaymentScreen.MEMBERSHIP
                    } else if (transferType == 10) {
                        viewModel.screenData.value = PaymentViewModel.PaymentScreen.TRANSFER_SATS
                    } else if (transferType == 8) {
                        viewModel.fetchUserCredits(this)
                        viewModel.screenData.value = PaymentViewModel.PaymentScreen.CREDIT_TRANSFER
                    } else {
                        viewModel.screenData.value = PaymentViewModel.PaymentScreen.MAIN
                        viewModel.fetchCarrierList(this)
                    }
                }
            } else if (extras.containsKey("OWNER")) {
                val owner = extras.getParcelable<android.os.Parcelable>("OWNER") as UserModel?
                viewModel.pendingUser = owner
                val productId = extras.getString("PRODUCT_ID")
                viewModel.blessPacketId = productId
                viewModel.paymentType = 3
                viewModel.screenData.value = PaymentViewModel.PaymentScreen.SUPER_BLESS
                viewModel.resetAmounts()
                viewModel.phoneNumber = owner?.phoneNumber
                viewModel.isNigerian = AppUtils.isNigerianNumber(owner?.phoneNumber)
                viewModel.fetchSuperBlessPackets(this)
            } else {
                // Handles purchases that have no recipient. getInt defaults to 0, which, like any
                // type other than 7, 4 or 10, finishes the activity.
                val transferType = extras.getInt("TRANSFER_TYPE")
                viewModel.paymentType = transferType
                if (transferType == 7) {
                    val creditPackageId = extras.getString("CREDIT_PACKAGE_ID")
                    val creditAmount = extras.getInt("CREDIT_AMOUNT")
                    val creditPrice = extras.getDouble("CREDIT_PACKAGE_PRICE")
                    // The price goes through setUsdPrice. The package id and credit amount are
                    // stored in tipMessage and transferAmount. A missing amount or price reads as
                    // 0.
                    viewModel.setUsdPrice(creditPrice)
                    viewModel.tipMessage = creditPackageId
                    viewModel.transferAmount = creditAmount
                    viewModel.screenData.value = PaymentViewModel.PaymentScreen.CREDIT_PURCHASE
                } else if (transferType == 4) {
                    // IS_BUY_NOW is true only when set by startBuyNow, which has already staged a
                    // CartManager pending entry. startCart leaves it false, which gives the CART
                    // screen.
                    val isBuyNow = extras.getBoolean("IS_BUY_NOW", false)
                    viewModel.isBuyNow = isBuyNow
                    if (isBuyNow) {
                        viewModel.screenData.value = PaymentViewModel.PaymentScreen.MEMBERSHIP
                    } else {
                        viewModel.screenData.value = PaymentViewModel.PaymentScreen.CART
                    }
                } else if (transferType == 10) {
                    // Reached from startPurchaseSats, which puts type 10 and nothing else.
                    viewModel.screenData.value = PaymentViewModel.PaymentScreen.PURCHASE_SATS
                } else {
                    finish()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
